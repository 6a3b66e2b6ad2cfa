/*
 * Computes a file's MD5 digest as a lowercase hexadecimal string of 32 characters, reading the
 * file in 1024-byte chunks; a path that is not a regular file gives null.
 */
package com.ixnenor.wallet.utils.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: FileMd5
 * @Description:得到文件的md5字符串
 * 
 */
public class FileMd5 {
    private static String getFileMD5(File file) throws IOException,
            NoSuchAlgorithmException {
        int len = 0;
        if (file.isFile()) {

            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 keeps the digest non-negative, and %032x pads leading zeros, so a digest
            // starting with byte 0x0f still begins with "0f".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);

        }
        return null;
    }

}
