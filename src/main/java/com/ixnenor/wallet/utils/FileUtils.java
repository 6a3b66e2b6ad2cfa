/*
 * Gives a File in the "xifu" folder of external storage, making the folder and deleting any file
 * of that name; the returned file itself is not created.
 */
package com.ixnenor.wallet.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/** 应用图片目录下一个新的空文件，已存在的同名文件先删除 **/
	public static File getEmptyFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "xifu");
		dir.mkdirs();
		File file = new File(dir, name);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}
}
