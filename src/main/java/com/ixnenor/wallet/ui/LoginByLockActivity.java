/*
 * Unlocks a saved login with a drawn gesture pattern, or sends the user back to password login.
 * The screen reads this user's saved pattern from the "datas" preferences and compares each
 * finished gesture with it. It keeps a count of wrong tries that starts at five and is saved for
 * each user. A match resets the count and then either loads the profile and opens the main screen
 * or, when opened after the screen turned off, just closes. Running out of tries, the
 * forgot-pattern dialog or a server logout clears login data and opens LoginActivity; onCreate
 * must set the preferences and editors before initViews uses them.
 */
package com.ixnenor.wallet.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.utils.MyApplication;
import com.ixnenor.wallet.utils.SessionLocalManager;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.ixnenor.wallet.utils.authutils.AuthCodeController;
import com.ixnenor.wallet.views.CircleImageView;
import com.ixnenor.wallet.views.LockPatternView;
import com.ixnenor.wallet.views.LockPatternView.Cell;
import com.ixnenor.wallet.views.LockPatternView.DisplayMode;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Listens to the pattern view so that finished gestures reach onPatternDetected; the other
 * listener callbacks are left empty.
 */
public class LoginByLockActivity extends XifuBaseActivity implements
        LockPatternView.OnPatternListener {

    private TextView tv_times_tips;
    private TextView tv_forget_pass;
    private TextView tv_change_user;
    private TextView tv_username;
    SharedPreferences preferences;
    private SharedPreferences java_preferences;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor java_editor;
    /**
     * Wrong tries left before the saved login is wiped. onCreate reloads it from
     * "lock_error_times" plus username, with 5 as the default, so the count survives a restart;
     * each miss saves the lower value and a match removes the key.
     */
    private int error_times = 5;
    /**
     * The saved pattern, decoded from preferences and compared with equals, so the same cells must
     * be drawn in the same order. It stays null when no pattern is saved for username.
     */
    private List<Cell> lockPattern;
    private LockPatternView lockPatternView;
    /**
     * Time of the last back press, used by onKeyDown to require a second press within 2000 ms.
     */
    private long mExitTime;
    private ImageView iv_splash;
    private CircleImageView mCircleImageView;
    private Animation mFadeInScale;
    /**
     * The intent whose "fromScreenOff" extra onResume reads again; onNewIntent replaces it when
     * this instance is started again.
     */
    private Intent extra_intent;
    /**
     * When true, a correct pattern only finishes this screen instead of loading the profile.
     */
    private Boolean fromScreenOff = false;
    /**
     * Suffix for this user's pattern and error-count keys; if no username is saved it is empty, so
     * the keys are just "lockdata" and "lock_error_times".
     */
    String username = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("ScreenBroadcast", "LoginByLockActivity in onNewIntent");
        // Only stores the intent; its flag takes effect the next time onResume runs.
        extra_intent = intent;
    }

    /**
     * Does nothing when no pattern is saved for username, and then every view field stays null.
     * Otherwise it looks up the views, decodes the pattern and attaches listeners, using
     * preferences, editor and java_editor from onCreate.
     */
    private void initViews() {
        String lockpattern_inString = preferences.getString("lockdata" + username, null);
        if (lockpattern_inString != null) {
            mCircleImageView = (CircleImageView) findViewById(R.id.loginbylock_login_avatar);
            lockPattern = LockPatternView.stringToPattern(lockpattern_inString);
            lockPatternView = (LockPatternView) findViewById(R.id.loginbylock_pattern_lpv);
            lockPatternView.setOnPatternListener(this);

            tv_times_tips = (TextView) findViewById(R.id.loginbylock_times_tips);
            tv_forget_pass = (TextView) findViewById(R.id.loginbylock_forget_password);
            tv_change_user = (TextView) findViewById(R.id.loginbylock_change_user);
            tv_username = (TextView) findViewById(R.id.loginbylock_useraccount);

            iv_splash = (ImageView) findViewById(R.id.img_first_screen);

            tv_forget_pass.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder build = new AlertDialog.Builder(LoginByLockActivity.this);
                    build.setTitle(R.string.tips_).setMessage(R.string.logout_tips)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming clears login state on the device only and makes
                                    // no server call: the login flag, user id, this user's pattern
                                    // and error count, the bound card count, the session cookie
                                    // and the auth-code cache.
                                    Intent intent = new Intent(LoginByLockActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    editor.remove("isLogin");
                                    editor.remove("userid");
                                    editor.remove("lockdata" + username);
                                    editor.remove("lock_error_times" + username);
                                    editor.remove("binded_card_num");
                                    java_editor.remove("java_cookie");
                                    AuthCodeController.getInstance().updateAuthCodeCaChe("");
                                    // The cookie preferences are written in the background with
                                    // apply, while editor uses a blocking commit, so the "datas"
                                    // removals are on disk before LoginActivity starts.
                                    java_editor.apply();
                                    editor.commit();

                                    // Clears the HTTP library's saved cookies, so later requests
                                    // no longer send the old session.
                                    PersistentCookieStore myCookieStore = new PersistentCookieStore(LoginByLockActivity.this);
                                    myCookieStore.clear();

                                    //退出时 登录状态发生变化，发一个广播
                                    Intent intent1 = new Intent(
                                            "com.ixnenor.wallet.LOGIN_OR_LOGOUT");
                                    // Tells receivers of this action that login state has changed.
                                    sendBroadcast(intent1);

                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton(R.string.no, null);

                    AlertDialog alert = build.create();
                    alert.show();
                }
            });

            tv_change_user.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Drops the local session cookie and auth-code cache first, then asks the
                    // server to log out. Navigation happens only if that request returns status
                    // 200, so on failure the user stays on the lock screen.
                    java_editor.remove("java_cookie");
                    java_editor.apply();
                    AuthCodeController.getInstance().updateAuthCodeCaChe("");
                    logoutFromServer();
                }
            });

            String lastUsername = preferences.getString("currentuser", "");
            // Shows the saved name only when it is not empty and not the literal text "NULL" or
            // "null".
            if(!TextUtils.isEmpty(lastUsername) && !lastUsername.equals("NULL") && !lastUsername.equals("null")) {
                tv_username.setText(lastUsername);
            }
            // The avatar is loaded into the round image here and loaded again in onResume.
            final String keyLoginAvaterData = SharePrefenceManager.getLoginAvaterData(getApplicationContext());
            if (!TextUtils.isEmpty(keyLoginAvaterData)) {
                Glide.with(this).load(keyLoginAvaterData).into(mCircleImageView);
            }
        }
    }

    /**
     * 从服务器注销
     * <p>
     * 注销监听事件处理
     */
    final void logoutFromServer() {
        // Posts the user id with OS info and the session cookie, and waits up to 60 seconds.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams param = Config.addOSInfo(getApplicationContext());
        param.put("userid", preferences.getString("userid", null));
        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v4/logout", param, new JsonHttpResponseHandler() {
            // Failures only log and show a message; local login data is left as it is.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                throwable.printStackTrace();
                Config.showThrowableMsg(throwable, getApplicationContext());

            }

            // This failure variant shows no message, unlike the other two.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Any 200 response counts as logged out; the body is only logged, not checked.
                if (statusCode == 200) {
                    Config.putLog(response.toString());
                    java_editor.remove("java_cookie");
                    java_editor.apply();
                    // 清空数据
                    SharedPreferences.Editor mEditor = getApplicationContext().getSharedPreferences("datas", Context.MODE_PRIVATE).edit();
                    // isLogin is set to false here, while the dialog and the out-of-tries path
                    // remove the key.
                    mEditor.putBoolean("isLogin", false);
                    mEditor.remove("userid");
                    mEditor.remove("binded_card_num");
                    mEditor.remove("lockdata" + username);
                    mEditor.remove("lock_error_times" + username);
                    SharePrefenceManager.setHomePageBizData(getApplicationContext(), "");
                    SharePrefenceManager.setLoginAvaterData(getApplicationContext(), "");
                    mEditor.putString("currentuser_profile", "");
                    SessionLocalManager.getInstance().clearJavaSessionCache();
                    SessionLocalManager.getInstance().clearLoginSession();
                    mEditor.commit();
                    AuthCodeController.getInstance().updateAuthCodeCaChe("");
                    // Same cookie clearing as the dialog, followed by a move to password login
                    // that closes this screen.
                    PersistentCookieStore myCookieStore = new PersistentCookieStore(LoginByLockActivity.this);
                    myCookieStore.clear();
                    Intent intent = new Intent(LoginByLockActivity.this,
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Runs after a correct pattern. It shows a progress dialog that onFinish hides whatever the
     * outcome, and posts the user id with OS info and the session cookie.
     */
    public void getProfile() {
        Config.showProgress(getContext(), R.string.loading);
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams param = Config.addOSInfo(getApplicationContext());
        param.put("userid", preferences.getString("userid", null));
        param.put("no_ykt_balance", "yes");

        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v5/profile", param,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        throwable.printStackTrace();
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Config.showThrowableMsg(throwable, getApplicationContext());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Config.hideProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Only retcode "0000" continues. "2002" hands control to Config.reLogin,
                        // any other code shows retmsg as a toast, and a body without retcode does
                        // nothing.
                        if (statusCode == 200) {
                            Log.i("response=", response.toString());
                            try {
                                if (response.has("retcode")) {
                                    String code = response.getString("retcode");
                                    if (code.equals("0000")) {
                                        Intent intent_getprofile = new Intent(
                                                "com.ixnenor.wallet.PROFILE");
                                        // The whole response is broadcast under the PROFILE
                                        // action, limited to this app's package.
                                        intent_getprofile.putExtra("profile", response
                                                .toString());
                                        intent_getprofile.setPackage(getPackageName());

                                        // Sets the preferences field to the same "datas" file
                                        // again; this local editor hides the field of the same
                                        // name.
                                        preferences = getSharedPreferences("datas",
                                                MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences
                                                .edit();
                                        // Saves data.real_name as currentuser, which initViews
                                        // shows next time, and data as the cached profile. A
                                        // missing field throws into the catch below before apply,
                                        // so nothing is saved, broadcast or opened.
                                        editor
                                                .putString(
                                                        "currentuser",
                                                        new JSONObject(response
                                                                .toString())
                                                                .getJSONObject("data")
                                                                .getString("real_name"));
                                        editor
                                                .putString(
                                                        "currentuser_profile",
                                                        new JSONObject(response
                                                                .toString())
                                                                .getJSONObject("data")
                                                                .toString());
                                        editor.apply();
                                        sendBroadcast(intent_getprofile);

                                        // Opens the main screen and finishes, so Back cannot
                                        // return to the lock.
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        intent.setClass(LoginByLockActivity.this,
                                                FiveMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        if (code.equals("2002")) {
                                            Config.reLogin(LoginByLockActivity.this);
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    response.getString("retmsg"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged; onFinish still hides the progress
                                // dialog.
                                e.printStackTrace();
                            }

                        }
                    }

                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbylock);
        // Registered so that ExitApplication.exit() in onKeyDown can close it along with the other
        // screens it holds.
        ExitApplication.getInstance().addActivity(this);
        isNeedLock = false;
        Config.setMIUITitle(this, R.color.title_bg, true);
        preferences = getSharedPreferences("datas", MODE_PRIVATE);
        editor = preferences.edit();
        java_preferences = getSharedPreferences("javasessionID", MODE_PRIVATE);
        java_editor = java_preferences.edit();
        username = preferences.getString("username", "");
        // With no saved count, the user starts with 5 tries.
        error_times = preferences.getInt("lock_error_times" + username, 5);
        extra_intent = getIntent();
        if ((extra_intent.hasExtra("fromScreenOff"))) {
            fromScreenOff = extra_intent.getBooleanExtra("fromScreenOff", false);
        }
        Config.putLog("fromScreenOff=" + fromScreenOff);
        // When opened after screen-off, the home screen is started at once, which moves this app
        // to the background with the lock on top of its task.
        if (fromScreenOff) {
            Config.putLog("代码进入主界面！！！！！！！！！！");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        // Runs last because it needs preferences, the editors and username from above.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press only shows the toast. For example, a first
            // press at time t stores t; a second press at t+1500 ms exits, while one at t+2500 ms
            // shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, R.string.exit_again, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Before closing every screen, the screen-off flag is cleared both in preferences
                // and in the application object.
                editor.putBoolean("isFromScreenOff", false);
                editor.commit();
                finish();
                MyApplication.getInstance().isFromScreenOff = false;
                ExitApplication.getInstance().exit();
            }
            // Returning true consumes Back, so the default finish never runs here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // isTopActivity marks this lock as being in the foreground: onResume sets it true, and
        // onPause and onStop set it false.
        Config.isTopActivity = false;
        Log.i("ScreenBroadcast", "LoginByLockActivity in onPause()");

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        final String keyLoginAvaterData = SharePrefenceManager.getLoginAvaterData(getApplicationContext());
        if (!TextUtils.isEmpty(keyLoginAvaterData)) {
            Glide.with(this).load(keyLoginAvaterData).into(mCircleImageView);
        }

        Config.isTopActivity = true;
        // Hides the splash image that onPatternDetected may have shown.
        iv_splash.setVisibility(View.GONE);
        // Reads the flag again from the intent, which onNewIntent may have replaced. If the extra
        // is missing, the old value stays.
        if ((extra_intent.hasExtra("fromScreenOff"))) {
            fromScreenOff = extra_intent.getBooleanExtra("fromScreenOff", false);
        }
    }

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
        // List equality, so a drawing that is longer, shorter or in a different order counts as
        // wrong.
        if (pattern.equals(lockPattern)) {
            error_times = 5;
            // A match brings back all five tries and removes the saved count.
            editor.remove("lock_error_times" + username);
            editor.commit();
            // A normal unlock loads the profile; an unlock after screen-off just finishes and
            // shows what was underneath.
            if (!fromScreenOff) {
                // On the first unlock under the current version name, the splash image is shown
                // and the flag is saved as false. Both branches then call getProfile.
                if (preferences.getBoolean("isShowNewFeature" + Config.getVerName(this), true)) {
                    Config.setMIUITitle(this, R.color.title_bg);
                    iv_splash.setVisibility(View.VISIBLE);
                    editor.putBoolean("isShowNewFeature" + Config.getVerName(this), false);
                    editor.commit();
                    getProfile();
                } else {
                    getProfile();
                }
            } else {
                finish();
            }

        } else {
            // Starting from 5, misses leave 4, 3, 2 and 1; the fifth miss reaches 0 and wipes the
            // login.
            error_times--;
            editor.putInt("lock_error_times" + username, error_times);
            editor.commit();
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            // At zero, login keys and cookies are cleared as in the dialog, though the session
            // cookie and auth-code cache are left in place. LoginActivity is then opened with
            // "from" set to 16.
            if (error_times == 0) {
                editor.remove("lock_error_times" + username);
                editor.remove("isLogin");
                editor.remove("userid");
                editor.remove("lockdata" + username);
                editor.remove("binded_card_num");
                editor.commit();

                PersistentCookieStore myCookieStore = new PersistentCookieStore(LoginByLockActivity.this);
                myCookieStore.clear();

                //退出时 登录状态发生变化，发一个广播
                Intent intent1 = new Intent(
                        "com.ixnenor.wallet.LOGIN_OR_LOGOUT");
                sendBroadcast(intent1);

                Intent intent = new Intent(LoginByLockActivity.this,
                        LoginActivity.class);
                intent.putExtra("from", 16);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
            // Also runs after finish() at zero, formatting the remaining count into the
            // pattern_wrong text in red.
            String format_wrong = getResources().getString(R.string.pattern_wrong);
            tv_times_tips.setText(String.format(format_wrong, error_times));
            tv_times_tips.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the foreground flag as onPause does, so it is false once the screen is no longer
        // visible.
        Config.isTopActivity = false;
        Log.i("ScreenBroadcast", "LoginByLockActivity in onStop");
    }

}
