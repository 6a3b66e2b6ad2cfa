/*
 * Records a video with the system camera into a fixed file, then drives UploadService in two
 * stages by listening for its broadcasts. A successful capture shows a progress dialog and starts
 * the file upload. The upload reply's file_path and order_no go back to the service as a second
 * request, and that request's completion opens the review-progress screen. The receiver lives from
 * onCreate to onDestroy.
 */
package com.ixnenor.wallet.ui.loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.service.UploadService;
import com.ixnenor.wallet.utils.Config;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频认证：用系统相机录一段视频，上传后再告知服务器视频地址和编号，然后回到审核进度
 */
public class XihaPayVideoUploadActivity extends XihaPayBaseActivity {
	/**
	 * Request code for the camera capture; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int RECORD_VIDEO = 1;
	/**
	 * The camera is asked to write to this one file on every capture, and its length is what
	 * onActivityResult checks before uploading.
	 */
	private File mVideo;

	/** UploadService的视频上传结果：文件传完后报视频地址，报完后回到审核进度 **/
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras are tested in order: first-stage reply, then second-stage completion, then
			// either error extra; a broadcast carrying none of them changes nothing.
			if (intent.getStringExtra("doneMsgVideo") != null) {
				try {
					// A reply that is not JSON or lacks data, file_path or order_no throws
					// JSONException, which ends up as a failed upload and also hides the dialog.
					JSONObject data = new JSONObject(intent.getStringExtra("doneMsgVideo")).getJSONObject("data");
					startService(new Intent(getContext(), UploadService.class)
							.putExtra(UploadService.EXTRA_UPLOAD_TYPE, UploadService.TYPE_TEXT_VIDEO_AFTER)
							.putExtra(UploadService.EXTRA_VIDEO_PATH_SERVER, data.getString("file_path"))
							.putExtra(UploadService.EXTRA_VIDEO_ORDER_NO, data.getString("order_no")));
				} catch (JSONException e) {
					uploadFailed();
				}
			} else if (intent.getStringExtra("uploadVideoAfterDone") != null) {
				Config.hideProgress();
				startActivity(new Intent(getContext(), XihaPayWaitVertifyActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
				finish();
			} else if (intent.hasExtra("errorMagVideo") || intent.hasExtra("uploadVideoAfterError")) {
				uploadFailed();
			}
		}
	};

	private void uploadFailed() {
		Config.hideProgress();
		showToast(getContext(), getString(R.string.upload_fail));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_video_upload);
		mVideo = new File(getExternalFilesDir(null), "xiha_video.mp4");
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideo)), RECORD_VIDEO);
			}
		});
		// Paired with unregisterReceiver in onDestroy, so only a live instance of this screen
		// handles upload broadcasts.
		registerReceiver(mReceiver, new IntentFilter("com.ixnenor.wallet.broadcast.video.upload"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, a foreign request code, or a missing or empty file (length 0)
		// starts no upload and leaves no dialog showing.
		if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK && mVideo.length() > 0) {
			Config.showProgress(getContext(), R.string.alert_message_uploading);
			startService(new Intent(getContext(), UploadService.class)
					.putExtra(UploadService.EXTRA_UPLOAD_TYPE, UploadService.TYPE_VIDEO)
					.putExtra(UploadService.EXTRA_VIDEO_PATH, mVideo.getAbsolutePath()));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
