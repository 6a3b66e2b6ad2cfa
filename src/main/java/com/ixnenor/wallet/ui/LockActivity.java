/*
 * Gesture-pattern lock screen that lets the user set a pattern, confirm it, or change it, or first
 * confirm the login password on the server. The "from" extra picks the starting layout, and
 * through toWhere it also picks where to go when done: the gesture-switch screen, the
 * security-setting screen, or a profile fetch that opens the main screen. Drawn patterns arrive in
 * onPatternDetected, which moves a step counter (1 draw, 2 draw again, 3 compare) that updateView
 * renders. A matching pair is saved in the "datas" preferences under "lockdata" plus the user
 * name. checkPassword and getProfile post to the server with the stored session cookie.
 */
package com.ixnenor.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.ui.set.GestureSwitchActivity;
import com.ixnenor.wallet.ui.set.SecuritySettingActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.views.CircleImageView;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.ixnenor.wallet.views.LockPatternView;
import com.ixnenor.wallet.views.LockPatternView.Cell;
import com.ixnenor.wallet.views.LockPatternView.DisplayMode;
import com.ixnenor.wallet.views.LockPatternView.OnPatternListener;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LockActivity extends Activity implements OnPatternListener {
    private LockPatternView lockPatternView;
    private TextView tv_set_tips;
    private TextView tv_ignore;
    private TextView tv_login_tips;
    private TextView tv_title_text;
    private ImageButton btn_back;
    /**
     * The "datas" preferences hold userid, username and the saved pattern, and this one editor is
     * reused for every pattern write.
     */
    private Editor editor;
    private SharedPreferences preferences;
    /**
     * The first drawing of the pair; null means the next detected pattern is treated as a first
     * drawing, and STEP_1 sets it back to null.
     */
    private List<Cell> choosePattern;
    /**
     * Whether the second drawing equalled the first; it is read by STEP_3 in updateView and by the
     * ok button.
     */
    private boolean confirm = false;

    private static final int STEP_1 = 1; // 设定密碼
    private static final int STEP_2 = 2; // 确认密碼
    private static final int STEP_3 = 3; // 完成
    /**
     * Holds STEP_1 to STEP_3, though some checks below compare it with the plain numbers 1, 2 and
     * 3.
     */
    private int step;
    private String username;
    private String userid;
    /**
     * Saved pattern string, read only in mode 1; if it is null or empty, there is no old pattern
     * to verify and mode 1 behaves like first setting.
     */
    private String graphics_pass;
    RelativeLayout rl_lock, rl_login_pass;
    EditTextWithDel et_login_pass;
    /**
     * from selects the mode (1, 2, 4, 5 or anything else), which sets both the starting layout and
     * the exit target in toWhere.
     */
    int from = 0, to = 0;
    /**
     * Becomes true once the old pattern is drawn correctly in mode 1, so later drawings count as
     * the new pattern rather than as another check.
     */
    private Boolean pass_right = false;
    private CircleImageView mCircleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        super.onCreate(savedInstanceState);
        Config.setMIUITitle(this, R.color.five_main_title_color, true);
        setContentView(R.layout.activity_lock);
        ExitApplication.getInstance().addActivity(this);
        preferences = this.getSharedPreferences("datas", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Missing values fall back to "", so with no stored user name the pattern key is just
        // "lockdata".
        userid = preferences.getString("userid", "");
        username = preferences.getString("username", "");
        // The views must be looked up here, because the mode branch below sets their visibility
        // and text straight away.
        initViews();
        Intent it = this.getIntent();
        from = it.getIntExtra("from",0);
        to = it.getIntExtra("to",0);

        // Mode 1 changes a pattern; when none is stored, the title switches to the set-pattern
        // title.
        if(from==1){
            graphics_pass = preferences.getString("lockdata" + username, null);
            rl_lock.setVisibility(View.VISIBLE);
            rl_login_pass.setVisibility(View.GONE);
           if(TextUtils.isEmpty(graphics_pass)) {
               tv_title_text.setText(R.string.lock_set_title);
           }
        }else  if(from==2){
            rl_lock.setVisibility(View.GONE);
            rl_login_pass.setVisibility(View.VISIBLE);
            tv_title_text.setText(R.string.lock_title);
            Config.showSoftInput(et_login_pass);
        }else if(from==4){
            tv_ignore.setText(R.string.lock_ignore);
            tv_ignore.setVisibility(View.VISIBLE);
            tv_ignore.setEnabled(false);
            btn_back.setVisibility(View.VISIBLE);
            tv_title_text.setText(R.string.lock_title);
            rl_lock.setVisibility(View.VISIBLE);
            rl_login_pass.setVisibility(View.GONE);
        }else if(from==5){
            tv_ignore.setText(R.string.lock_ignore);
            tv_ignore.setVisibility(View.GONE);
            tv_ignore.setEnabled(false);
            btn_back.setVisibility(View.VISIBLE);
            tv_title_text.setText(R.string.lock_title);
            rl_lock.setVisibility(View.VISIBLE);
            rl_login_pass.setVisibility(View.GONE);
        }else{
            tv_ignore.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
            tv_title_text.setText(R.string.lock_title);
            rl_lock.setVisibility(View.VISIBLE);
            rl_login_pass.setVisibility(View.GONE);
        }
        step = STEP_1;
        updateView();
    }

    /**
     * Posts the user id and the typed password. Retcode "0000" swaps the password panel for the
     * pattern panel and hides the keyboard, "2002" goes to Config.reLogin, and any other retcode
     * toasts retmsg. The progress dialog is shown by the caller and hidden here on failure and on
     * finish.
     */
    private void checkPassword(String password) {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", userid);
        params.put("password",password);
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.post("https://api.campus-wallet.example/app/v4/check_login_password", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗YYYYYYYYYYYY");
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Config.putLog("XXXXXXXXXXXY服务器连接失敗JSONObjectYYYYYYYYYYYY" + statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable,getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only status 200 is handled. A reply without retcode is silently ignored, and
                // JSON errors are printed and swallowed.
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器连接成功YYYYYYYYYYYY");
                    Config.putLog(response.toString());
                    try {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            if (retcode.equals("0000")) {
                                rl_login_pass.setVisibility(View.GONE);
                                rl_lock.setVisibility(View.VISIBLE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_login_pass.getWindowToken(), 0);
                            } else if (retcode.equals("2002")) {
                                Config.reLogin(LockActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registering this activity as the pattern listener is what routes finished drawings to
     * onPatternDetected.
     */
    private void initViews(){
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(this);
        btn_back = (ImageButton) findViewById(R.id.iv_back);
        rl_login_pass = (RelativeLayout) findViewById(R.id.rl_login_pass);
        rl_lock = (RelativeLayout) findViewById(R.id.rl_lock);
        tv_title_text = (TextView) findViewById(R.id.tv_title);
        tv_set_tips = (TextView) findViewById(R.id.lock_tv_tip);
        tv_ignore = (TextView) findViewById(R.id.ignore);
        tv_login_tips = (TextView) findViewById(R.id.lock_tv_pattern_tip);
        et_login_pass = (EditTextWithDel) findViewById(R.id.et_login_pass);
        mCircleImageView = (CircleImageView) findViewById(R.id.circleImageView);
    }

    /**
     * next is 1 only when updateView calls this after a confirmed pair, and only mode 5 reads it.
     * For example, from 5 with next 0 (back or ignore) opens GestureSwitchActivity with no toast,
     * while mode 4 always shows the success toast.
     */
    private void toWhere(int next){
        Intent it = new Intent();
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on this activity as the
        // next one starts.
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        switch (from){
            case 4:
                Toast.makeText(this, R.string.lock_set_success, Toast.LENGTH_SHORT).show();
                it.setClass(this, SecuritySettingActivity.class);
                startActivity(it);
                this.finish();
                break;
            case 5:
                if(next==1)Toast.makeText(this, R.string.lock_set_success, Toast.LENGTH_SHORT).show();
                it.setClass(this, GestureSwitchActivity.class);
                startActivity(it);
                this.finish();
                break;
            // Every other mode, including 1 and 2, does not finish here; getProfile's success
            // callback opens the main screen and finishes.
            default:
                getProfile();
                break;

        }
    }
    /**
     * 更新界面状态
     */
    private void updateView() {
        // Renders the current step. STEP_1 resets to a blank first drawing, STEP_2 asks for the
        // same pattern again, and STEP_3 either saves the pattern and leaves or shows a mismatch.
        switch (step) {
            case STEP_1:
                choosePattern = null;
                confirm = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                // In mode 1 with a saved pattern, the tip is left unchanged while the old pattern
                // is awaited; onPatternDetected sets the draw tip after the old one matches.
                if(from==1&&!TextUtils.isEmpty(graphics_pass)){
                }else {
                    tv_set_tips.setText(R.string.lock_draw_pattern);
                }
                break;

            case STEP_2:
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                tv_set_tips.setText(R.string.lock_draw_again);
                tv_login_tips.setVisibility(View.VISIBLE);
                break;

            case STEP_3:
                // commit writes synchronously, so the pattern is on disk before toWhere leaves the
                // screen.
                if (confirm) {
                    lockPatternView.disableInput();
                    tv_login_tips.setVisibility(View.INVISIBLE);
                    tv_set_tips.setText(R.string.lock_set_done);
                    editor.putString("lockdata" + username, LockPatternView.patternToString(choosePattern));
                    editor.commit();
                    toWhere(1);
                } else {
                    tv_login_tips.setVisibility(View.VISIBLE);
                    lockPatternView.setDisplayMode(DisplayMode.Wrong);
                    lockPatternView.enableInput();
                    tv_set_tips.setText(R.string.lock_not_same);
                }
                break;
        }
    }
    /**
     * Shows progress and posts the user id with the "no_ykt_balance" flag. On "0000" it broadcasts
     * the whole reply as PROFILE, stores real_name and the data object, opens FiveMainActivity on
     * tab 0 with from 27, broadcasts LOGIN_OR_LOGOUT and finishes. A reply without data or
     * real_name throws before anything is sent, so the screen stays.
     */
    public void getProfile(){
        Config.showProgress(this, R.string.please_wait_loading);
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(getApplicationContext());
        // Unlike onCreate, a missing userid defaults to null here.
        params.put("userid", preferences.getString("userid", null));
        params.put("no_ykt_balance", "yes");
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.post("https://api.campus-wallet.example/app/v5/profile", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                throwable.printStackTrace();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.showThrowableMsg(throwable,getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }
            @Override
            public void onSuccess( int statusCode,
                                   Header[] headers,  JSONObject response) {
                try {
                    if (statusCode == 200) {
                        if (response.has("retcode")) {
                            String retcode = response.getString("retcode");
                            if (retcode.equals("0000")) {
                                Intent i = new Intent("com.ixnenor.wallet.PROFILE");
                                i.putExtra("profile", response.toString());
                                // Setting the package limits the broadcast to receivers inside
                                // this app.
                                i.setPackage(getPackageName());
                                SharedPreferences datas = getApplicationContext().getSharedPreferences("datas", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = datas.edit();
                                editor1.putString("currentuser", new JSONObject(response.toString()).getJSONObject("data").getString("real_name"));
                                editor1.putString("currentuser_profile",new JSONObject(response.toString()).getJSONObject("data").toString());
                                // apply writes in the background but updates the in-memory values
                                // at once, before the broadcasts below.
                                editor1.apply();
                                sendBroadcast(i);
                                Intent it0 = new Intent();
                                it0.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                it0.setClass(LockActivity.this, FiveMainActivity.class);
                                it0.putExtra("tab_index", 0);
                                it0.putExtra("from", 27);
                                startActivity(it0);
                                Intent it = new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT");
                                sendBroadcast(it);
                                LockActivity.this.finish();
                            } else if (retcode.equals("2002")) {
                                Config.reLogin(LockActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clicks on ids that are not listed fall to toWhere(0), the same as ignore.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ignore:
                toWhere(0);
                break;
            case R.id.login:
                String password = et_login_pass.getText().toString();
                // Empty input is rejected locally, and missing network is warned about, before any
                // request or progress dialog.
                if(TextUtils.isEmpty(password)){
                    Toast.makeText(this,"旧密码不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Config.hasInternet(this)) {
                    Config.showNetWorkWarring(this);
                    return;
                }
                Config.showProgress(this, R.string.please_wait_loading);
                checkPassword(password);
                break;

            case R.id.iv_back:
                LockActivity.this.finish();
                break;
            // At step 2, confirm is still false from the STEP_1 reset, so this forces the mismatch
            // state. At step 3 with a matching pair, it saves again and leaves through toWhere(0).
            // Otherwise the click does nothing.
            case R.id.ok:
                if (step == 2) {
                    step = STEP_3;
                    updateView();
                } else if (step == 3 && confirm) {
                    editor.putString("lockdata" + username, LockPatternView.patternToString(choosePattern));
                    editor.commit();
                    toWhere(0);
                }else{
                    return;
                }
                break;
            default:
                toWhere(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through toWhere(0) in every mode except 4, where the default
        // handling finishes the activity; for example, back in mode 2 fetches the profile and
        // opens the main screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && from != 4) {
            toWhere(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener interface requires these, but start, clear and per-cell events need no action
     * here.
     */
    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {

        // Drawings under four cells are marked wrong and leave the step and choosePattern
        // unchanged.
        if (pattern.size() < 4) {
            Toast.makeText(this, R.string.lock_at_least_four, Toast.LENGTH_LONG).show();
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            return;
        }
        if (choosePattern == null) {
            choosePattern = new ArrayList<Cell>(pattern);
            // Mode 1 check: the drawing is compared with the saved string, and choosePattern is
            // cleared either way. On a match, step 1 restarts the pair and the tip is overridden.
            // For example, matching once, then drawing the new pattern twice, saves it.
            if(from==1&&!pass_right&&!TextUtils.isEmpty(graphics_pass)){
                choosePattern=null;
                if(pattern.equals(LockPatternView.stringToPattern(graphics_pass))){
                    pass_right = true;
                    step = 1;
                    updateView();
                    tv_set_tips.setText(R.string.lock_draw_pattern);
                }else{
                    lockPatternView.setDisplayMode(DisplayMode.Wrong);
                    Toast.makeText(this, R.string.lock_old_wrong, Toast.LENGTH_LONG).show();
                }
            }else {
                step = STEP_2;
                updateView();
            }
            return;
        }
        // List.equals compares element by element in order, so the same cells drawn in a different
        // order do not confirm.
        if (choosePattern.equals(pattern)) {
            confirm = true;
        } else {
            confirm = false;
        }
        step = STEP_3;
        updateView();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The analytics agent's pause and resume calls are paired with the lifecycle callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The avatar is reloaded on every resume, so a changed address shows up. An empty address
        // leaves the view as it is.
        String imageUrl = SharePrefenceManager.getLoginAvaterData(getApplicationContext());
        if (!TextUtils.isEmpty(imageUrl)){
            Glide.with(this).load(imageUrl).into(mCircleImageView);
        }
    }
}
