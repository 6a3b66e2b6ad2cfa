package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixnenor.wallet.db.DBManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有界面的基类：上下文、数据库、防重复点击、字符串检查
 */
public abstract class XifuBaseActivity extends FragmentActivity {
	// 解锁屏幕后是否要求手势密码
	public boolean isNeedLock = true;
	// 是否监听解锁屏幕
	public boolean isNeedRegistLockBroadCast = true;
	private DBManager mDbManager;
	private long lastClickTime;

	public Context getContext() {
		return this;
	}

	public DBManager getDbManager() {
		if (mDbManager == null) {
			mDbManager = new DBManager(getApplicationContext());
		}
		return mDbManager;
	}

	/** 500毫秒内的第二次点击算重复点击 **/
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/** 非空且不是"null" **/
	public boolean isLegalStr(CharSequence str) {
		return !TextUtils.isEmpty(str) && !"null".equals(str.toString());
	}

	/** 下单应答的data里的订单，交给收银台 **/
	public Intent getPayCenterIntent(JSONObject object) throws JSONException {
		JSONObject data = object.getJSONObject("data");
		Intent intent = new Intent(this, PayCenterActivity.class);
		intent.putExtra("order_no", getValueFromJson(data, "order_no"));
		intent.putExtra("biz_no", getValueFromJson(data, "biz_no"));
		return intent;
	}

	public String getValueFromJson(JSONObject object, String key) throws JSONException {
		return object.getString(key);
	}
}
