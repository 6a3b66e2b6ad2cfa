package com.ixnenor.wallet.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnenor.wallet.R;

/**
 * 视频认证：这里没有摄像头可录，说明后回到审核进度
 */
public class XihaPayVideoUploadActivity extends XihaPayBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_video_upload);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), XihaFlowActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
				finish();
			}
		});
	}
}
