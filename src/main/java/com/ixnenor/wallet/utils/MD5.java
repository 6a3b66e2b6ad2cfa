/*
 * Computes a file's MD5 digest as 32 lowercase hex characters, reading 8 KB at a time. Returns
 * null if the algorithm is unavailable or reading fails.
 */
package com.ixnenor.wallet.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** 文件的md5，32位小写，读取失败返回null **/
	public static String calculateMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff" rather
				// than a sign-extended value.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
