/*
 * Static holder for server base URLs, endpoint paths, shared mutable flags, and helpers that
 * screens call directly. Request parameters start from addOSInfo. getHttpClientWithParams can add
 * the stored cookies as a session header, and reLogin ends the session by clearing the login
 * preferences and the cookies. A single static ProgressDialog is tracked: showProgress hides any
 * previous one before showing a new one, and hideProgress dismisses it and forgets it.
 */
package com.ixnenor.wallet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.network.MySSLSocketFactory;
import com.ixnenor.wallet.ui.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 全局配置：服务器地址、公共请求参数、会话、进度框与常用工具方法
 */
public class Config {
	public static final String TAG = "wallet";
	/**
	 * Non-final and static; all three putLog overloads write nothing unless it is true.
	 */
	public static boolean DEBUG = true;

	// 服务器地址
	public static final String BASE_URL = "https://api.wallet.example";
	public static final String BASE_URL_WD = "https://api.walletservice.example";
	public static final String JAVA_URL = "https://api.service.example";
	public static final String JAVA_LOCAL_URL = "https://api.campuspay.example";
	public static final String GLOBAL_URL = "https://api.wallet-service.example";

	// 嘻哈贷
	public static boolean XIHA_OPEN = true;
	public static final String XIHA_URL_FILE = "/loan/app/v3/upload_file";
	public static final String XIHA_URL_TEXT = "/loan/app/v3/realname_certify";
	public static final String XIHA_URL_VIDEOAFTER = "/loan/app/v3/upload_video";
	public static final String XIHA_URL_CREDIT_AMOUNT = "/loan/app/v3/credit_amount";
	public static final String XIHA_URL_STATUE = "/loan/app/v3/certify_status";
	public static final String BP_BORROW = "borrow";
	public static final String BP_REPAY = "repay";
	/**
	 * Starts as BP_BORROW. Because it is static and non-final, a change made by any screen is seen
	 * by all the others.
	 */
	public static String B_OR_P = BP_BORROW;
	public static boolean IS_BORROW_VER = false;
	public static List<Activity> BP_LIST_ACTIVITY = new ArrayList<Activity>();

	// 提现、助学金
	public static final String WD_VERTIFY_SEARCH = "/withdraw/app/v3/certify_status";
	public static final String WD_UPLOAD_FILE = "/withdraw/app/v3/upload_file";
	public static final String WD_UPLOAD_TEXT = "/withdraw/app/v3/realname_certify";
	/**
	 * Unlike the path-only entries above, these already include a base URL.
	 */
	public static final String WD_GETBANK_LIST = BASE_URL_WD + "/withdraw/app/v3/bank_list";
	public static final String GRANT_GET_MONRY_URL = BASE_URL_WD + "/grant/app/v1/get_grant";

	// 电费
	public static final String ELEC_QUERY_URL = BASE_URL + "/external/electric_biz/v1/query_room_ele_info";
	public static final String ELEC_GET_ROOM_NAME = BASE_URL + "/external/electric_biz/v1/query_room_name";
	public static final String ELEC_BIND_ROOMID = BASE_URL + "/external/electric_biz/v1/bind_room";

	// 绑定静脉、学号的页面
	public static final String bind_vein_relative_rl = "/static/web_app/h5/activity/bindVein.html";
	public static final String bind_sid_relative_rl = "/static/web_app/h5/activity/bindStuempno.html";

	public static boolean isTopActivity = false;

	/**
	 * Shared by showProgress and hideProgress. It keeps a reference to the context it was created
	 * with until it is hidden.
	 */
	private static ProgressDialog mProgressDialog;

