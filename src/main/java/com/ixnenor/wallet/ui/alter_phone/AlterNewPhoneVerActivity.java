/*
 * Last step of changing the mobile. Once the code sent to the new number is entered, it posts the
 * user id, the new mobile, that code and the old number's code to change_mobile. On success the
 * new number replaces both the stored login user name and the mobile inside the cached profile
 * JSON, and the page closes.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.content.SharedPreferences;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.VerifyCodeActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号最后一步：输入发到新手机号的验证码，提交后绑定新手机号
 */
public class AlterNewPhoneVerActivity extends VerifyCodeActivity {
	@Override
	protected int getTitleRes() {
		return R.string.string_alter_phone_next2;
	}

	@Override
	protected String getMobile() {
		return getIntent().getStringExtra("strNumber");
	}

	@Override
	protected String getSendCodeUrl() {
		return Config.BASE_URL + "/app/v4/verifycode";
	}

	@Override
	protected void onCodeEntered(String code) {
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		params.put("mobile", getMobile());
		params.put("verifycode", code);
		// sent when the old number was verified by its code (not by the log-in password)
		params.put("old_verifycode", getIntent().getStringExtra("oldVerifycode"));
		submit(Config.BASE_URL + "/app/v4/change_mobile", params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) {
				SharedPreferences datas = getSharedPreferences("datas", MODE_PRIVATE);
				String profile = datas.getString("currentuser_profile", "");
				try {
					// An empty cached profile stays empty; otherwise only its mobile field is
					// replaced.
					profile = profile.isEmpty() ? profile : new JSONObject(profile).put("mobile", getMobile()).toString();
				} catch (JSONException e) {
					// If the cached profile does not parse, it is written back unchanged, while
					// username still moves to the new number.
					e.printStackTrace();
				}
				datas.edit().putString("username", getMobile()).putString("currentuser_profile", profile).commit();
				showToast(getContext(), getString(R.string.change_success));
				finish();
			}
		});
	}
}
