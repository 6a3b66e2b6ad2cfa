/*
 * Runs the withdrawal entry screen: it shows the balance passed in the Intent and, when the
 * withdraw row is tapped, chooses where the user goes next. A tap first posts a service-status
 * check. If every status is open, a stored local certification either leads straight to the
 * withdraw form, or a remote certification query picks the form, an intro dialog, the
 * certification screen or a wait/fail screen. The mBalanceStr, mBankCount and
 * mGetBankCardErrorFlag fields are shared by these steps: setData fills the first two from the
 * Intent, onResume refetches the card count while it is zero, and gotoGetMoney reads all three.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.ui.AddCardActivity;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WdDepositListActivity extends WdDepositBaseActivity {

	private TextView mBalanceTextId;
	public final static String EXTRA_BALANCE = "balance";
	public final static String EXTRA_BANKCOUNT = "bankCount";
	private String mBalanceStr;
	/**
	 * Starts from the EXTRA_BANKCOUNT extra and is replaced by the length of the fetched
	 * binded_cards array; zero sends gotoGetMoney to the error toast or the add-card dialog.
	 */
	int mBankCount = 0;
	/**
	 * Set true only when the last bank-list response could not be parsed, so gotoGetMoney shows an
	 * error instead of offering to add a card based on an unreliable zero count.
	 */
	boolean mGetBankCardErrorFlag;
	/**
	 * Sent as the "cerIn" extra to WdWaitVertifyActivity in wdWaitOrUnpass.
	 */
	public static final String CER_WAIT_FROM_VALUE = "fromWdValue";

	public final static String EXTRA_REFRESH_WALLET_FLAG = "refershWallet";
	/*** banner开关页面. 用Intent传递一个id过来,若有这个id,代表从页面开关跳转,finish掉该界面*/
	public final static String EXTRA_FROM_BANNER = "fromBanner";
	
	/**
	 * Routes taps by view id; initView binds it to the back icon, the withdraw row, the balance
	 * text and the right header text.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.head_icon_back_id) {
				goBack();
			}
			
			else if(v.getId() == R.id.wd_money_layout_id) {
				// The progress shown here is hidden by checkSytem's onFinish and failure
				// callbacks, and by its catch block.
				Config.showProgress(WdDepositListActivity.this, R.string.dialog_default_title);
				checkSytem(100);
			}
			
	
			else if(v.getId() == R.id.head_right_txt_id) {
				startActivity(new Intent(getContext(), WithdrawalsDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
			}
				
		}
		
	};
	
	/**
	 * Posts userid and busi_type with the session cookie. Only retcode "0000" with system_status,
	 * busi_status and pay_status all equal to "no" continues. Then a locally stored certification
	 * goes to gotoGetMoney, and otherwise judgeWdCertify asks the server. Retcode "2002" calls
	 * Config.reLogin, and any other retcode toasts retmsg.
	 */
	final void checkSytem(final int opera) {
		AsyncHttpClient clent = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", this.getUserId_2());
		params.put("busi_type", opera);
		clent.addHeader("Cookie", Config.getSessionId(this));
		// Timeout is given in milliseconds: 60000 ms is 60 s.
		clent.setTimeout(60000); // 60s
		clent.post("https://api.walletservice.example/app/v4/check_service", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Config.putLog("--系统状态--获取失败---");
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					// 当Http请求失败，且服务器返回的数据为JSONArray时，调用
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						Config.putLog("--系统状态---获取失败---JSONArray---");
						Config.hideProgress();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					// 当请求失败，且服务器返回的数据为JSONObject时，调用
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Config.putLog("--系统状态---获取失败---JSONObject---"
								+ statusCode);
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Config.hideProgress();
						Config.showThrowableMsg(throwable,
								getApplicationContext());
					}

					// 当http请求成功，且服务器返回的数据为JSONObject时，调用
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Any status code other than 200 falls through with no message; onFinish
						// still hides the progress.
						if (statusCode == 200) {
							Config.putLog(response.toString());
							try {
								// A response without retcode ends silently here.
								if (!((JSONObject) response).has("retcode"))
									return;

								String errors = ((JSONObject) response)
										.getString("retcode");
								Config.putLog("返回：" + response.toString());
								if (errors.equals("0000")) {								

									JSONObject data = ((JSONObject) response).getJSONObject("data");
								 	String sys = data.getString("system_status");
								 	String net = data.getString("busi_status");
								 	String pay = data.getString("pay_status");		
									
								 	// Compared case-insensitively, so "NO", "no" and "No" all
								 	// pass; if any one of the three is something else, such as
								 	// "yes", the service toast is shown instead.
								 	if(sys.equalsIgnoreCase("no")&&net.equalsIgnoreCase("no")&&pay.equalsIgnoreCase("no")){
								 		if(getDbManager().isSuccessXihaCertify(getUsername()))
											gotoGetMoney();
										else {
										     judgeWdCertify();	
										}							 		 	
								 	}
								 	else{
								 		Toast.makeText(getApplicationContext(),
												R.string.login_throwable_service, Toast.LENGTH_SHORT).show();
								 		return;
								 	}

								} 
								
								else if (errors.equals("2002")) {
									Config.reLogin(WdDepositListActivity.this);
								} 
								else {
									Toast.makeText(getApplicationContext(),
											response.getString("retmsg"),
											Toast.LENGTH_SHORT).show();
								}
									
							} catch (Exception e) {
								Config.hideProgress();
								e.printStackTrace();
							}
						}

					}

					// 完成后调用，失败，成功都调用

					@Override
					public void onFinish() {
						super.onFinish();
						Config.hideProgress();
					}
				});
	}
	
	/**
	 * A legal EXTRA_FROM_BANNER string means the screen was opened from a banner and only
	 * finishes; otherwise FiveMainActivity is started with tab_index 3.
	 */
	final void goBack() {
		String bannerFlag = getIntent().getStringExtra(EXTRA_FROM_BANNER);
		if(isLegalStr(bannerFlag)) {
			finish();
		}
		else {
			Intent intent = new Intent(getContext(), FiveMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("tab_index", 3);
			startActivity(intent);
		}
	}
	
	/**
	 * Dialog callbacks are registered through the base setters after the dialog is created and
	 * before it is shown. Confirm opens AddCardActivity with "from" set to 19.
	 */
	private void gotoAddCardActivity(){
		
		
		final AlertDialog dialog = initAlertDialog(R.string.dialog_self_title, R.string.dialog_self_msg, R.string.dialog_ok_txt);;
		setDialogSuccess(new DialogSuccess(){
			@Override
			public void onDialogSuccess() {
				dialog.dismiss();
				Intent intent = new Intent();
		    	intent.putExtra("from",19);
		    	intent.setClass(getContext(), AddCardActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
		
		
		setDialogCancel(new DialogCancel(){
			@Override
			public void onDialogCancel() {
				dialog.dismiss();
			}
		});
		
		dialog.show();

	}
	
	/**
	 * The balance test is an exact string match: "0.00" shows the zero-balance toast, but "0" or
	 * "0.0" would pass on. With a balance of "12.50" and mBankCount 2, the withdraw form opens
	 * with canUseBalance "12.50".
	 */
	final void gotoGetMoney() {
		if(mBalanceStr.equals("0.00")) {
			showToast(getContext(), getResources().getString(R.string.wd_balance_isZero_txt));
		}
		else if(mBankCount == 0) {
			if(mGetBankCardErrorFlag) {
				showToast(getContext(), getResources().getString(R.string.wd_getBankCardErr_txt));
			}
			else {
				gotoAddCardActivity();
			}
		}
		else {
			Intent intent = new Intent(getContext(), WdGetMoneyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("canUseBalance", mBalanceStr);
			startActivity(intent);
		}
	}

	private void initView() {
		ImageView backView = (ImageView)findViewById(R.id.head_icon_back_id);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.wd_money_layout_id);
		mBalanceTextId = (TextView)findViewById(R.id.get_money_txt_id);
		
		//head right
		TextView rightTxtView = (TextView)findViewById(R.id.head_right_txt_id);
		
		//显示的
		rightTxtView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(listener);
		layout.setOnClickListener(listener);
		mBalanceTextId.setOnClickListener(listener);
		rightTxtView.setOnClickListener(listener);
		
	}

	
	/**
	 * Status ATP saves the certify and introduce flags as "1" (update if a row exists, insert if
	 * not) and goes to the form. NOA goes to wdUnIntro, AUT to the wait screen, and any other
	 * status to the fail screen. A retcode other than "0000" does nothing here.
	 */
	final void judgeWdCertify() {
		initHttpRequest(Config.BASE_URL_WD+Config.WD_VERTIFY_SEARCH, new RequestParams(), true);
		 setHttpSuccess(new HttpSuccess(){
				public void onHttpSuccess(JSONObject result) throws JSONException {
					JSONObject jsonOneData = result.getJSONObject("data");
					if(result.has("retcode") 
							&& result.getString("retcode").equals("0000")) {
						
								if(jsonOneData.getString("status").equals("ATP")) {
									XihaPayStateEntity entity = new XihaPayStateEntity();
									entity.setUsername(getUsername());
									entity.setCertify("1");
									entity.setIntroduceWd("1");
									if(getDbManager().hasXihaStatue(entity)) {
										getDbManager().updateXihaState(entity);
									}
									else {
										getDbManager().addXihaStatue(entity);
									}
									// 进入提现模块
									wdPass();
									
								}
								else if(jsonOneData.getString("status").equals("NOA")) {	
									wdUnIntro();
								}	
								else if(jsonOneData.getString("status").equals("AUT")) {	
									//虾哈pay红包提现审核中
									wdWaitOrUnpass("wd_status_wait");
								}	
								else {
									//虾哈pay红包提现审核不通过
									wdWaitOrUnpass("wd_status_fail");
								}
									
					}
				}
			});
	}
	
	
	/**
	 * The count is the length of data.binded_cards, so two bound cards give mBankCount 2. A
	 * missing data or binded_cards key sets the error flag and shows a toast.
	 */
	private void requestBankCardCount() {
		RequestParams params = Config.addOSInfo(getApplicationContext());
		 params.put("userid", this.getUserId_2());
		 initHttpRequest(Config.WD_GETBANK_LIST,params, true);
		 setHttpSuccess(new HttpSuccess(){
			@Override
			public void onHttpSuccess(JSONObject result) {
				try {
					// The flag is cleared on each good parse, so one earlier failure does not
					// block later attempts.
					mBankCount = result.getJSONObject("data").getJSONArray("binded_cards").length();
					mGetBankCardErrorFlag = false;
				} catch (JSONException e) {
					mGetBankCardErrorFlag = true;
					e.printStackTrace();
					showToast(getContext(), getResources().getString(R.string.wd_getBankCardErr_txt));
				}
			}});
	}
	
	/**
	 * Must run after initView because it writes into mBalanceTextId. A missing EXTRA_BANKCOUNT
	 * extra gives 0.
	 */
	private void setData() {
		mBalanceStr = getIntent().getStringExtra(EXTRA_BALANCE);
		mBalanceTextId.setText(getFormatBalanceToString(mBalanceStr));
		mBankCount = getIntent().getIntExtra(EXTRA_BANKCOUNT, 0);
	}
	
	private void setTitle() {
		((TextView)findViewById(R.id.head_title_id)).setText(getResources().getString(R.string.wd_deposit_txt));
		
		TextView rightTxtView = (TextView)findViewById(R.id.head_right_txt_id);
		rightTxtView.setText(getResources().getString(R.string.wd_deposit_detail_txt));
	}
	
	/**
	 * Confirming stores the entity with the introduce flag set, so the next wdUnIntro call skips
	 * this dialog and opens WdDspositCerActivity directly.
	 */
	private void showWdDialog(final XihaPayStateEntity entity) {
		final AlertDialog dialog = initAlertDialog(R.string.dialog_self_title2, R.string.dialog_self_msg2, R.string.dialog_ok_txt2);
		setDialogSuccess(new DialogSuccess() {
			@Override
			public void onDialogSuccess() {
				if(getDbManager().hasXihaStatue(entity)) {
					getDbManager().updateXihaState(entity);
				}
				else {
					getDbManager().addXihaStatue(entity);
				}
				startActivity(new Intent(getContext(), WdDspositCerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
			}
		});
		setDialogCancel(new DialogCancel() {
			@Override
			public void onDialogCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	final void wdPass() {
		gotoGetMoney();
	}
	
	final void wdUnIntro() {
		XihaPayStateEntity entity = new XihaPayStateEntity();
		entity.setUsername(getUsername());
		entity.setIntroduceWd("1");
		// Once the intro is recorded as read, the dialog is skipped.
		if(getDbManager().isXihaReadIntroduceWd(getUsername())) {
			startActivity(new Intent(getContext(), WdDspositCerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}
		else {
			showWdDialog(entity);
		}
		
	}
	
	/**
	 * The status string ("wd_status_wait" or "wd_status_fail") goes to the next screen under
	 * wd_status_key.
	 */
	final void wdWaitOrUnpass(String status) {
		Intent intent = new Intent(getContext(), WdWaitVertifyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("wd_status_key", status);
		intent.putExtra("cerIn", CER_WAIT_FROM_VALUE);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wd_deposit_list);
		
		//设置标题
		setTitle();
		
		//初始化view
		initView();
		
		// Runs last because it needs the views found in initView.
		setData();
		

	}

	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		// goBack runs first, and then super still handles the back key as usual.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The count is fetched only while it is zero, so a nonzero count from the Intent or an
		// earlier fetch is kept. Returning from AddCardActivity with no cards triggers a fresh
		// request.
		if(mBankCount == 0) {
			requestBankCardCount();
		}
	};
}
