/*
 * Shows one grant project passed in through the intent and lets the user claim it. onCreate reads
 * the GrantProjectEntity extra, fills the text views from it, and greys out the claim button when
 * the project state is SUCCESS, GETTING or OVER. A click on the claim button first checks the
 * cached profile's certification flag. If that flag reads "no", the certification status is
 * fetched through the base class request helpers; otherwise the claim is posted directly after a
 * network check. A successful claim opens OrderDetails with fields taken from the response and
 * closes this screen.
 */
package com.ixnenor.wallet.ui.grant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.GrantProjectEntity;
import com.ixnenor.wallet.bean.GrantProjectEntity.GrantStateEnum;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.WBaseActivity.HttpSuccess;
import com.ixnenor.wallet.ui.ordercenter.OrderDetails;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 查看授权申请状态，包含等待授权，也包含
 * 已经转账授权
 */
public class GrantStateActivity extends GrantBaseActivity {
	
	/*
	 * 准备跳转到此页面，需要传递参数
	 */
	private GrantProjectEntity mLocalEntity; 
	/**
	 * Intent extra key under which callers must put a Serializable GrantProjectEntity; onCreate
	 * casts it without a null check and initViews dereferences it at once, so the extra has to be
	 * present.
	 */
	public final static String EXTRA_PROJECT_ENTITY = "projectEntity";
	
	private ImageView mBackImg ; //回退
	private TextView mTitleTxt,mIntroTxt,mStateTxt,mEndTimeTxt,mBalanceTxt; // 名称、描述、状态、截止日期、金额
	private RelativeLayout mMainRelaLayout; 
	Button mGetBtn;//领取
	
	/**
	 * Shared by the on-screen back image and the hardware back key; it only finishes, and no
	 * result is set for the caller.
	 */
	final void goBack(){
		finish();
	}
	
