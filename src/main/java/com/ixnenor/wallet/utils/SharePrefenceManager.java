/*
 * Typed getters and setters over the private "xifu_share" preferences file. Every setter commits
 * synchronously. The string getters return an empty string when nothing is stored, so callers
 * cannot tell an unset value from a stored empty one. Keys ending in an underscore are joined to a
 * mobile number, which gives each number its own entry.
 */
package com.ixnenor.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首页业务、头像、广告、付款码等本地缓存
 */
public class SharePrefenceManager {
	private static final String PREF_NAME = "xifu_share";
	private static final String HOME_PAGE_BIZ_DATA = "home_page_biz_data";
	private static final String LOGIN_AVATER_DATA = "login_avater_data";
	/**
	 * Prefix joined to a mobile number, e.g. mobile "123" gives the key "main_ad_id_123";
	 * EVENT_FLOW_DELEAT_FLAG works the same way.
	 */
	private static final String MAIN_AD_ID = "main_ad_id_";
	private static final String EVENT_FLOW_DELEAT_FLAG = "event_flow_deleat_flag_";
	private static final String CODE_SECRITE_ARRAY = "code_secrite_array";
	private static final String READ_CODE_SECRITE = "read_code_secrite";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit blocks until the write reaches storage and returns whether it succeeded; that result
	 * is discarded here.
	 */
	private static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getHomePageBizData(Context context) {
		return getPreferences(context).getString(HOME_PAGE_BIZ_DATA, "");
	}

	public static void setHomePageBizData(Context context, String data) {
		putString(context, HOME_PAGE_BIZ_DATA, data);
	}

	public static String getLoginAvaterData(Context context) {
		return getPreferences(context).getString(LOGIN_AVATER_DATA, "");
	}

	public static void setLoginAvaterData(Context context, String url) {
		putString(context, LOGIN_AVATER_DATA, url);
	}

	/** 每个手机号最后看过的浮动广告 **/
	public static String getMainAdId(Context context, String mobile) {
		return getPreferences(context).getString(MAIN_AD_ID + mobile, "");
	}

	public static void setMainAdId(Context context, String mobile, String advId) {
		putString(context, MAIN_AD_ID + mobile, advId);
	}

	/**
	 * Returns false for a number that never had a flag stored.
	 */
	public static boolean getEventFlowDeleatFlag(Context context, String mobile) {
		return getPreferences(context).getBoolean(EVENT_FLOW_DELEAT_FLAG + mobile, false);
	}

	public static void setEventFlowDeleatFlag(Context context, String mobile, boolean flag) {
		getPreferences(context).edit().putBoolean(EVENT_FLOW_DELEAT_FLAG + mobile, flag).commit();
	}

	public static String getCodeSecriteArray(Context context) {
		return getPreferences(context).getString(CODE_SECRITE_ARRAY, "");
	}

	public static void setCodeSecriteArray(Context context, String array) {
		putString(context, CODE_SECRITE_ARRAY, array);
	}

	public static String getReadCodeSecrite(Context context) {
		return getPreferences(context).getString(READ_CODE_SECRITE, "");
	}

	public static void setReadCodeSecrite(Context context, String secrite) {
		putString(context, READ_CODE_SECRITE, secrite);
	}
}
