package com.ixnenor.wallet.faceplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.faceplus.utils.Constant;
import com.ixnenor.wallet.ui.loan.newxiha.activity.XihaNewUploadErrorActivity;
import com.ixnenor.wallet.utils.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the face-check (liveness) screen: the camera and the face-check service can't be
 * had here. "Finish" saves four plain pictures, as the check would, into a new folder under
 * Constant.dirName and hands on to the upload screen, which sends them with the application.
 */
public class BiMainActivity extends Activity {
	static final int PICTURES = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bi_main);
		((Button) findViewById(R.id.btn_finish)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (savePictures()) {
					startActivity(new Intent(BiMainActivity.this, XihaNewUploadErrorActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
					finish();
				}
			}
		});
	}

	final boolean savePictures() {
		File root = new File(Constant.dirName);
		deleteAll(root);
		File dir = new File(root, String.valueOf(System.currentTimeMillis()));
		dir.mkdirs();
		try {
			for (int i = 1; i <= PICTURES; i++) {
				Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.rgb(60 * i, 120, 200));
				FileOutputStream out = new FileOutputStream(new File(dir, "face" + i + ".jpg"));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
			return true;
		} catch (Exception e) {
			Config.putLog(e.toString());
			return false;
		}
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
