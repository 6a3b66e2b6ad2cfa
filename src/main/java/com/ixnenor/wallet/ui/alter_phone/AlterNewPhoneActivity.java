/*
 * Collects the new mobile number and requests a verification code for it before moving on to
 * AlterNewPhoneVerActivity. tw1 keeps strNumber in sync with the field and enables btn_next at 11
 * characters. onClickEvent then rejects invalid numbers, the old number and offline use before
 * calling registByAsyncHttpClientPost. The optional verifycode and oldMobile extras read in
 * onCreate choose the step label and are forwarded with the new number on a successful reply.
 */
package com.ixnenor.wallet.ui.alter_phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AlterNewPhoneActivity extends XifuBaseActivity {
	EditTextWithDel et_number;

	Button btn_next;
	/**
	 * Empty unless the launching intent passes a verifycode extra; when empty, both the step label
	 * and the forwarded step extra change.
	 */
	String verifycode = "";
	String strNumber = "";
	private TextView tv_step;
	/**
	 * Holds the old number from the oldMobile extra; if that extra is absent it stays empty, and
	 * no valid new number can match it.
	 */
	private String oldMoblie = "";

	public void initViews() {
		et_number = (EditTextWithDel) findViewById(R.id.et_number);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_step = (TextView) findViewById(R.id.tv_step);

		et_number.addTextChangedListener(tw1);
	}

	TextWatcher tw1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The enable check counts the field's raw characters, while strNumber keeps the
			// trimmed copy that onClickEvent submits.
			strNumber = et_number.getText().toString().trim();
			if (s.length() == 11) {
				btn_next.setEnabled(true);

			} else {
				btn_next.setEnabled(false);
			}
		}
	};

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_leftBtn:
			finish();
			break;
		case R.id.btn_next:
			Config.putLog("XXXXXXXXXXXX 修改手机号码");
			// Config.isMobileNO decides validity, so 11 characters alone do not guarantee a
			// request.
			if (Config.isMobileNO(strNumber)) {
				
				// The comparison ignores case, so for digit strings it is an exact match.
				if(oldMoblie.equalsIgnoreCase(strNumber)){
					Toast.makeText(this,R.string.string_not_same_mobile_warning,Toast.LENGTH_SHORT).show();
					return;
				}

				// 如果手机号码有效:检测是否联网
				if (!(Config.hasInternet(AlterNewPhoneActivity.this))) {

					Config.showNetWorkWarring(AlterNewPhoneActivity.this);
					return;
				}

				// 验证手机号码是否已经被注册；
				Config.showProgress(this, R.string.string_loading);
				// The progress shown just before this call is hidden in the request's onFinish.
				registByAsyncHttpClientPost(strNumber);

			} else {
				Toast.makeText(this, R.string.string_phone_warning,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_new_phone);

		// 获取短信口令
		Intent intent = getIntent();
		Config.setMIUITitle(this);
		// 为了方便finish掉
		ExitApplication.getInstance().addActivity(this);

		// Missing extras keep their empty-string defaults.
		if (intent.hasExtra("verifycode")) {
			verifycode = intent.getStringExtra("verifycode");
		}
		if (intent.hasExtra("oldMobile")) {
			oldMoblie = intent.getStringExtra("oldMobile");
		}
		initViews();

		// Must come after initViews, which assigns tv_step.
		if (TextUtils.isEmpty(verifycode)) {
			tv_step.setText(R.string.string_alter_phone_next1);
		}
	}

	/**
	 * post方法
	 */
	public void registByAsyncHttpClientPost(final String mobile) {
		// 实例化AsyncHttpClient对象
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		// 实例化RequestParams对象，相当于表达相关需要向服务器发送的信息
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("mobile", mobile);

		// The session id goes in as a Cookie header, and the timeout is 60 × 1000 = 60000 ms.
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.post("https://api.wallet.example/app/v4/verifycode",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						if (statusCode == 200) {
							Config.putLog("XXXXXXXXXXXY服务器注册连接成功YYYYYYYYYYYY");
							try {
								if (response.has("retcode")) {
									String str = response.getString("retcode");
									Config.putLog("返回碼：" + str);
									// This screen is not finished on success, so going back from
									// the verification page returns here with the number still
									// entered.
									if (str.equals("0000")) {
										Config.putLog(response.toString());

										Intent intent = new Intent(
												AlterNewPhoneActivity.this,
												AlterNewPhoneVerActivity.class);
										intent.putExtra("strNumber", mobile);
										// the old number's code, checked with the change
										intent.putExtra("oldVerifycode", verifycode);
										// The step extra is sent only when no old code came in,
										// matching the label chosen in onCreate.
										if (TextUtils.isEmpty(verifycode)) {
											intent.putExtra(
													"step",
													R.string.string_alter_phone_next2);
										}

										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

										AlterNewPhoneActivity.this
												.startActivity(intent);

									} else if (str.equals("2002")) {// 如果服务器返回2002，则重新登陆。

										Config.reLogin(AlterNewPhoneActivity.this);

									} else {

										Toast.makeText(
												getApplicationContext(),
												response.getString("retmsg"),
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (Exception e) {
								// JSON errors are only printed; onFinish still hides the progress.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure with a text body; progress is hidden here as well as in
						// onFinish.
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					// Failure with a JSON body: the status is logged, the superclass is called,
					// then the same cleanup and message follow.
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {

						Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
								+ statusCode);
						super.onFailure(statusCode, headers, e, errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(e, getApplicationContext());
					}

					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}
				});
	}
}
