/*
 * First step of password recovery. It takes a phone number and asks the server to send a
 * verification code to it. A text watcher enables the Next button only while the trimmed input is
 * 11 characters long. A click checks the number with Config.isMobileNO and checks connectivity,
 * shows a progress dialog and calls RegistByAsyncHttpClientPost. On retcode "0000" it opens
 * RetrievePwdNext with the number in the "mobile" extra, "2002" triggers Config.reLogin, and other
 * codes toast the server's retmsg.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RetrievePwd extends XifuBaseActivity {
    EditTextWithDel et_phone_num;
    Button btn_next;
    /**
     * Written by both the text watcher and the click listener. The click value is the one sent to
     * the server.
     */
    String phone;

    private void initeWidgets() {
        et_phone_num = (EditTextWithDel) findViewById(R.id.et_phone_num);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                phone = et_phone_num.getText().toString().trim();
                // A pure length check: "13800000000" has 11 characters and enables the button,
                // "1380000000" has 10 and disables it. Format checking is left to the click
                // handler.
                if ((!TextUtils.isEmpty(phone)) && (phone.length() == 11)) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the field without trimming, so surrounding spaces reach
                // Config.isMobileNO and, if it accepts them, the request.
                phone = et_phone_num.getText().toString();
                if (!Config.isMobileNO(phone)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.input_correct_mobile_num,Toast.LENGTH_SHORT).show();
                    return;
                }
                // An invalid number or a missing connection returns before any progress dialog is
                // shown, so nothing needs to be hidden on those paths.
                if (!Config.hasInternet(RetrievePwd.this)) {
                    Config.showNetWorkWarring(RetrievePwd.this);
                    return;
                }
                Config.showProgress(RetrievePwd.this, R.string.sending);
                // 申请验证码
                RegistByAsyncHttpClientPost(phone);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void RegistByAsyncHttpClientPost(final String mobile) {
        // Sends the number plus the OS fields from Config.addOSInfo, with the stored session
        // cookie and a one-minute timeout. The outcome arrives asynchronously on the handler
        // below.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(this.getApplicationContext());
        params.put("mobile", mobile);
        client.addHeader("Cookie", Config.getSessionId(RetrievePwd.this));
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v4/verifycode_forget", params,
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Only a 200 status is handled. A reply with no "retcode" or with an
                        // unparsable "retmsg" ends silently, apart from the log.
                        if (statusCode == 200) {
                            Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                            String retcode = "";
                            try {
                                if (response.has("retcode")) {
                                    retcode = response.getString("retcode");
                                    Config.putLog("返回碼：" + retcode);
                                    if (retcode.equals("0000")) {
                                        Config.putLog(response.toString());
                                        Intent intent = new Intent(
                                                RetrievePwd.this,
                                                RetrievePwdNext.class);
                                        // Reorders an existing RetrievePwdNext to the front if one
                                        // is already in the task, rather than creating another.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        // mobile is final so the anonymous handler can pass the
                                        // exact number that was submitted to the next screen.
                                        intent.putExtra("mobile", mobile);
                                        startActivity(intent);
                                    } else if (retcode.equals("2002")) {
                                        Config.reLogin(RetrievePwd.this);
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                response.getString("retmsg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        throwable.printStackTrace();
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
                                + statusCode);
                        // Lets the base handler see the failure before the dialog is closed and
                        // the throwable's message is shown.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress dialog after every outcome, including the onSuccess
                        // branches that do not close it themselves.
                        super.onFinish();
                        Config.hideProgress();
                    }
                });
    }

    /**
     * Called from the layout for the back button. The Next button uses its own listener set in
     * initeWidgets.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrievepwd);
        Config.setMIUITitle(this); // MIUI
        ExitApplication.getInstance().addActivity(this);
        initeWidgets();
        // Must follow initeWidgets, because et_phone_num is only assigned there.
        Config.showSoftInput(et_phone_num);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果触笔是点击事件，执行下面程序
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // On a touch-down that reaches the activity itself, hides the keyboard of whichever view
        // has focus. The event is then still handed to the superclass.
        switch (

                event.getAction()

                ) {
            case MotionEvent.ACTION_DOWN:
                if (

                        getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null

                        ) {
                    m.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches MobclickAgent.onResume so the analytics agent can time this screen's visible
        // period.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
