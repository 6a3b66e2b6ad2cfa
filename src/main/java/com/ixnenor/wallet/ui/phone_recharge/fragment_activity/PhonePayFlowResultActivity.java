/*
 * Shows the outcome of a flow recharge. onCreate takes the server result and the user's order from
 * the Intent extras, and setUi maps the server's numeric status to one of three layouts and fills
 * that layout from both records. Every exit path, whether the back key, the back icon or the
 * confirm button, opens FiveMainActivity on tab 2.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.phone_recharge.fragment.PhonePayBaseFragment.PhoneFlowEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhonePayFlowResultActivity extends PhonePayBaseFragmentActivity {
	public static final String EXTRA_DATA_FROM_USER = "dataFromUser";
	public static final String EXTRA_DATE_FROM_SERVER = "dataFromServer";
	private ImageView mBtnIngView;
	private PhonePayFlowResultEntity mEntityFromServer;
	private PhoneFlowEntity mEntityFromUser;
	/**
	 * Records which layout setUi chose: 0 for the fail layout, 1 for fail_acc, 2 for success. The
	 * later branches use it to know which view ids exist.
	 */
	private int LOCAL_STATUE = 0;

	View.OnClickListener listener = new BackListener(this);

	/**
	 * Starts the home activity on tab index 2. It does not call finish() itself.
	 */
	final void goBack() {
		Intent intent = new Intent(getContext(), FiveMainActivity.class);
		intent.putExtra("tab_index", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	private void setUi() {
		// the layout is chosen from the status reported by the server
		int i = R.layout.content_phone_pay_flow_result_fail_acc;
		// Throws if the status is null or not numeric. For example, "8" picks the success layout
		// and sets LOCAL_STATUE to 2.
		int status = Integer.parseInt(this.mEntityFromServer.getStatus());
		switch (status) {
		case 3:
		case 4:
		case 5:
		case 10:
			i = R.layout.content_phone_pay_flow_result_fail;
			LOCAL_STATUE = 0;
			break;
		case 0:
		case 1:
		case 2:
		case 6:
		case 11:
		case 12:
			i = R.layout.content_phone_pay_flow_result_fail_acc;
			LOCAL_STATUE = 1;
			break;
		case 7:
		case 8:
		case 9:
			i = R.layout.content_phone_pay_flow_result_success;
			LOCAL_STATUE = 2;
			break;
		// An unlisted status keeps the fail_acc layout but leaves LOCAL_STATUE at its earlier
		// value, which is 0 on the first call.
		default:
			break;
		}

		setContentView(i);

		if (LOCAL_STATUE == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			((TextView) findViewById(R.id.tv_phonenumber_in_flow))
					.setText(this.mEntityFromUser.getFlow());
			((TextView) findViewById(R.id.tv_paynumber_in_flow))
					.setText(this.mEntityFromUser.getPayMobilNum());
			((TextView) findViewById(R.id.tv_paytime_in_flow)).setText(sdf
					.format(new Date()));

			((TextView) findViewById(R.id.tv_bankfrom_in_fail))
					.setText(this.mEntityFromServer.getOtherBankFrom());
			((TextView) findViewById(R.id.tv_phonepay_acc_amount))
					.setText(this.mEntityFromUser.getNewPrice());
			findViewById(R.id.btn_affirm_phonepay_flow_result)
					.setOnClickListener(listener);
		} else if (LOCAL_STATUE == 1) {
			TextView tv = (TextView) findViewById(R.id.tv_fail_msg_in_success);
			// If the server message passes isLegalStr, it is put in brackets in front of the
			// layout's own text, for example "[msg]" followed by the original text.
			if (isLegalStr(mEntityFromServer.getRetMsgInData())) {
				String originMsg = tv.getText().toString();
				tv.setText("["+mEntityFromServer.getRetMsgInData()+"]"+originMsg);
			}
			findViewById(R.id.iv_back)
					.setOnClickListener(new HomeTabListener(this));
		} else {
			// Status 7 shows the message and hides the resend button. Statuses 8 and 9 show the
			// resend button and fill the _in_fail text views instead.
			if (status == 7) {
				findViewById(R.id.tv_fail_msg_in_fail).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_phonepay_resend_orfailsuccess).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_phonenumber_in_flow))
						.setText(this.mEntityFromUser.getFlow());
				((TextView) findViewById(R.id.tv_paynumber_in_flow))
						.setText(this.mEntityFromUser.getPayMobilNum());
			} else {
				findViewById(R.id.btn_phonepay_resend_orfailsuccess).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_fail_msg_in_fail).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_phonenumber_in_fail))
						.setText(this.mEntityFromUser.getFlow());
				((TextView) findViewById(R.id.tv_paynumber_in_fail))
						.setText(this.mEntityFromUser.getPayMobilNum());
			}
			findViewById(R.id.iv_back)
					.setOnClickListener(new HomeTabListener(this));
		}
		// This replaces the HomeTabListener set on iv_back above, since a view keeps only its last
		// click listener. Both listeners open the same home tab.
		mBtnIngView = (ImageView) findViewById(R.id.iv_back);
		mBtnIngView.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the Intent carries no extras, and the cast fails if the extra
		// holds any other type.
		this.mEntityFromServer = ((PhonePayFlowResultEntity) getIntent()
				.getExtras().getSerializable("dataFromServer"));

		mEntityFromUser = ((PhoneFlowEntity) getIntent()
				.getExtras().getSerializable("dataFromUser"));

		// Must run after both records are read, because every branch of setUi reads them.
		this.setUi();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the home tab, and the event still goes to super so the default back
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			goBack();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reacts only to the back icon and the confirm button. Clicks on any other view do nothing.
	 */
	static class BackListener implements View.OnClickListener {
		final PhonePayFlowResultActivity activity;

		BackListener(PhonePayFlowResultActivity phonePayFlowResultActivity) {
			super();
			activity = phonePayFlowResultActivity;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.iv_back) {
				activity.goBack();
			} else if (view.getId() == R.id.btn_affirm_phonepay_flow_result) {
				activity.goBack();
			}
		}
	}

	/**
	 * Ignores which view was clicked and always opens the home activity on tab 2.
	 */
	static class HomeTabListener implements View.OnClickListener {
		final PhonePayFlowResultActivity activity;

		HomeTabListener(PhonePayFlowResultActivity phonePayFlowResultActivity) {
			super();
			activity = phonePayFlowResultActivity;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity.getContext(), FiveMainActivity.class);
			intent.putExtra("tab_index", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			activity.startActivity(intent);
		}
	}
}
