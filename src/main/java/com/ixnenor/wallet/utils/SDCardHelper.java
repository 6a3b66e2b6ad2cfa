/*
 * Reports whether external storage is mounted read-write and returns the absolute path of its root
 * directory.
 */
package com.ixnenor.wallet.utils;

import android.os.Environment;

public class SDCardHelper {
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardBaseDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
