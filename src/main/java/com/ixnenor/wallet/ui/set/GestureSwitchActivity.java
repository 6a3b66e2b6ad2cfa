/*
 * Settings screen that turns the current user's gesture lock on or off. The lock counts as set
 * when the key "lockdata" plus the username exists in the "datas" preferences, and onResume syncs
 * the switch and the modify row with that. Sliding the switch off, or tapping the modify row,
 * opens a password dialog whose confirm button carries the dialog's purpose as its tag.
 * checkPassword verifies the password with the server and then either goes to LockActivity to
 * modify the gesture or removes the key and closes the switch. initView must run before onResume
 * because closeSwitch cancels the dialog it creates.
 */
package com.ixnenor.wallet.ui.set;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.LockActivity;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.WBaseActivity.HttpSuccess;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.SlideSwitch;
import com.ixnenor.wallet.views.SlideSwitch.SlideListener;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureSwitchActivity extends WBaseActivity {
    SlideSwitch mSlideSwitch;
    RelativeLayout mGestureModifyLy;
    SharedPreferences mSp;
    String key;
    /**
     * Shared handler for the title back button, the modify row and both dialog buttons, which
     * showThisDialog rebinds each time the dialog opens.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.gesture_switch_modify_ly:
                showThisDialog(GESTURE_MODIFY);
                break;
            // -------------- Custom Dialog Buttons --------
            case R.id.enter_bt:
                // The server check runs only when isLegalStr accepts the trimmed input; the tag
                // holds GESTURE_MODIFY or GESTURE_CLOSE as set in showThisDialog.
                if (isLegalStr(mPwdEditText.getText().toString().trim())) {
                    checkPassword((Integer) v.getTag());
                }
                break;
            case R.id.cancel_bt:
                mDialog.cancel();
                // Cancelling puts the switch back on, since the dialog is opened either by sliding
                // it off or from the modify row, which is visible only while the switch is on.
                mSlideSwitch.setState(true);
                break;
            // ---------------------------------------------
            }
        }
    };
    SlideListener slideListener = new SlideListener() {
        @Override
        public void close() {
            showThisDialog(GESTURE_CLOSE);
        }

        @Override
        public void open() {
            // Goes straight to gesture setup only while the modify row is hidden, that is, when
            // onResume found no stored gesture.
            if (mGestureModifyLy.getVisibility() == View.GONE)
                gotoLockActivity();
        }
    };

    // Custom Dialog
    AlertDialog mDialog;
    /**
     * Reassigned on every showThisDialog call, because the dialog's content view is set again each
     * time.
     */
    EditText mPwdEditText;
    private final int GESTURE_MODIFY = 0;
    private final int GESTURE_CLOSE = 1;

    /**
     * Posts the user id and trimmed password, along with the parameters from Config.addOSInfo; on
     * success, type GESTURE_MODIFY leads to LockActivity, and any other type closes the switch and
     * deletes the key, so isSetGesture is false on the next resume. On failure, the server's
     * retmsg is shown.
     */
    final void checkPassword(final int type) {
        RequestParams params = Config.addOSInfo(getApplicationContext());
        params.put("userid", getUserId_2());
        params.put("password", mPwdEditText.getText().toString().trim());
        initHttpRequest("https://api.wallet.example/app/v4/check_login_password", params, true);
        setHttpSuccess(new HttpSuccess() {

            @Override
            public void onHttpSuccess(JSONObject jo) throws JSONException {
                if (isSuccessFromServer(jo)) {
                    if (type == GESTURE_MODIFY) {
                        gotoLockActivity();
                    } else {
                        closeSwitch();
                        SharedPreferences.Editor editor = mSp.edit();
                        editor.remove(key);
                        editor.apply();
                    }
                } else
                    showValueFromJson(jo, "retmsg");
            }
        });
    }

    /**
     * Also called from onResume when no gesture is stored, so mDialog must already exist.
     */
    final void closeSwitch() {
        mGestureModifyLy.setVisibility(View.GONE);
        mSlideSwitch.setState(false);
        mDialog.cancel();
    }

    final void goBack() {
        finish();
    }

    /**
     * Passes from=5 to LockActivity, dismisses the dialog and finishes this screen.
     */
    final void gotoLockActivity() {
        Intent intent = new Intent(getContext(), LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("from", 5);
        startActivity(intent);
        mDialog.cancel();
        finish();
    }

    private void initView() {
        mSlideSwitch = (SlideSwitch) findViewById(R.id.gesture_switch);
        mGestureModifyLy = (RelativeLayout) findViewById(R.id.gesture_switch_modify_ly);
        TextView tvTitle = (TextView) findViewById(R.id.title_center_tv);
        tvTitle.setText(getString(R.string.gesture_title));

        mSlideSwitch.setSlideListener(slideListener);
        mGestureModifyLy.setOnClickListener(listener);
        findViewById(R.id.title_left_iv).setOnClickListener(listener);

        mDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the dialog's own buttons or the success paths dismiss it.
        mDialog.setCancelable(false);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_enter_pwd, null);
        mDialog.setView(layout);
    }

    private boolean isSetGesture() {
        return mSp.contains(key);
    }

    private void openSwitch() {
        mGestureModifyLy.setVisibility(View.VISIBLE);
        mSlideSwitch.setState(true);
    }

    final void showThisDialog(final int type) {
        // The content view is set after show() so that it replaces the window content the dialog
        // builds when it is shown.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_enter_pwd);
        mPwdEditText = (EditText) window.findViewById(R.id.enter_et);

        RelativeLayout enter_bt = (RelativeLayout) window.findViewById(R.id.enter_bt);
        RelativeLayout cancel_bt = (RelativeLayout) window.findViewById(R.id.cancel_bt);
        enter_bt.setOnClickListener(listener);
        cancel_bt.setOnClickListener(listener);

        // The confirm handler reads this tag to know whether the password check is for modifying
        // or closing.
        enter_bt.setTag(type);
        Config.showSoftInput(mPwdEditText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gesture_pwd_settings);
        // The key includes the username, so each account keeps its own gesture entry.
        key = "lockdata" + getUsername();
        mSp = getSharedPreferences("datas", MODE_PRIVATE);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so the switch reflects the stored preference each time the
        // screen returns.
        if (isSetGesture())
            openSwitch();
        else
            closeSwitch();

        MobclickAgent.onResume(this);
    }
}
