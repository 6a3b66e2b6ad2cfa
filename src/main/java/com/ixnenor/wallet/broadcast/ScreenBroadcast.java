/*
 * Broadcast receiver that re-reads the "datas" preferences on every broadcast. It launches
 * LoginByLockActivity only when three things hold: the action is USER_PRESENT, the stored isLogin
 * flag is true, and a "lockdata" key for the stored username exists. The activity is started with
 * the extra fromScreenOff set to true.
 */
package com.ixnenor.wallet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixnenor.wallet.ui.LoginByLockActivity;

public class ScreenBroadcast extends BroadcastReceiver {
    private Boolean isLogin = false;
    private Boolean hasLockPass=false;
    private SharedPreferences preferences;
    private String username="";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields are overwritten from preferences on each call, so nothing from an earlier
        // broadcast carries over.
        preferences = context.getSharedPreferences("datas", Context.MODE_PRIVATE);
        isLogin = preferences.getBoolean("isLogin", false);
        username = preferences.getString("username", "");
        // Only the key's presence is checked, not its value. With no stored username the key
        // tested is plain "lockdata".
        hasLockPass = preferences.contains("lockdata" + username);
        //            手机解锁，且当前已经登录了，调用解锁
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) && isLogin&&hasLockPass) {
            Log.i("ScreenBroadcast","55555555555555");
            Intent mIntent = new Intent();
            // FLAG_ACTIVITY_NO_USER_ACTION tells the system this launch is not user-driven, so the
            // paused activity does not get onUserLeaveHint.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            mIntent.setClass(context, LoginByLockActivity.class);
            mIntent.putExtra("fromScreenOff", true);
            context.startActivity(mIntent);
        }
    }


}
