/*
 * Shared base for the app's screens: it opens the database helper lazily, filters double taps,
 * checks strings from server replies, and turns a reply's "data" object into the intent that opens
 * the pay centre. getPayCenterIntent reads each field through getValueFromJson and packs them into
 * a serializable entity.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.db.DBManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有界面的基类：上下文、数据库、防重复点击、字符串检查
 */
public abstract class XifuBaseActivity extends FragmentActivity {
	public static final String JSON_VALUE_DATA = "data";
	// 屏幕标记自己解锁后不要手势密码、不监听解锁；手势锁由首页注册的ScreenBroadcast负责，此处无人读取
	public boolean isNeedLock = true;
	// 同上：只是标记，基类不据此注册任何广播
	public boolean isNeedRegistLockBroadCast = true;
	/**
	 * Built on first getDbManager call from the application context and reused afterwards.
	 */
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
		// Taps at 1000 and 1400 ms make the second one fast; the time is stored even then, so taps
		// steadily 400 ms apart all count as fast.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/** 非空且不是"null" **/
	public boolean isLegalStr(CharSequence str) {
		return !TextUtils.isEmpty(str) && !"null".equals(str.toString());
	}

	public Intent getPayCenterIntent(JSONObject object) throws JSONException {
		PayCenterInfoBaseEntity entity = new PayCenterInfoBaseEntity();
		// getJSONObject throws JSONException when "data" is absent or not an object, so the caller
		// must handle it.
		entity.setGoods_name(getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "goods_name"));
		entity.setOrder_no(getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "order_no"));
		entity.setPay_amount(getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "pay_amount"));
		entity.setSeller_name(getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "seller_name"));
		entity.setBiz_no(getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "biz_no"));
		Intent it = new Intent(this.getContext(), PayCenterActivity.class);
		it.putExtra("pay_type_list", getValueFromJson(
				object.getJSONObject(JSON_VALUE_DATA), "pay_type_list"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("baseEntity", entity);
		it.putExtras(bundle);
		return it;
	}

	// 从JSON对象中获取值的方法，不存在时返回键名本身
	public String getValueFromJson(JSONObject object, String key)
			throws JSONException {
		// A missing "order_no" thus yields "order_no" rather than null.
		String value = key;
		if (object.has(key)) {
			value = object.getString(key);
		}
		return value;
	}
}
