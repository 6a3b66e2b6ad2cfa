/*
 * Downloads the "apkUrl" extra to the "filePath" extra on the IntentService worker thread and
 * reports progress through NotificationCenter id 1 as whole percentages. Values below 100 are
 * posted only when the percentage changes. 100 is posted only after a complete download; a failure
 * is logged through Config and posts nothing further. The static isDownloading flag is true while
 * a download runs.
 */
package com.ixnenor.wallet.utils.update;

import android.app.IntentService;
import android.content.Intent;

import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.NotificationCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包，进度以通知1发出（0-100）
 */
public class UpdateService extends IntentService {
	public static boolean isDownloading = false;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String apkUrl = intent.getStringExtra("apkUrl");
		String filePath = intent.getStringExtra("filePath");
		isDownloading = true;
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(apkUrl).openConnection();
			connection.setConnectTimeout(30 * 1000);
			int total = connection.getContentLength();
			File file = new File(filePath);
			// Parent folders are created so that opening the output file does not fail on a
			// missing directory.
			file.getParentFile().mkdirs();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			long done = 0;
			int lastProgress = -1;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				done += len;
				// Percent done, e.g. 4096 of 16384 bytes gives 25; with an unknown length (total
				// -1) it stays 0. done is a long, so done * 100 cannot overflow on large files.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				// Progress below 100 only, so listeners can treat 100, posted after the streams
				// close, as completion.
				if (progress != lastProgress && progress < 100) {
					lastProgress = progress;
					NotificationCenter.getInstance().postNotificationName(1, progress);
				}
			}
			out.close();
			in.close();
			isDownloading = false;
			NotificationCenter.getInstance().postNotificationName(1, 100);
		} catch (Exception e) {
			Config.putLog(e.toString());
		} finally {
			isDownloading = false;
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
