/*
 * Shows the user's step in the loan flow, using the flow value stored through XihaPayBaseActivity.
 * When MSG_CER is stored, the button goes to the review-wait screen. Otherwise, including when
 * nothing is stored, it goes to the photo step. In both cases this screen closes.
 */
package com.ixnenor.wallet.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;

/**
 * 嘻哈贷申请流程：提交实名资料后等待审核，未提交时去填写资料
 */
public class XihaFlowActivity extends XihaPayBaseActivity {
	public enum FlowEnum {
		MSG_CER
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_flow);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getFlowNum returns null when nothing is stored, and == then gives false.
		final boolean cerDone = getFlowNum() == FlowEnum.MSG_CER;
		((TextView) findViewById(R.id.tv_step)).setText(cerDone ? R.string.xiha_flow_wait : R.string.xiha_flow_cer);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), cerDone ? XihaPayWaitVertifyActivity.class
						: XihaCerPhotoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
				// Closing here means back from the next screen skips this step page.
				finish();
			}
		});
	}
}
