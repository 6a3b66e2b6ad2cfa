/*
 * Lets the user claim a grant project identified only by the prj_key string extra. onCreate stores
 * the key, and onClickEvent, routed by view id, starts the claim through requestGrant after a
 * network check. requestGrant posts the same claim request as GrantStateActivity. It opens
 * OrderDetails on retcode "0000", goes to login on "2002" and toasts retmsg otherwise. The back
 * key opens GrantMainActivity rather than returning to the previous screen.
 */
package com.ixnenor.wallet.ui.grant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.ui.ordercenter.OrderDetails;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class GrantVerifyBankResultActivity extends XifuBaseActivity {
	
	/**
	 * Empty until onCreate copies the prj_key extra into it; it becomes null if the caller omitted
	 * that extra.
	 */
	private String prj_key = "";
	private Intent extra_intent;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GrantVerifyBankResultActivity.this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(GrantVerifyBankResultActivity.this);
	}

    /**
     * Matches GrantStateActivity.requestGrant in its parameters, cookie, 60000 ms timeout and
     * result handling, but takes the key from prj_key and sends no LOGIN_OR_LOGOUT broadcast on
     * success.
     */
    private void requestGrant(){
        AsyncHttpClient client = Config.getHttpClientWithParams(this, true);
        String url = Config.GRANT_GET_MONRY_URL;
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("prj_key", prj_key);
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        
        client.post(url, params, new JsonHttpResponseHandler(){
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                throwable.printStackTrace();
                // Each failure path hides the progress dialog shown by onClickEvent; onFinish
                // hides it again after every outcome.
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"+statusCode);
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
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                    Config.putLog(response.toString());

                    try {                     
                        if (response.has("retcode")) {
                            String state = response.getString("retcode");
                            Intent intent = new Intent();
                            if (state.equals("0000")) {

                                intent.setClass(GrantVerifyBankResultActivity.this, OrderDetails.class);
                                // The data object is read once and its four fields are forwarded.
                                // If a field is missing, the exception lands in the catch below
                                // and the user stays on this screen.
                                JSONObject orderM = response.getJSONObject("data");
                                intent.putExtra("confirm_time", orderM.getString("confirm_time"));
                                intent.putExtra("prj_name", orderM.getString("prj_name"));
                                intent.putExtra("confirm_type", orderM.getString("confirm_type"));
                                intent.putExtra("amount", orderM.getString("amount"));
                                intent.putExtra("status", 3);
                                intent.putExtra("from", 21);
                                intent.putExtra("busi_type", 101);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                                startActivity(intent);
                                finish();
                            } else if (state.equals("2002")) {
                                Config.reLogin(GrantVerifyBankResultActivity.this);
                            } else {
                                // 领取失败，提示失败原因
                                Toast.makeText(getApplicationContext(),
                                        response.getString("retmsg"),
                                        Toast.LENGTH_SHORT).show();
                                Config.hideProgress();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
	

    }

    
    // 触摸监听事件响应函数
    public void onClickEvent(View v) {

        // Back finishes this screen. The claim button checks connectivity before showing progress,
        // so no dialog is opened when no request will be sent.
        switch (v.getId()) {
        
        case R.id.payGoBack: // “回退”按钮，返回上级页面
        	finish();
            break;
        case R.id.do_beneficiary_grant: // “领取”按钮，发起领取请求
        {
            if(!Config.hasInternet(GrantVerifyBankResultActivity.this))
                Config.showNetWorkWarring(GrantVerifyBankResultActivity.this);
            else{
                Config.showProgress( GrantVerifyBankResultActivity.this, R.string.submmiting);
                Config.putLog("======"+prj_key);
                requestGrant();
            } 
            break;
        }
           
        default:
            break;
        }

    }

    // 菜单、后退键响应事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here: it opens GrantMainActivity, finishes this screen, and returns
        // true so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果点击的是“后退”键，返回授权主页面
            Intent intent = new Intent(this, GrantMainActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above must come before setContentView, because Android
        // throws if a feature is requested once content exists.
        super.onCreate(savedInstanceState);
        //设置页面布局文件
        setContentView(R.layout.activity_grant_verify_bank_result);
        Config.setMIUITitle(this);
        //将本页面添加到Activity管理类
        ExitApplication.getInstance().addActivity(this);
        extra_intent = getIntent();
        // prj_key is the only value this screen reads from its intent.
        prj_key = extra_intent.getStringExtra("prj_key");
    }
}
