/*
 * Base for the electricity screens: it keeps the last room and electricity number values in a
 * private preferences file, reads the bound room from the database, and runs form POSTs whose
 * outcome goes to listeners that subclasses install. A subclass sets its success, failure and
 * finish listeners through the setters and calls initHttpRequest. The response handler reads those
 * fields only when the response arrives, and turns exceptions thrown by the success listener into
 * toasts. isLegalNumEdit checks an amount field against a range and caps the field's length as the
 * user types.
 */
package com.ixnenor.wallet.ui.electric;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElecBaseActivity extends WBaseActivity {
	// 用于存储电量相关的数据
	private final static String SP_ELEC = "sp_elec";

	// 存储号数键值
	private static final String SP_ELEC_ROOM_NUM_VALUE = "elec_room_value";
	private static final String SP_ELEC_ELEC_NUM_VALUE = "elec_num_value";

	/**
	 * These listener fields are read only inside the response callbacks, so whichever listener is
	 * set when the response arrives is the one used; each stays set for later requests until it is
	 * replaced.
	 */
	HttpSuccess iHttpSuccess;
	HttpFailure iHttpFaifure;
	public HttpFinish iHttpFinish;

	public interface HttpSuccess {
		public void onHttpSuccess(JSONObject response) throws JSONException;
	}

	public interface HttpFailure {
		public void onHttpFailure(Throwable throwable);
	}

	public interface HttpFinish {
		public void onHttpFinish();
	}

	public ElecBaseActivity() {
		super();
	}

	private SharedPreferences getElecSp() {
		return getSharedPreferences(SP_ELEC, MODE_PRIVATE);
	}

	/**
	 * 从SharedPreferences中获取房号
	 */
	public String getELecRoomVlaue() {
		SharedPreferences preferences = getElecSp();
		String value = preferences.getString(SP_ELEC_ROOM_NUM_VALUE, null);
		return value;
	}

	public String getElecNumValue() {
		// 从SharedPreferences中获取
		SharedPreferences preferences = getElecSp();
		String value = preferences.getString(SP_ELEC_ELEC_NUM_VALUE, null);
		return value;
	}

	/**
	 * 从数据库中获取房号，没有时返回空字符串
	 */
	public String getRoomNumValueFromDB() {
		// Whatever isLegalStr rejects is replaced by an empty string, so callers always get a
		// non-null value they can pass to setText.
		String result = getDbManager().getRoomNumValue(getUsername());
		if (!isLegalStr(result))
			result = "";
		return result;
	}

	/**
	 * 查询电量和获取房间名的请求不显示progress
	 */
	@Override
	public void initHttpRequest(final String url, RequestParams params,
			boolean isShowProgress) {

		// Progress is decided by the URL alone: only exact matches of the query and room-name URLs
		// stay silent, and onFinish hides the dialog in every case.
		if (!url.equals(Config.ELEC_QUERY_URL)
				&& !url.equals(Config.ELEC_GET_ROOM_NAME))
			Config.showProgress(getContext(), R.string.loading);

		String urlForHttp = url;
		// ELEC_QUERY_URL with "wbq" appended fails the silent check above, so the dialog is shown,
		// yet the request is still posted to the plain query URL.
		if (url.equals(Config.ELEC_QUERY_URL + "wbq"))
			urlForHttp = Config.ELEC_QUERY_URL;

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(
				Config.getSchemeRegistry());

		// 30 * 1000 gives a 30000 ms timeout; the session id from Config is sent as the Cookie
		// header so the server can see the logged-in session.
		asyncHttpClient.setTimeout(30 * 1000);
		asyncHttpClient.addHeader("Cookie", Config.getSessionId(getContext()));
		asyncHttpClient.post(urlForHttp, params, new JsonHttpResponseHandler() {

			// The three onFailure overloads cover a JSON array, a JSON object or a plain-text
			// error body; each hands the throwable to the failure listener, or shows the generic
			// network toast when none is set.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
				else
					showToast(getContext(), getString(R.string.http_error));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
				else
					showToast(getContext(), getString(R.string.http_error));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorResponse, Throwable throwable) {
				super.onFailure(statusCode, headers, errorResponse, throwable);
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
				else
					showToast(getContext(), getString(R.string.http_error));
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the dialog is closed and the
				// finish listener fires once per request.
				super.onFinish();
				Config.hideProgress();
				if (iHttpFinish != null)
					iHttpFinish.onHttpFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// Only status 200 reaches the success listener; any other success code shows the
				// dissatisfy toast instead.
				if (statusCode == 200) {
					try {
						// JSON and number errors thrown by the listener get their own toasts; if
						// no success listener was set, the call throws NullPointerException, which
						// the last catch turns into the error_null toast.
						iHttpSuccess.onHttpSuccess(response);
					} catch (JSONException e) {
						showToast(getContext(), getString(R.string.error_json));
						e.printStackTrace();
					} catch (NumberFormatException e) {
						showToast(getContext(),
								getString(R.string.error_number));
						e.printStackTrace();
					} catch (Exception e) {
						showToast(getContext(), getString(R.string.error_null));
						e.printStackTrace();
					}
				} else {
					try {
						showToast(getContext(), getString(R.string.dissatisfy));
					} catch (NumberFormatException e) {
						showToast(getContext(),
								getString(R.string.error_number));
						e.printStackTrace();
					} catch (Exception e) {
						showToast(getContext(), getString(R.string.error_null));
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * Returns true only for a positive number in [min, max] with no leading or trailing dot, no
	 * leading zero before an integer and no lone decimal 0, and it also sets the field's maximum
	 * length. For example, "12.34" locks the length at 2 + 2 + 1 = 5 so no third decimal fits,
	 * while "3.0" caps the length at 4 and fails.
	 */
	protected boolean isLegalNumEdit(EditText editText, float min, float max) {
		boolean result = false;
		String number = editText.getText().toString().trim();
		if (isLegalStr(number) && !number.equals(".")) {

			// 根据最大充值额获取editlength
			String[] tmp = number.split("\\.");
			String integerPart = null;
			String decimalFraction = null;
			if (tmp.length >= 1)
				integerPart = tmp[0];
			if (tmp.length == 2)
				decimalFraction = tmp[1];

			// With two decimals typed, the limit equals the current length (integer digits, dot
			// and two decimals), so nothing more can be added; otherwise the limit comes from max.
			if (tmp.length == 2 && decimalFraction.length() == 2) {
				setEditLength(integerPart.length() + 2 + 1, editText);
			} else {
				setEditLength(getMaxEditLength(max), editText);
			}

			// 防止输入的数字以00开头
			if (number.startsWith("00"))
				setEditLength(2, editText);

			// 不以小数点开头或结尾、不等于0、整数部分合法，且不大于max、不为0

			if (!number.startsWith(".") && !number.endsWith(".")
					&& !number.equals("0") && isLegalInteger(number)) {
				if (Float.parseFloat(number) <= max
						&& Float.parseFloat(number) != 0)
					result = true;
				else
					result = false;
			} else
				result = false;

			// 小数部分只有一位且为0时不合法
			if (tmp.length == 2 && decimalFraction.length() == 1
					&& decimalFraction.equals("0")) {
				setEditLength(integerPart.length() + 2 + 1, editText);
				result = false;
			}

			// Checked last, so 0.5 with min 1 is rejected even though it passed the max test.
			if (Float.parseFloat(number) < min) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Rejects only text that has no dot and starts with 0, such as "05"; "0.5" and "10" pass.
	 */
	private boolean isLegalInteger(String number) {
		boolean result = false;
		// 1.包含小数点
		// 2.小数点之前不能以零开头
		if (number.contains(".") || !number.startsWith("0"))
			result = true;

		return result;
	}

	public void setElecNumValue(String numValue) {
		SharedPreferences sp = getElecSp();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_ELEC_ELEC_NUM_VALUE, numValue);
		// apply writes to disk asynchronously, but the in-memory preferences hold the new value at
		// once, so a following get returns it.
		editor.apply();
	}

	public void setElecRoomValue(String roomValue) {
		SharedPreferences sp = getElecSp();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_ELEC_ROOM_NUM_VALUE, roomValue);
		editor.apply();
	}

	public void setHttpSuccess(HttpSuccess HttpSuccess) {
		this.iHttpSuccess = HttpSuccess;
	}

	public void setHttpFailure(HttpFailure HttpFailure) {
		this.iHttpFaifure = HttpFailure;
	}

	public void setHttpFinish(HttpFinish httpFinish) {
		this.iHttpFinish = httpFinish;
	}
}
