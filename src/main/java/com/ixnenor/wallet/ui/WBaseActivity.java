/*
 * Base activity for wallet screens that sets up each screen in onCreate (no title bar, portrait
 * lock, screen metrics, temp folder path, registration with ExitApplication) and offers shared
 * helpers for amounts, text and dialogs. Network calls go through initHttpRequest, which posts
 * with the stored session cookie and routes results to the callbacks held in the iHttp* fields.
 * Callers set those callbacks through the setters before starting a request, and submit wraps a
 * success handler that sorts server retcodes into success, re-login or an error toast. Dialog
 * buttons likewise call whatever DialogSuccess or DialogCancel was set beforehand.
 */
package com.ixnenor.wallet.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WBaseActivity extends XifuBaseActivity {
	public static final String JSON_VALUE_RETCODE = "retcode";
	public static final String JSON_VALUE_RETMSG = "retmsg";
	/**
	 * Either this code or JSON_RETURN_SUCCESS_NEW counts as success in isSuccessFromServer.
	 */
	public static final String JSON_RETURN_SUCCESS = "0000";// 服务器返回数据成功
	public static final String JSON_RETURN_SUCCESS_NEW = "000000";// 新的服务器返回数据成功
	public static final String JSON_RETURN_UNLOGIN = "2002";// 未登陆状态

	/**
	 * Callbacks are kept in the fields below and read when a response arrives, not when the
	 * request is made.
	 */
	public interface HttpSuccess {
		void onHttpSuccess(JSONObject response) throws JSONException;
	}

	public interface HttpFailure {
		void onHttpFailure(Throwable e);
	}

	public interface HttpFinish {
		void onHttpFinish();
	}

	public interface DialogSuccess {
		void onDialogSuccess();
	}

	public interface DialogCancel {
		void onDialogCancel();
	}

	/**
	 * These callbacks are shared by every request this activity starts, so the last value set
	 * applies to all replies still pending.
	 */
	HttpSuccess iHttpSuccess;
	HttpFailure iHttpFaifure;
	DialogSuccess iDialogSuccess;
	DialogCancel iDialogCancel;
	public HttpFinish iHttpFinish;
	/**
	 * Stays empty until onCreate builds the path, so getFILE_PATH_TEMP called before onCreate
	 * works on an empty path.
	 */
	private String FILE_PATH_TEMP = ""; // 临时目录
	private Toast mToast;
	private DisplayMetrics metrics;// 屏幕信息类

	/** 使文字框变色 **/
	public void changeTextColor(TextView txt, int size, int startNum, int endNum) {
		SpannableStringBuilder builder = new SpannableStringBuilder(txt
				.getText().toString());
		// The value passed as size is used as a color resource id.
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(size));
		// The start index is inclusive and the end is exclusive, so startNum 0 and endNum 2 colors
		// the first two characters.
		builder.setSpan(redSpan, startNum, endNum,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setText(builder);
	}

	/** 删除临时目录 **/
	public boolean delTempDirectory() {
		boolean flag = false;
		File temp_f = new File(getFILE_PATH_TEMP());
		// delete() is only tried on an existing directory; otherwise the result stays false.
		if (temp_f.isDirectory()) {
			flag = temp_f.delete();
		}
		return flag;
	}

	public String getAppointLengthStr(String str, int mlength) {
		// With mlength 4, "abcdef" and "abcd" both become "abcd...", while "abc" is returned
		// unchanged.
		return str.length() >= mlength ? str.substring(0, mlength) + "..." : str;
	}

	/** 获取绑定的银行卡数量 **/
	public int getBindCardNum() {
		return Integer.parseInt(getSharedPreferences("datas",
				Context.MODE_PRIVATE).getInt("binded_card_num", 0)
				+ "");
	}

	public String getFILE_PATH_TEMP() {
		File temp_f = new File(FILE_PATH_TEMP);
		// The folder is created on demand each time the path is requested.
		if (!temp_f.isDirectory()) {
			temp_f.mkdir();
		}
		return FILE_PATH_TEMP;
	}

	/** 获取一个标准显示的金额字符串 **/
	public String getFormatBalanceToString(String str) {
		if (isLegalStr(str)) {
			// The limit -1 keeps a trailing empty part, so "12." splits into "12" and "" and
			// becomes "12.00".
			String strs[] = str.split("\\.", -1);
			// "5.1" becomes "5.10", "3.14159" is cut to "3.14", and "7" with no point becomes
			// "7.00".
			if (strs.length == 2) {
				if (strs[1].length() == 0) {
					str = str + "00";
				} else if (strs[1].length() == 1) {
					str = str + "0";
				} else if (strs[1].length() > 2) {
					str = strs[0] + "." + strs[1].substring(0, 2);
				}
			} else {
				str = str + ".00";
			}
			// A missing integer part gets a leading zero, so ".5" becomes ".50" and then "0.50".
			if (strs[0].length() == 0) {
				str = "0" + str;
			}
		}
		return str;
	}

	/** 输入的金额；空的或不是数字的按0算 **/
	protected float getAmount(String value) {
		try {
			// Surrounding spaces are trimmed, so " 12.5 " gives 12.5.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 获取字符串需要的最大长度 **/
	public int getMaxEditLength(float balance) {
		// The limit is the integer digits plus 3 for the point and two decimals; 123.45 prints as
		// "123.45" and gives 3 + 3 = 6.
		int length = new Float(balance + "").toString().split("\\.").length == 2 ? new Float(
				balance + "").toString().split("\\.")[0].length() + 3 : new Float(
				balance + "").toString().length();
		// A printed form of three characters or fewer, such as "1.0", always gets a limit of 4.
		length = new Float(balance + "").toString().length() <= 3 ? 4 : length;
		return length;
	}

	/** 获取当前设备的屏幕信息 **/
	public DisplayMetrics getMetrics() {
		return metrics;
	}

	/** 获取登录ID **/
	public String getUserId_2() {
		return getSharedPreferences("datas", Context.MODE_PRIVATE).getString(
				"userid", null);
	}

	/** 获取用户名 **/
	public String getUsername() {
		return getSharedPreferences("datas", Context.MODE_PRIVATE).getString(
				"username", "");
	}

	/** 简单的警告框 **/
	public AlertDialog initAlertDialog(int resourceId, int resourceMsgId,
			int resourcePositiveButtonId) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		if (resourceId != 0) {
			builder.setTitle(resourceId);
		}
		// Not cancelable, so the dialog closes only through its two buttons.
		final AlertDialog dialog = builder
				.setMessage(getResources().getString(resourceMsgId))
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(resourcePositiveButtonId),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// iDialogSuccess must be set with setDialogSuccess before the
								// button can be pressed.
								iDialogSuccess.onDialogSuccess();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.bi_cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builder.create().dismiss();
								// iDialogCancel must be set with setDialogCancel before this
								// button is pressed.
								iDialogCancel.onDialogCancel();
							}
						}).create();
		return dialog;
	}

	/** 带会话提交，成功（0000/000000）交给onSuccess，2002重新登录，其他显示retmsg **/
	protected void submit(String url, RequestParams params, final HttpSuccess onSuccess) {
		// Overwrites the shared iHttpSuccess field, so the success handler from the latest submit
		// or setHttpSuccess call serves any reply that arrives afterwards.
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				if (isSuccessFromServer(response)) {
					onSuccess.onHttpSuccess(response);
				} else if (isUnLoginFromJson(response)) {
					Config.reLogin(getContext());
				} else {
					showValueFromJson(response, JSON_VALUE_RETMSG);
				}
			}
		});
		// Always shows the progress dialog, which onFinish hides.
		initHttpRequest(url, params, true);
	}

	/** 初始化一个公用的HTTP请求 **/
	public void initHttpRequest(String requestUrl, RequestParams params,
			final boolean showProgress) {
		if (showProgress) {
			Config.showProgress(this.getContext(), R.string.pro_login);
		}
		// A new client is built for each request, using the scheme registry from Config.
		AsyncHttpClient client = new AsyncHttpClient(
				Config.getSchemeRegistry());
		client.setTimeout(30 * 1000);
		// The stored session id is sent as the Cookie header, which lets the server recognise the
		// logged-in user.
		client.addHeader("Cookie", Config.getSessionId(this.getContext()));
		client.post(requestUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Each of the three failure overloads logs the error and passes it to iHttpFaifure
				// only when one has been set.
				super.onFailure(statusCode, headers, responseString, throwable);
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null) {
					iHttpFaifure.onHttpFailure(throwable);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null) {
					iHttpFaifure.onHttpFailure(throwable);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null) {
					iHttpFaifure.onHttpFailure(throwable);
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the progress dialog is always hidden
				// here, even when this request did not show it.
				super.onFinish();
				if (iHttpFinish != null) {
					iHttpFinish.onHttpFinish();
				}
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only status 200 reaches iHttpSuccess; any other status is logged, and only
					// when showProgress is true.
					if (statusCode == 200) {
						iHttpSuccess.onHttpSuccess(response);
					} else {
						if (showProgress) {
							Config.putLog(getString(R.string.network_error_1));
						}
					}
				} catch (JSONException e) {
					// Exceptions thrown inside the success handler become toasts: a JSONException,
					// a NumberFormatException, or any other exception each shows its own message.
					showToast(getContext(),
							getString(R.string.error_parse_json));
					e.printStackTrace();
				} catch (NumberFormatException e) {
					showToast(getContext(),
							getString(R.string.error_parse_json_format));
					e.printStackTrace();
				} catch (Exception e) {
					showToast(getContext(),
							getString(R.string.error_unknow_application));
					e.printStackTrace();
				}
			}
		});
	}

	/** 判断从JSON对象中提取的值是否是合法的 **/
	public boolean isLegalDateFromJson(JSONObject object, String key)
			throws JSONException {
		// The key must be present, and its string value must pass isLegalStr.
		return object.has(key) && isLegalStr(object.getString(key)) ? true
				: false;
	}

	/** 是否是魅族手机型号 **/
	public boolean isMX4() {
		return android.os.Build.MODEL.equals("MX4");
	}

	/**
	 * 判断返回服务器结果是否成功
	 * 
	 * @throws JSONException
	 */
	public boolean isSuccessFromServer(JSONObject response)
			throws JSONException {
		// Checks both the old four-digit and the new six-digit success codes.
		return response.has(JSON_VALUE_RETCODE)
				&& (response.getString(JSON_VALUE_RETCODE).equals(
						JSON_RETURN_SUCCESS) || response.getString(
						JSON_VALUE_RETCODE).equals(JSON_RETURN_SUCCESS_NEW));
	}

	/**
	 * 判断当前用户是否未登录
	 * 
	 * @throws JSONException
	 */
	public boolean isUnLoginFromJson(JSONObject response) throws JSONException {
		// The 2002 retcode marks an expired or missing login; submit answers it by calling
		// Config.reLogin.
		return (isLegalDateFromJson(response, JSON_VALUE_RETCODE) && response
				.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_UNLOGIN)) ? true
				: false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested first, because it must come before any content view is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FILE_PATH_TEMP = Environment.getExternalStorageDirectory().toString()
				+ "/xihapayTempFolder";
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Registers the screen with ExitApplication's list of open activities.
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the analytics session together with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 如果选择了否 **/
	public void setDialogCancel(DialogCancel iDialogCancel) {
		this.iDialogCancel = iDialogCancel;
	}

	/** 如果选择了是 **/
	public void setDialogSuccess(DialogSuccess iDialogSuccess) {
		this.iDialogSuccess = iDialogSuccess;
	}

	/** 设置输入文本框输入字符串的最大长度 **/
	public void setEditLength(int length, EditText txet) {
		txet.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/** 在数据加载失败 **/
	public void setHttpFailure(HttpFailure iHttpFaifure) {
		this.iHttpFaifure = iHttpFaifure;
	}

	/** 请求完成后需要设置的 **/
	public void setHttpFinish(HttpFinish iHttpFinish) {
		this.iHttpFinish = iHttpFinish;
	}

	/** 在数据加载成功 **/
	public void setHttpSuccess(HttpSuccess iHttpSuccess) {
		this.iHttpSuccess = iHttpSuccess;
	}

	/** 简单的提示框 **/
	public void showToast(Context con, String content) {
		// A single Toast is reused across calls, built with the context passed in first.
		if (mToast == null) {
			mToast = Toast.makeText(con, content, Toast.LENGTH_SHORT);
		}
		// A new message is shown only when no toast is on screen; text sent while one is showing
		// is dropped.
		if (!mToast.getView().isShown()) {
			mToast.setText(content);
			mToast.show();
		}
	}

	// 从JSON对象中获取值温馨提示信息显示
	public void showValueFromJson(JSONObject object, String key)
			throws JSONException {
		// Falls back to the JSON parse error text when the key is missing or its value fails
		// isLegalStr.
		if (isLegalDateFromJson(object, key)) {
			showToast(getContext(), object.getString(key));
		} else {
			showToast(getContext(), getString(R.string.error_parse_json));
		}
	}
}