	/**
	 * Binds both click targets to the single listener, then copies the project fields into the
	 * text views; it reads mLocalEntity, so onCreate must assign that field first.
	 */
	private void initViews(){
		mGetBtn = (Button) findViewById(R.id.get_grant_btn);
		mGetBtn.setOnClickListener(listener);
		mBackImg= (ImageView) findViewById(R.id.payGoBack);
		mBackImg.setOnClickListener(listener);
		
		mTitleTxt = (TextView) findViewById(R.id.TitleStr);
		mIntroTxt = (TextView) findViewById(R.id.activity_grant_intro);
		mStateTxt = (TextView) findViewById(R.id.activity_grant_state);
		mEndTimeTxt = (TextView) findViewById(R.id.activity_grant_ddl);
		mBalanceTxt = (TextView) findViewById(R.id.activity_grant_balance);
		mMainRelaLayout = (RelativeLayout) findViewById(R.id.grant_mian_layout);
		
		// 控件初始化，文本数据初始化
		mEndTimeTxt.setText(getString(R.string.grant_end_date) + mLocalEntity.getProEndTime());
		mTitleTxt.setText(mLocalEntity.getProName());
		mIntroTxt.setText(mLocalEntity.getProIndroduction());
		// The state label comes from the enum's own string mapping of getEndState(); operaUI later
		// puts the same text on the disabled button.
		mStateTxt.setText(GrantStateEnum.getEnumStr(mLocalEntity.getEndState()));
		mBalanceTxt.setText(mLocalEntity.getAmount());
		
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grant);
        // This must run before initViews and operaUI, because both read mLocalEntity.
        mLocalEntity = (GrantProjectEntity) this.getIntent().getSerializableExtra(EXTRA_PROJECT_ENTITY);
        initViews();
        // Changes the button only for finished states; any other state leaves the default,
        // clickable claim button.
        operaUI(mLocalEntity.getEndState());
		
	};
    //控制按钮点击事件，在2000ms后才可再次点击
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mGetBtn.setClickable(true);
        }
    };
	//点击事件回调方法
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
		  if(v.getId() == R.id.get_grant_btn){
	            // 限定再次点击的时间
	            mGetBtn.setClickable(false);
	            // A new Timer is made on each click, and its task only sends an empty message
	            // after 2000 ms; the button stays unclickable until then, so repeated taps within
	            // two seconds are ignored.
	            Timer timer = new Timer();
	            TimerTask task = new TimerTask(){
	                public void run() {
	                    Message message = new Message();
	                    handler.sendMessage(message);
	                }  
	            };  
	            timer.schedule(task, 2000);
			/*直接判断本次授权领取是否已经认证*/
			boolean is_cert = ProFileEntity.getInstance(
					getApplicationContext()).getIs_cert().equals(
							"no");
			// is_cert is true when the cached profile flag equals "no". In that case the server is
			// asked for the real status before claiming; otherwise the claim goes ahead after a
			// network check.
			if (is_cert) {
				//先做判断，如果未认证，则提示去认证
				judgeCertify();
			} else if (!Config.hasInternet(GrantStateActivity.this)) {
				Config.showNetWorkWarring(GrantStateActivity.this);
			} else {
				// The progress shown here is hidden by the failure callbacks or by onFinish in
				// requestGrant.
				Config.showProgress(GrantStateActivity.this,
						R.string.submmiting);
				requestGrant();
			}		
	        }else if(v.getId() == R.id.payGoBack){
	            // 点击“回退”按钮
	            goBack();
	        }		
		}
	};
	//校验本次领取动作是否已经进行过实名认证
	final void judgeCertify(){
		initHttpRequest(Config.BASE_URL_WD
				+ Config.WD_VERTIFY_SEARCH, new RequestParams(), true);
		setHttpSuccess(new HttpSuccess() {

			@Override
			public void onHttpSuccess(JSONObject response)
					throws JSONException {
				JSONObject data = response.getJSONObject("data");
				if (response.has("retcode")
						&& response.getString("retcode").equals(
								"0000")) {
					String status = data.getString("status");
					// For example, {"retcode":"0000","data":{"status":"ATP"}} leads to
					// requestGrant. A "0000" reply with any other status, or any other retcode,
					// leads to showCertifyTips.
					if (status.equals("ATP")) {
						/*已经实名认证*/
						if (!Config.hasInternet(GrantStateActivity.this)) {
							Config.showNetWorkWarring(GrantStateActivity.this);
						} else {
							Config.showProgress(GrantStateActivity.this,
									R.string.submmiting);
							requestGrant();
						}
					} else {
						/*尚未实名认证*/
						showCertifyTips();
					}
				} else {
					/*尚未实名认证*/
					showCertifyTips();
				}
			}
		});
	}
	// 更改界面UI，传入授权状态

	private void operaUI(GrantStateEnum mState) {
		// 如果已经授权成功，或者正在转款，或者已经过期
		if (mState.equals(GrantStateEnum.SUCCESS)
				|| mState.equals(GrantStateEnum.GETTING)
				|| mState.equals(GrantStateEnum.OVER)) {
			//设置本页面背景颜色为灰：银行认证等级模板颜色
			mMainRelaLayout.setBackgroundColor(Color.rgb(207, 216, 220));
			//按钮不可在点击，设置按钮文字、按钮背景颜色
			mGetBtn.setBackgroundResource(R.drawable.registerbg_bk_hui);
			// Once the state is final, the button is greyed, made unclickable and relabelled with
			// the state text; an OVER project, for example, shows the OVER label instead of the
			// claim text.
			mGetBtn.setClickable(false);
			mGetBtn.setText(GrantStateEnum.getEnumStr(mLocalEntity.getEndState()));
			mStateTxt.setTextColor(getResources().getColor(R.color.calcu_error_background_blue));
		}

	}

	// 领取方法
	final void requestGrant() {
        // Posts prj_key plus the OS info parameters, with the session cookie and a 60000 ms
        // timeout, to the claim URL; GrantVerifyBankResultActivity builds the same request.
        AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
        String url = Config.GRANT_GET_MONRY_URL;
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("prj_key", mLocalEntity.getProKey());
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        
        client.post(url, params, new JsonHttpResponseHandler(){
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
            	throwable.printStackTrace();
                // Both failure overloads hide the progress and show the throwable's message;
                // onFinish hides it again whatever the outcome.
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                // Only HTTP 200 is handled. Retcode "0000" opens the order details, "2002" sends
                // the user to log in again, and any other code toasts the server's retmsg; a reply
                // without retcode is only logged.
                if (statusCode == 200) {
                    Config.putLog(response.toString());

                    try {                     
                        if (response.has("retcode")) {
                            String state = response.getString("retcode");
                            Intent intent = new Intent();
                            if (state.equals("0000")) {
                                // On success a broadcast with the LOGIN_OR_LOGOUT action is sent
                                // before navigating. The new screen gets confirm_time, prj_name,
                                // confirm_type and amount from the data object, plus the fixed
                                // status, busi_type and from values.
                                Intent reLoginIntent = new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
                                sendBroadcast(reLoginIntent);
                                intent.setClass(GrantStateActivity.this, OrderDetails.class);
                                intent.putExtra("confirm_time", response.getJSONObject("data").getString("confirm_time"));
                                intent.putExtra("prj_name", response.getJSONObject("data").getString("prj_name"));
                                intent.putExtra("confirm_type", response.getJSONObject("data").getString("confirm_type"));
                                intent.putExtra("amount", response.getJSONObject("data").getString("amount"));
                                intent.putExtra("status", 3);
                                intent.putExtra("busi_type", 101);
                                intent.putExtra("from", 21);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                                // Finishing after starting OrderDetails keeps the claimed project
                                // page out of the back stack.
                                finish();
                                
                            } else if (state.equals("2002")) {
                            	/*重新登录*/
                                Config.reLogin(GrantStateActivity.this);
                            } else {
                                // 领取失败，提示失败原因
                                Toast.makeText(getApplicationContext(),
                                        response.getString("retmsg"),
                                        Toast.LENGTH_SHORT).show();
                                Config.hideProgress();
                            }
                        }
                    } catch (Exception e) {
                        // A data field missing from the reply throws JSONException here; it is
                        // only printed, so neither a toast nor navigation happens.
                        e.printStackTrace();
                    }

                }
            }
        });
	}

	// 菜单、后退键响应事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes on back, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果点击的是“回退”键，直接退出
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	};
	
	//未认证时候提示
	final void showCertifyTips() {
		// Cancel just dismisses the dialog; the positive button hands off to the payment plugin's
		// bind-card list with the profile's bind id, and touches outside the dialog do not dismiss
		// it.
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.no_authentication)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.string_go_certify,
						new DialogInterface.OnClickListener() {
				/*认证流程*/
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								com.yiji.superpayment.SuperPaymentPlugin
										.startBindCardList(getContext(),
												ProFileEntity.getInstance(
														getApplicationContext())
														.getYjf_bind_id(),
												0);
							}
						}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume here and its pause in onPause to the analytics agent, so
		// each session is paired.
		MobclickAgent.onResume(GrantStateActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(GrantStateActivity.this);
	}
}
