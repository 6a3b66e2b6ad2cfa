/*
 * Finishes a student-number change with code verification. VerifyCodeActivity is given the number,
 * the URL and the title to use, and is told to send a code as soon as it starts. Once a code is
 * entered, it is posted together with the school id and new number taken from the intent extras.
 * On success a toast is shown and the screen closes.
 */
package com.ixnenor.wallet.ui.changestuempno;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.VerifyCodeActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 更换学号最后一步：给绑定的手机发验证码，验证后把学号换成新学号
 */
public class ChangeStuempnoVerifyPhoneActivity extends VerifyCodeActivity {
	@Override
	protected int getTitleRes() {
		return R.string.title_pass_protect;
	}

	@Override
	protected String getMobile() {
		// The code goes to the logged-in username, which is used here as the mobile number.
		return getUsername();
	}

	@Override
	protected String getSendCodeUrl() {
		return Config.BASE_URL + "/app/v4/verifycode";
	}

	@Override
	protected boolean sendCodeOnStart() {
		// True makes the code go out when the screen opens, without a separate tap.
		return true;
	}

	@Override
	protected void onCodeEntered(String code) {
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		// school_id and new_stuempno must be set as extras by the screen that opens this one.
		params.put("school_id", getIntent().getStringExtra("school_id"));
		params.put("new_stuempno", getIntent().getStringExtra("new_stuempno"));
		params.put("verifycode", code);
		submit(Config.BASE_URL + "/app/v4/change_stuempno", params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) {
				showToast(getContext(), getString(R.string.change_success));
				finish();
			}
		});
	}
}
