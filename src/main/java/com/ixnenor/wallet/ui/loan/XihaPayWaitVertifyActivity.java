/*
 * Shows whether a submitted certification is still waiting or was rejected, and lets a rejected
 * user go back and upload again. onCreate binds the views, then either shows the waiting state
 * directly or, when started with TYPE_FROM_SEARCH, calls checkState. checkState posts to the
 * status endpoint with the session cookie and turns the JSON reply into a Message. The handler
 * maps what 1 to the waiting UI, 2 to the rejected UI with the server's reason and the photo
 * listener, and 3 to the rejected UI with the video listener. Views must be bound before any
 * message arrives, because the handler touches them directly.
 */
package com.ixnenor.wallet.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class XihaPayWaitVertifyActivity extends XihaPayBaseActivity {

	private RelativeLayout mWaitTextLayoutId;
	private TextView mUnpassText;
	private ImageView mImageView;

	private static String URL = Config.BASE_URL + Config.XIHA_URL_STATUE;

	/**
	 * Intent extra key read in onCreate; its value decides whether the status is queried or the
	 * waiting screen is shown at once.
	 */
	public static final String TYPE_FROM_VALUE = "typeValue";

	public static final int TYPE_FROM_COMMIT = 1000;
	public static final int TYPE_FROM_SEARCH = 1001;

	/**
	 * Attached to mReUnloadBtn only for what 2, so after a realname rejection the button opens the
	 * photo step.
	 */
	View.OnClickListener listenerCer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getContext(), XihaCerPhotoActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}
	};

	/**
	 * Attached for what 3, when realname has passed but the video step came back as FALSE.
	 */
	View.OnClickListener listenerVideo = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getContext(), XihaPayVideoUploadActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}
	};

	/**
	 * Bound in onCreate; the handler swaps its click listener depending on which step was
	 * rejected.
	 */
	Button mReUnloadBtn;

	// 返回
	public void onClickEvent(View v) {
		startActivity(new Intent(getContext(), XihaFlowActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
	}

	/***
	 * 查询状态流程
	 */
	private void checkState() {
		Config.showProgress(getContext(), R.string.doingsth);

		AsyncHttpClient client = new AsyncHttpClient(
				Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getContext());
		// Timeout of 60000 ms, that is 60 seconds.
		client.setTimeout(60000);
		// The session id goes in a Cookie header so the server can tell whose status to return.
		client.addHeader("Cookie", Config.getSessionId(getContext()));
		client.post(URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statueCode, Header[] header,
					byte[] responseBody, Throwable t) {
				t.printStackTrace();
				Config.showThrowableMsg(t, getApplicationContext());
				// A failed request falls back to the waiting screen rather than an error screen.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statueCode, Header[] header, byte[] array) {
				Message message = new Message();
				message.what = 1;// 默认到等待界面

				try {
					JSONObject jsonObject = new JSONObject(new String(array));

					// Any retcode other than "0000" leaves what at 1, so the user sees the waiting
					// screen.
					if (jsonObject.getString("retcode").equals("0000")) {
						jsonObject = jsonObject.getJSONObject("data");

						// Taken when realname_certify is absent or its status is anything but ATP;
						// absence keeps what 1, and only ATN, NOA or UPF switch to what 2 with
						// result_message as the reason.
						if (!jsonObject.has("realname_certify")
								|| !jsonObject.getJSONObject("realname_certify").getString("status").equals(ENUM_STATE.ATP.name())) {
							if (jsonObject.has("realname_certify")) {
								JSONObject object = jsonObject
										.getJSONObject("realname_certify");
								String status = object.getString("status");
								if (status.equals(ENUM_STATE.ATN.name()) || status.equals(ENUM_STATE.NOA.name()) || status.equals(ENUM_STATE.UPF.name())) {
									Bundle b = new Bundle();
									b.putString("errorMessage", object.getString("result_message"));
									message.setData(b);
									message.what = 2;
								}
							}

						} else {

							// Reached only when realname status is ATP; for example
							// realname_certify.status ATP with video_upload.status "FALSE" gives
							// what 3, while any other video status or no video_upload keeps what
							// 1.
							if (jsonObject.has("video_upload")) {
								jsonObject = jsonObject.getJSONObject("video_upload");
										
									if(jsonObject.getString("status").equals("FALSE")){
										message.what = 3;
									}
	
								
							}
						}
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					// On a parse or missing-key error the message is still sent with whatever what
					// was set so far, so the screen never stays blank.
					e.printStackTrace();
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread's looper and
	 * can change views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showWaitUI();
				Config.hideProgress();
				break;
			case 2:
				showUnpassUI(msg.getData().getString("errorMessage"));
				Config.hideProgress();
				mReUnloadBtn.setOnClickListener(listenerCer);
				break;
			case 3:
				// There is no reason text here; the progress dialog is hidden by onFinish.
				showUnpassUI(null);
				mReUnloadBtn.setOnClickListener(listenerVideo);
				break;
			}
		}
	};

	/***
	 * 显示没通过界面
	 */
	final void showUnpassUI(String message) {

		// When isLegalStr accepts it, the server reason and a comma are put in front of the
		// TextView's current text.
		if (isLegalStr(message))
			mUnpassText.setText(message + "," + mUnpassText.getText());
		mImageView.setVisibility(View.VISIBLE);
		mWaitTextLayoutId.setVisibility(View.GONE);
		mUnpassText.setVisibility(View.VISIBLE);
		mImageView.setImageResource(R.drawable.xiha_unpass);
		mReUnloadBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示等待界面
	 */
	final void showWaitUI() {
		mImageView.setVisibility(View.VISIBLE);
		mWaitTextLayoutId.setVisibility(View.VISIBLE);
		mUnpassText.setVisibility(View.GONE);
		mImageView.setImageResource(R.drawable.xiha_wait_vertif);
		mReUnloadBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra defaults to TYPE_FROM_COMMIT, so only an explicit TYPE_FROM_SEARCH
		// triggers the network query.
		int mSource = getIntent().getIntExtra(TYPE_FROM_VALUE,
				TYPE_FROM_COMMIT);

		/**
		 * 1.初始化view 2.是否是提交进来的，不是进入查找
		 */
		setContentView(R.layout.activity_paywait_vertify);

		mWaitTextLayoutId = (RelativeLayout) findViewById(R.id.text_wait_id);
		mUnpassText = (TextView) findViewById(R.id.text_unpass_id);
		mImageView = (ImageView) findViewById(R.id.icon_id);
		// 重新提交按钮,从未通过界面进入重新上传界面
		mReUnloadBtn = (Button) findViewById(R.id.wait_anuoy_body_id);
		if (mSource == TYPE_FROM_SEARCH) {
			checkState();
		} else
			showWaitUI();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 4 is KeyEvent.KEYCODE_BACK; back opens XihaFlowActivity, and the key still goes to super
		// so the default back handling also runs.
		if (keyCode == 4) {
			startActivity(new Intent(getContext(), XihaFlowActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses analytics session tracking, paired with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
