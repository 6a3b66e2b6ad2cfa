/*
 * Shows the user's certification status by querying the server once on creation and swapping the
 * layout when the reply arrives. onCreate sets the error layout and calls getState. getState
 * registers a success callback that keeps the error layout for status "AUDING". Any other status
 * loads the waiting layout, binds its views and fills its message. The waiting layout's button
 * reopens the text certification form, and the back key or back image returns to the main screen.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity.HttpSuccess;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * check the changqian state
 * is for user input cer false
 *
 */
public class XihaNewWaitVertifyActivity extends XihaNewBaseActivity {
	private Button mSubmitBtn;
	TextView mErrorTxt;
	
	private void goBack() {
		Intent i = new Intent(getContext(), FiveMainActivity.class);
		i.putExtra("tab_index", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * The content view is replaced inside the success callback. If the query fails, or the server
	 * reports no success, the error layout set in onCreate stays.
	 */
	private void getState() {
		initHttpRequest("https://api.bionictech.cn/loan/app/v4/certify_status/query",
				Config.addOSInfo(getApplicationContext()), true);

		setHttpSuccess(new HttpSuccess() {

			@Override
			public void onHttpSuccess(JSONObject data) throws JSONException {
				if (isSuccessFromServer(data)) {
					// The status is read from data.credit_amount_apply.status; a missing key
					// throws JSONException out of the callback.
					String status=data.getJSONObject("data").getJSONObject("credit_amount_apply").getString("status");
					if (status.equals("AUDING")) {
						setContentView(R.layout.activity_xiha_new_error_page);
					}else {
						setContentView(R.layout.activity_xiha_new_waite_time3);
						String time="";
						
						// Must follow setContentView, because the ids it looks up belong to the
						// waiting layout just set.
						initView();
						if (isLegalStr(time)) {
							mErrorTxt.setText(time+getString(R.string.xiha_new_error_txt1) + getString(R.string.xiha_new_verify_no));
						}else {
							mErrorTxt.setText(getString(R.string.xiha_new_verify_no));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Binds the views only when called; until then mSubmitBtn and mErrorTxt are null, and they
	 * stay null whenever the "AUDING" branch ran instead.
	 */
	final void initView(){
		mSubmitBtn = (Button) findViewById(R.id.xiha_new_upload_again);
		mSubmitBtn.setOnClickListener(listener);
		mErrorTxt = (TextView) findViewById(R.id.state_txt);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.xiha_new_upload_again) {
				// to the error form page
				startActivity(new Intent(getContext(), XihaNewCerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}

		}
	};

	/**
	 * when click the auth page back image back main page
	 * 
	 * @param view
	 */
	public void onClickEvent(View view) {
		// Only the common back image reacts; clicks from other views reaching this handler are
		// ignored.
		if (view.getId() == R.id.common_backimg) {
			goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown until the status reply arrives, and still shown if the request fails or the server
		// reports no success.
		setContentView(R.layout.activity_xiha_new_error_page);
		getState();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// As in the upload-error screen, the main screen is started first and the event is still
		// passed to the default handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(KeyCode, event);
	}
	
}
