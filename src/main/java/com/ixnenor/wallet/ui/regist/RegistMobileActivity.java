/*
 * First registration step. One click handler serves the back arrow, the send-code link and the
 * next button. Send-code posts the number to the verify-code endpoint and shows the server's
 * message. Next checks the code with no server call and passes the mobile number and code as
 * extras to RegistStudentIDBind.
 */
package com.ixnenor.wallet.ui.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步：填手机号、获取并填写短信验证码，带着两者去绑定学号
 */
public class RegistMobileActivity extends WBaseActivity implements View.OnClickListener {
	private EditText et_phone_num;
	private EditText et_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_mobile);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_num = (EditText) findViewById(R.id.et_num);
		((TextView) findViewById(R.id.tv_refresh)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so that the send-code and next branches both validate the same
		// trimmed value.
		String mobile = et_phone_num.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_refresh:
			if (!Config.isMobileNO(mobile)) {
				showToast(getContext(), getString(R.string.input_correct_mobile_num));
				return;
			}
			setHttpSuccess(new HttpSuccess() {
				@Override
				public void onHttpSuccess(JSONObject response) throws JSONException {
					// The reply is only shown, whatever it says; nothing is stored, so tapping
					// again simply sends another request.
					showValueFromJson(response, JSON_VALUE_RETMSG);
				}
			});
			RequestParams params = Config.addOSInfo(this);
			params.put("mobile", mobile);
			initHttpRequest(Config.BASE_URL + "/app/v4/verifycode", params, true);
			break;
		case R.id.btn_next:
			String code = et_num.getText().toString().trim();
			// A bad number and an empty code both show the verify-code prompt; the code's length
			// and format are not checked here.
			if (!Config.isMobileNO(mobile) || TextUtils.isEmpty(code)) {
				showToast(getContext(), getString(R.string.input_verify_code));
				return;
			}
			Intent intent = new Intent(this, RegistStudentIDBind.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("verifycode", code);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
