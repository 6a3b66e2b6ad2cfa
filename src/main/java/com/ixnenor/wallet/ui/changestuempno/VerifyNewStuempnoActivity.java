/*
 * Lets the user enter their name and a new student number, checks that number with the server and
 * moves on to phone verification. onCreate keeps the launching intent and reads the user id;
 * onResume reads the school id. StuempnoFormWatcher keeps name and new_stuempno current and
 * enables btn_next. Pressing it checks connectivity, shows a progress dialog and calls
 * checkStuempno. A "0000" reply goes to parseYKTStatus. It compares the card holder's name with
 * the typed name and the intent's "real_name", and checks that the new number differs from the old
 * one. It then forwards the launching intent, with its extras, to
 * ChangeStuempnoVerifyPhoneActivity.
 */
package com.ixnenor.wallet.ui.changestuempno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 输入新学号界面
 */
public class VerifyNewStuempnoActivity extends XifuBaseActivity {

    /**
     * Package-visible so StuempnoFormWatcher can read the inputs and toggle btn_next directly.
     */
    EditTextWithDel et_name, et_new_stuempno;
    Button btn_next;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Intent extra_intent;
    private String userid = "";
    private String school_id = "";
    /**
     * Trimmed values written by StuempnoFormWatcher; checkStuempno and parseYKTStatus read them at
     * click time.
     */
    String name = "";
    String new_stuempno = "";
    /**
     * One watcher instance serves both input fields.
     */
    TextWatcher tw1 = new StuempnoFormWatcher(this);

    // 检查所输入的学号
    private void checkStuempno(String stuempno) {
        // Posts the user id, the student number and school_id; school_id is filled in onResume,
        // which runs before any click can happen.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", userid);
        params.put("stuempno", stuempno);
        params.put("school_id", school_id);
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60 * 1000);
        client.post("https://api.service.example/app/v4/ykt_status", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(final int statusCode,
                                          final Header[] headers, final String s, final Throwable throwable) {
                        // String-body failure: logs, hides the progress dialog and shows a message
                        // derived from the throwable.
                        Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                        throwable.printStackTrace();
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable,
                                getApplicationContext());
                    }

                    @Override
                    public void onFailure(final int statusCode,
                                          final Header[] headers, final Throwable throwable,
                                          final JSONObject errorResponse) {
                        // JSON-body failure: logs the status code, then the same hide-and-report
                        // steps.
                        Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY"
                                + statusCode);
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Config.hideProgress();
                        Config.showThrowableMsg(throwable,
                                getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Config.hideProgress();
                    }

                    @Override
                    public void onSuccess(final int statusCode,
                                          final Header[] headers, final JSONObject response) {
                        // Non-200 replies and replies without "retcode" end with no message to the
                        // user.
                        if (statusCode == 200) {
                            Config.putLog("XXXXXXXXXXXY服务器连接成功YY一卡通充值YYYYYYYYYY");
                            try {
                                if (response.has("retcode")) {
                                    final String retcode = response
                                            .getString("retcode");

                                    Config.putLog("返回碼：" + retcode);
                                    // Only "0000" moves on; other codes besides 2002 show the
                                    // server's "retmsg" as a toast.
                                    if (retcode.equals("0000")) {
                                        Config.putLog(response.toString());
                                        parseYKTStatus(response);
                                    } else if (retcode.equals("2002")) {// 重新登录
                                        Config.reLogin(VerifyNewStuempnoActivity.this);
                                    } else {
                                        final String retmsg = response.getString("retmsg");
                                        Toast.makeText(getApplicationContext(),
                                                retmsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    private void initViews() {
        et_name = (EditTextWithDel) findViewById(R.id.et_name);
        et_new_stuempno = (EditTextWithDel) findViewById(R.id.et_new_stuempno);
        btn_next = (Button) findViewById(R.id.btn_next);

        et_name.addTextChangedListener(tw1);
        et_new_stuempno.addTextChangedListener(tw1);

    }

    /**
     * Needs the reply's data.custname, the intent's "real_name" and "stuempno" extras, and the
     * new_stuempno field set by the watcher.
     */
    final void parseYKTStatus(final JSONObject response) {
        // The target is changed before any check, so the intent points at the phone-verification
        // screen even when no activity is started.
        extra_intent.setClass(VerifyNewStuempnoActivity.this, ChangeStuempnoVerifyPhoneActivity.class);
        try {
            final JSONObject data = response.getJSONObject("data");
            // This local shadows the field; this.name below is the name the user typed.
            final String name = data.getString("custname");//一卡通姓名
            String name_not_enc = extra_intent.getStringExtra("real_name");
            String old_num = extra_intent.getStringExtra("stuempno");
            // All three names must match exactly: custname "A", typed "A" and "real_name" "A"
            // pass, while a typed "B" shows the wrong-name toast.
            if(name.equals(this.name) && name.equals(name_not_enc)){
                extra_intent.putExtra("real_name", name);
                // If the intent has no "stuempno", old_num is null, this call throws and the catch
                // below only prints it, so nothing is shown.
                if(!old_num.equals(new_stuempno)) {
                    // Added to the intent's existing extras so the next screen gets both the old
                    // and the new number.
                    extra_intent.putExtra("new_stuempno", new_stuempno);
                    extra_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(extra_intent);
                }else {
                    Toast.makeText(VerifyNewStuempnoActivity.this,"新旧学号不能一样！",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(VerifyNewStuempnoActivity.this,"姓名不对，只能修改成自己的学号",Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickEvent(final View v) {
        switch (v.getId()) {
            case R.id.backButton:
                this.finish();
                break;
            case R.id.btn_next:
                // Offline, it warns and returns without showing progress or sending the check.
                if (!Config.hasInternet(VerifyNewStuempnoActivity.this)) {
                    Config.showNetWorkWarring(VerifyNewStuempnoActivity.this);
                    return;
                } else {
                    Config.showProgress(
                            VerifyNewStuempnoActivity.this,
                            R.string.btn_please_wait);
                    // Sends the trimmed value the watcher last stored, which is non-empty whenever
                    // the button is enabled.
                    checkStuempno(new_stuempno);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_new_student_number);
        Config.setMIUITitle(this);
        ExitApplication.getInstance().addActivity(this);
        preferences = getSharedPreferences("datas",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Null when no user id was saved; checkStuempno posts it as is.
        userid = preferences.getString("userid", null);
        // Kept and reused by parseYKTStatus as the outgoing intent to the next screen.
        extra_intent = getIntent();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // for Umeng Statistics
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // for Umeng Statistics
        MobclickAgent.onResume(this);
        // Read on each resume; if the extra is absent, school_id keeps its empty default.
        if (extra_intent.hasExtra("school_id")) {
            school_id = extra_intent.getStringExtra("school_id");
        }
    }
}
