/*
 * Builds, once when the class loads, the external-storage folder path under which face-check
 * pictures are saved.
 */
package com.ixnenor.wallet.faceplus.utils;

import android.os.Environment;

/**
 * 活体检测保存的图片目录：每次检测一个子目录
 */
public class Constant {
	public static String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/faceplusplus_collect";
}
