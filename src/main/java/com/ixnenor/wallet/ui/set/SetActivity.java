/*
 * Settings screen that routes button taps to payment settings, security, about, feedback and
 * logout. onCreate loads the "datas" and "javasessionID" preference files and their editors into
 * fields, which the logout callback later uses to wipe login state; initViews must run there
 * before onResume touches the pay-settings button. Payment settings come from a session-cookie
 * request whose JSON data holds a page URL for a web view. Logout runs the local deletion helpers
 * once the dialog is confirmed, then posts to the server, and only a 200 reply carrying a retcode
 * clears preferences, cookies and caches, broadcasts the change and opens the logged-out screen.
 */
package com.ixnenor.wallet.ui.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.newxifu.ui.NoTitleWebViewActivity;
import com.ixnenor.wallet.ui.AboutUsActivity;
import com.ixnenor.wallet.ui.UnLoginActivity;
import com.ixnenor.wallet.ui.WebBizActivity;
import com.ixnenor.wallet.ui.loan.XihaPayBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.utils.authutils.AuthCodeController;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends XihaPayBaseActivity {
	private Button btn_small_dense_free;//小额免密
	private Button btn_pay_set;
	private Button btn_retrieve_pay_pwd;
	private ImageView iv2;
	private ImageView iv1;
	SharedPreferences preferences;
	protected static int TAG=0;
	private String binded_cards_datas="";
	private String real_name="";
	private String stuempno="";
	private String userid;
	private String is_cert = "";
	/**
	 * Both editors are created once in onCreate and shared with the logout callback; edits to
	 * editor persist only at its commit() there.
	 */
	SharedPreferences.Editor editor;
	private SharedPreferences java_preferences;
	SharedPreferences.Editor java_editor;
	/**
	 * Reloaded in every onResume and used to build the lockdata key removed at logout.
	 */
	String username = "";


	/**
	 * 反馈
	 */
	private void feedBack(){
		String subTitle = "";
		String version = Config.getVerName(SetActivity.this);
		// Tags the support session with a fixed source key, an empty subtitle and the app version
		// name.
		ConsultSource source = new ConsultSource("yijianfankui", subTitle, version);
		ProFileEntity pe = ProFileEntity.getInstance(this);
		String mean=pe.getReal_name();
		String phoneNumber = pe.getMobile();
		String stu_schoolname = pe.getSchool_name();
		String stu_num = pe.getStuempno();
		String stu_version = "android" + Config.getVerName(this);
		YSFUserInfo userInfo = new YSFUserInfo();
		userInfo.userId=pe.getMobile();
		// Profile fields become a JSON array of key/value entries; the three entries that carry an
		// index and a label are numbered 0 to 2.
		userInfo.data =
				"[{\"key\":\"real_name\", \"value\":\""+ mean+"\"}," +
						"{\"key\":\"mobile_phone\", \"value\":\""+ phoneNumber +"\"},"+
						"{\"index\":0, \"key\":\"school_name\", \"label\":\"学校\", \"value\":\""+ stu_schoolname +"\"},"+
						"{\"index\":1, \"key\":\"stuempno\", \"label\":\"学工号\", \"value\":\"" + stu_num + "\"},"+
						"{\"index\":2, \"key\":\"version\", \"label\":\"版本\", \"value\":\""+ stu_version +"\"}]";
		/**
		 * 设置用户信息（设置SDK后的任何时候均可用此方法）
		 */
		Unicorn.setUserInfo(userInfo);
		// When the SDK reports no service, the message depends on connectivity: a network warning
		// when offline, otherwise a toast saying the service is unavailable.
		if(Unicorn.isServiceAvailable()){
			Unicorn.openServiceActivity(this, "喜付意见反馈", source);
		}else{
			if (!Config.hasInternet(this)){
				Config.showNetWorkWarring(this);
			}else {
				Toast.makeText(this, "当前喜付客服服务不可用，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 支付设置界面
	 */
	private void getPaySettingUrl(){
		// The progress dialog is hidden in onFailure, in onFinish and in the success branch.
		Config.showProgress(this, getString(R.string.processing));

		GetPaySettingUrlItem setUrlItem = new GetPaySettingUrlItem();
		new NormalHttpModel<NormalResultEntity>().invoke(setUrlItem, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
			@Override
			public void onFailure(NormalResultEntity normalResultEntity) {
				Config.hideProgress();
			}

			@Override
			public void onFinish() {
				Config.hideProgress();
			}

			@Override
			public void onSuccess(NormalResultEntity normalResultEntity) throws JSONException {
				String RETCODE = normalResultEntity.getRetcode();
				// Only retcode 000000 counts as success; any other code does nothing here.
				if (RETCODE.equals("000000")) {
					Config.hideProgress();
					String data = normalResultEntity.getData();
					if(!TextUtils.isEmpty(data)) {
						JSONObject object = new JSONObject(data);
						// get throws JSONException when pay_config_url is absent, and onSuccess
						// declares it, so the exception leaves this callback.
						String url = (String) object.get("pay_config_url");
						Intent intent = new Intent(SetActivity.this, NoTitleWebViewActivity.class);
						// The web view starts only for a non-empty URL; otherwise the built intent
						// is dropped.
						if(!TextUtils.isEmpty(url)) {
							intent.putExtra("url", url);
							SetActivity.this.startActivity(intent);
						}
					}
				}
			}
		}), Config.getSessionId(this));
	}


	/**
	 * Must run in onCreate, because onResume sets btn_pay_set visible and needs it bound.
	 */
	private void initViews() {
		btn_pay_set = (Button) findViewById(R.id.btn_pay_set);
	}

	/**
	 * 注销
	 */
	private void logout(){
		// Cancel has no listener and just closes the dialog; outside taps are turned off below, so
		// the user must choose with a button.
		Dialog dialog = new AlertDialog.Builder(SetActivity.this).setTitle(R.string.dialog_tips)
				.setMessage("退出登录？")
				.setNegativeButton(R.string.quit_cancel, null)
				.setPositiveButton(R.string.quit_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These deletion helpers run before the server request is sent, so they
						// take effect whatever its outcome.
						delCerDate();
						delWdCerDate();
						delCerCerDate();
						delGrantCerData();
						//删除喜花 + 相关数据
						delXihaNewData();
						logoutFromServer();
					}

				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 注销请求
	 */
	final void logoutFromServer(){
		Config.showProgress(getContext(), R.string.processing);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());

		RequestParams params= Config.addOSInfo(getApplicationContext());
		// userid is read fresh from the datas preferences rather than from the field captured in
		// onCreate.
		params.put("userid",preferences.getString("userid", null));
		// The session value from Config goes out as a raw Cookie header, with a 60-second timeout.
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.post("https://api.wallet-service.example/app/v4/logout", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				throwable.printStackTrace();
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Local state is cleared only when the status is 200 and the body has a retcode
				// key, whatever its value; any other reply just leaves the progress to be hidden
				// by onFinish.
				if (statusCode == 200) {
					Config.putLog(response.toString());
					try {
						if (response.has("retcode")) {
							Config.putLog("返回碼：" + response.getString("retcode"));
							editor.putBoolean("isLogin", false);
							editor.remove("userid");
							editor.remove("binded_card_num");
							//移除个人收款码支付密码
							if (!TextUtils.isEmpty(preferences.getString("lockdata"+username,null))){
								editor.remove("lockdata"+username);
							}
							java_editor.remove("java_cookie");
							SharePrefenceManager.setHomePageBizData(getApplicationContext(),"");
							editor.putString("currentuser_profile","");
							// java_editor.apply writes asynchronously, while editor.commit below
							// writes synchronously before the next screen starts and the app
							// exits.
							java_editor.apply();
							AuthCodeController.getInstance().updateAuthCodeCaChe("");
							SessionLocalManager.getInstance().clearJavaSessionCache();
							SessionLocalManager.getInstance().clearLoginSession();
							SharePrefenceManager.setLoginAvaterData(getApplicationContext(), "");
							editor.commit();
							PersistentCookieStore myCookieStore = new PersistentCookieStore(
									SetActivity.this);
							// Empties the cookies the HTTP library keeps on disk, so later
							// requests carry no old session.
							myCookieStore.clear();
							/**
							 * 客服源信息
							 */
							Unicorn.setUserInfo(null);
							Config.hideProgress();
							// Listeners for this action hear about the logout before
							// UnLoginActivity starts and ExitApplication's exit runs.
							Intent intent = new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
							sendBroadcast(intent);
							intent = new Intent(SetActivity.this, UnLoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
							ExitApplication.getInstance().exit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	public void onClickEvent(View view) {
		int id = view.getId();
		Intent intent = new Intent();
		// This shared intent carries FLAG_ACTIVITY_NO_USER_ACTION and is used only by the security
		// and about cases; the pay-reset case starts a fresh intent without the flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		switch (id) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_pay_set:
				getPaySettingUrl();
				break;
			case R.id.btn_pay_reset:
				startActivity(new Intent(SetActivity.this, WebBizActivity.class));
				break;
			case R.id.btn_set:
				MobclickAgent.onEvent(SetActivity.this,"set_pay_security_set");
				intent.setClass(SetActivity.this, SecuritySettingActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_about:
				MobclickAgent.onEvent(SetActivity.this,"set_about_us");
				intent.setClass(SetActivity.this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_feedback:
				MobclickAgent.onEvent(SetActivity.this,"set_feedback");
				feedBack();
				break;
			case R.id.btn_quit:
				logout();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		Config.setMIUITitle(this);
		// Registers with the same ExitApplication instance whose exit() ends a successful logout.
		ExitApplication.getInstance().addActivity(this);
		preferences = getSharedPreferences("datas", MODE_PRIVATE);
		java_preferences = getSharedPreferences("javasessionID", Context.MODE_PRIVATE);
		editor = preferences.edit();
		java_editor = java_preferences.edit();
		userid = preferences.getString("userid", null);
		username = preferences.getString("username", "");
		// Saved in the intent field declared below; is_cert changes only when the launching intent
		// supplied it, otherwise it stays empty.
		intent = getIntent();
		if (intent.hasExtra("is_cert")) {
			is_cert = intent.getStringExtra("is_cert");
		}
		initViews();
	}

	private Intent intent = null;
	private Boolean isAutoCheckUpdate = Boolean.valueOf(true);


	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshed on every resume so the lockdata key at logout uses the latest stored username.
		username = preferences.getString("username", "");
		btn_pay_set.setVisibility(View.VISIBLE);
	}


}
