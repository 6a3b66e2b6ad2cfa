/*
 * Security settings screen whose click handler either closes the screen or opens the gesture lock
 * switch, login password reset or mobile number change screens.
 */
package com.ixnenor.wallet.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.ConfirmOldPasswordActivity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterMobileActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 安全设置 页
 *
 */
public class SecuritySettingActivity extends XifuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_set_security);
    }

    /**
     * Builds one Intent with FLAG_ACTIVITY_NO_USER_ACTION up front, and each case sets only its
     * target and extras; an unmatched view id starts nothing.
     */
    public void onClickEvent(View v) {

        int id = v.getId();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        switch (id) {
        case R.id.title_left_iv:
            finish();
            break;
        case R.id.set_security_lock_rL: // 手势解锁设置 页
            MobclickAgent.onEvent(this, "btn_change_graphics_pass");
            intent.setClass(this, GestureSwitchActivity.class);
            // Opens GestureSwitchActivity with from=2.
            intent.putExtra("from", 2);
            startActivity(intent);
            break;
        case R.id.set_security_change_password_rL: // 重置登录密码
            intent.setClass(this, ConfirmOldPasswordActivity.class);
            // Opens ConfirmOldPasswordActivity with from=1.
            intent.putExtra("from", 1);
            startActivity(intent);
            break;
        case R.id.set_security_change_phone_rl:
            intent.setClass(this, AlterMobileActivity.class);
            // Passes the mobile number from the cached profile under the "username" extra.
            intent.putExtra("username", ProFileEntity.getInstance(this).getMobile());
            startActivity(intent);
            break;
        }
    }
}