	/** 公共请求参数：系统、系统版本、应用版本 **/
	public static RequestParams addOSInfo(Context context) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("app_version", getVerName(context));
		return params;
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5.
		return (int) (dip * scale + 0.5f);
	}

	public static String getCurTime() {
		// A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared. The output uses the device clock and default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 超时与SSL均按应用配置的客户端 **/
	public static AsyncHttpClient getHttpClientWithParams(Context context, boolean withSession) {
		AsyncHttpClient client = new AsyncHttpClient(getSchemeRegistry());
		// Applies a 30-second timeout to the client.
		client.setTimeout(30 * 1000);
		if (withSession) {
			// The header value is built from the persistent cookie store at the moment the client
			// is created, so later cookie changes need a new client.
			client.addHeader("Cookie", getSessionId(context));
		}
		return client;
	}

	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Each byte becomes two lowercase hex digits; b & 0xff maps a negative byte such as -1
			// to 255, which prints as ff. The result is always 32 characters.
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** http走80端口，https走443端口并使用系统信任的证书 **/
	public static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initialises an empty store before it is passed to
			// MySSLSocketFactory.
			trustStore.load(null, null);
			registry.register(new Scheme("https", new MySSLSocketFactory(trustStore), 443));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registry;
	}

	/** 登录后保存在cookie中的会话 **/
	public static String getSessionId(Context context) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		StringBuilder builder = new StringBuilder();
		// Joins the cookies as name=value pairs separated by "; ", for example a=1; b=2. With no
		// cookies the result is an empty string.
		for (Cookie cookie : cookieStore.getCookies()) {
			if (builder.length() > 0) {
				builder.append("; ");
			}
			builder.append(cookie.getName()).append("=").append(cookie.getValue());
		}
		return builder.toString();
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package info cannot be found, the version parameter becomes an
			// empty string.
			return "";
		}
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network (null) counts as offline, as does a network that is present but not
		// connected.
		return info != null && info.isConnected();
	}

	public static void hideProgress() {
		// The field is cleared even when the dialog is no longer showing, so the next showProgress
		// starts fresh. Errors from dismiss are only logged.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mProgressDialog = null;
		}
	}

	/** 1开头的11位手机号 **/
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits, starting with 1 and with the second digit 3 to 9:
		// 13800000000 passes, while 12800000000 and 1380000000 fail. null gives false.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static void putLog(String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text null before logging.
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void putLog(JSONObject json) {
		putLog(String.valueOf(json));
	}

	public static void putLog(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/** 密码为6-16位，同时包含字母和数字 **/
	public static boolean pwdRule(String pwd) {
		// The lookaheads require at least one digit and one letter, and the character class allows
		// only 6 to 16 ASCII letters and digits: abc123 passes, abcdef and abc_123 fail.
		return pwd != null && Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$", pwd);
	}

	/** 会话失效：清除登录状态并重新登录 **/
	public static void reLogin(Context context) {
		// Hides any dialog first, because it may belong to the screen that is being replaced.
		hideProgress();
		SharedPreferences.Editor editor = context.getSharedPreferences("datas", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin", false);
		editor.remove("userid");
		editor.remove("binded_card_num");
		// commit writes synchronously, so anything that reacts to the broadcast below already sees
		// isLogin as false.
		editor.commit();
		// Clearing the cookies means later clients built with a session carry an empty Cookie
		// header.
		new PersistentCookieStore(context).clear();
		context.sendBroadcast(new Intent("com.ixnenor.wallet.LOGIN_OR_LOGOUT"));
		Toast.makeText(context, R.string.no_login, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because context may not be an Activity; CLEAR_TOP removes screens
		// above an existing LoginActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void setMIUITitle(Activity activity) {
		setMIUITitle(activity, R.color.title_bg, true);
	}

	public static void setMIUITitle(Activity activity, int colorId) {
		setMIUITitle(activity, colorId, true);
	}

	/** 状态栏颜色取自颜色资源，不是颜色的资源不改变状态栏 **/
	public static void setMIUITitle(Activity activity, int colorId, boolean darkText) {
		TypedValue value = new TypedValue();
		// resolveRefs true follows resource references down to the final value before its type is
		// checked.
		activity.getResources().getValue(colorId, value, true);
		// Only a value whose type lies in the colour-integer range is applied; a colour state list
		// or any other resource type leaves the status bar unchanged.
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			setStatusBar(activity, value.data);
		}
	}

	public static void setMIUITitle(Activity activity, String color) {
		setMIUITitle(activity, color, true);
	}

	public static void setMIUITitle(Activity activity, String color, boolean darkText) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, and that
		// exception reaches the caller.
		setStatusBar(activity, Color.parseColor(color));
	}

	private static void setStatusBar(Activity activity, int color) {
		// Below Lollipop the status bar keeps its default colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	public static void showNetWorkWarring(Context context) {
		Toast.makeText(context, R.string.please_check_network, Toast.LENGTH_SHORT).show();
	}

	public static void showProgress(Context context, int resId) {
		showProgress(context, context.getString(resId));
	}

	public static void showProgress(Context context, String msg) {
		// Hiding first ensures that at most one dialog is tracked in the field.
		hideProgress();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(msg);
		// Non-cancelable, so back cannot close it; only hideProgress dismisses it.
		mProgressDialog.setCancelable(false);
		try {
			// Errors while showing are only logged. The field still holds the dialog, so
			// hideProgress can clear it.
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showSoftInput(EditText editText) {
		// The field is made focusable first, so requestFocus can succeed. SHOW_IMPLICIT is a
		// request the system may decline.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showSoftInputNow(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's state, so calling this while the keyboard is
		// already open can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 请求异常时的提示 **/
	public static void showThrowableMsg(Throwable throwable, Context context) {
		hideProgress();
		// The throwable is logged only when DEBUG is on.
		putLog(String.valueOf(throwable));
		// A failure while a connection exists is reported as a server problem; without a
		// connection the network-check text is shown.
		Toast.makeText(context, hasInternet(context) ? R.string.server_connect_fail
				: R.string.please_check_network, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
