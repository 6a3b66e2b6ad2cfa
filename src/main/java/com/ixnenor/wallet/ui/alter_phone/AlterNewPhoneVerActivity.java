package com.ixnenor.wallet.ui.alter_phone;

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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号最后一步：输入发到新手机号的验证码，提交后绑定新手机号
 */
public class AlterNewPhoneVerActivity extends WBaseActivity implements View.OnClickListener {

	private static final int SEND_CODE = 1;
	private static final int SUBMIT = 2;
	private EditText et_num;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.string_alter_phone_next2);
		mobile = getIntent().getStringExtra("strNumber");
		((TextView) findViewById(R.id.tv_mobile)).setText(mobile);
		et_num = (EditText) findViewById(R.id.et_num);
		((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_refresh)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_refresh:
			RequestParams codeParams = Config.addOSInfo(this);
			codeParams.put("mobile", mobile);
			post(Config.BASE_URL + "/app/v4/verifycode", codeParams, SEND_CODE);
			break;
		case R.id.btn_next:
			String code = et_num.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(getContext(), getString(R.string.input_verify_code));
				return;
			}
			RequestParams params = Config.addOSInfo(this);
			params.put("userid", getUserId_2());
			params.put("mobile", mobile);
			params.put("verifycode", code);
			post(Config.BASE_URL + "/app/v4/change_mobile", params, SUBMIT);
			break;
		default:
			break;
		}
	}

	private void onPosted(int what, JSONObject response) {
		if (what == SUBMIT) {
			getSharedPreferences("datas", MODE_PRIVATE).edit().putString("username", mobile).commit();
			showToast(getContext(), getString(R.string.change_success));
			finish();
		} else {
			showToast(getContext(), getString(R.string.send_msg));
		}
	}

	/** 带会话提交，成功（0000/000000）交给onPosted，2002重新登录，其他显示retmsg **/
	private void post(final String url, RequestParams params, final int what) {
		Config.showProgress(this, R.string.submmiting);
		AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (isSuccessFromServer(response)) {
						onPosted(what, response);
					} else if (isUnLoginFromJson(response)) {
						Config.reLogin(getContext());
					} else {
						showToast(getContext(), response.optString(JSON_VALUE_RETMSG));
					}
				} catch (JSONException e) {
					showToast(getContext(), getString(R.string.error_parse_json));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				Config.hideProgress();
			}
		});
	}
}
