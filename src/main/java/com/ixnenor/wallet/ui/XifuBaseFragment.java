/*
 * Provides a base fragment that posts form requests to the server and reads its JSON replies.
 * initHttpRequest sends the request with the stored session cookie and hands the outcome to three
 * optional listeners, set through setHttpSuccess, setHttpFailure and setHttpFinish. The helpers
 * below check retcode values, read keys and show toasts. The listener fields are read only when
 * the reply arrives, so they must be set before the response comes back. The user id and user name
 * are read from the private "datas" preferences.
 */
package com.ixnenor.wallet.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XifuBaseFragment extends Fragment{

	/**
	 * Keys and retcode values of the server's JSON replies; success is accepted in either the
	 * four-digit or the six-digit form.
	 */
	public static final String JSON_VALUE_RETMSG = "retmsg";
	public static final String JSON_VALUE_RETCODE = "retcode";
	public static final String JSON_RETURN_UNLOGIN = "2002";
	public static final String JSON_VALUE_DATA = "data";
	public static final String JSON_RETURN_SUCCESS = "0000";
	public static final String JSON_RETURN_SUCCESS_NEW = "000000";

	/**
	 * These stay null until a setter is called, and each use checks for null, so any of the three
	 * listeners may be left unset.
	 */
	HttpSuccess iHttpSuccess;
	HttpFailure iHttpFaifure;
	public HttpFinish iHttpFinish;
	
	/**
	 * One Toast is shared by every showToast call from this fragment.
	 */
	private Toast mToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Returns null when no id is stored, while getUsername falls back to an empty string; both
	 * need the fragment attached, because getActivity is null otherwise.
	 */
	public String getUserId() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"datas", Context.MODE_PRIVATE);
		return preferences.getString("userid", null);
	}

	public String getUsername() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"datas", Context.MODE_PRIVATE);
		return preferences.getString("username", "");
	}

	/**
	 * The request carries the session cookie and has a 30 second timeout; showProgress only
	 * controls whether a dialog is opened and whether a non-200 reply is logged.
	 */
	public void initHttpRequest(String http_url, RequestParams requestParams,final boolean showProgress) {
		
		if(showProgress) Config.showProgress(getActivity(), R.string.dialog_api_request);
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		client.setTimeout(30*1000);
		client.addHeader("Cookie", Config.getSessionId(getActivity()));
		client.post(http_url, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// All three failure overloads log the throwable and forward it, so a listener gets
				// the same call whether the error body was an object, an array or plain text.
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Config.putLog(throwable.toString());
				if (iHttpFaifure != null)
					iHttpFaifure.onHttpFailure(throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A non-200 status skips the success listener entirely.
					if (statusCode == HttpStatus.SC_OK) {
						if (iHttpSuccess != null)
							iHttpSuccess.onHttpSuccess(response);
					} else {
						if(showProgress)Config.putLog(getString(R.string.dialog_http_err));
					}
				} catch (JSONException e) {
					showToast(getActivity(), getString(R.string.toast_exception_json));
					e.printStackTrace();
				}catch(NumberFormatException e){
					showToast(getActivity(), getString(R.string.toast_data_err));
					e.printStackTrace();
				}
				catch (Exception e) {
					showToast(getActivity(), getString(R.string.toast_exception_tmp));
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (iHttpFinish != null)
					iHttpFinish.onHttpFinish();
				// onFinish runs after success or failure, so the progress is hidden even when
				// showProgress was false.
				Config.hideProgress();
			}
		});
	}
	
	public void setHttpSuccess(HttpSuccess iHttpSuccess) {
		this.iHttpSuccess = iHttpSuccess;
	}

	public boolean isSuccessFromServer(JSONObject json) throws JSONException {
		// Example: a retcode of "0000" or "000000" gives true; "2002" or a missing retcode gives
		// false.
		if (json.has(JSON_VALUE_RETCODE)
				&& (json.getString(JSON_VALUE_RETCODE).equals(
						JSON_RETURN_SUCCESS) || 
						json.getString(JSON_VALUE_RETCODE).equals(
								JSON_RETURN_SUCCESS_NEW))
				) {
			return true;
		}
		return false;
	}

	public boolean isUnLoginFromJson(JSONObject json) throws JSONException {
		// "2002" is the retcode for a session that is not logged in; an empty or missing retcode
		// is treated as logged in.
		if (isLegalDateFromJson(json, JSON_VALUE_RETCODE)
				&& json.getString(JSON_VALUE_RETCODE).equals(
						JSON_RETURN_UNLOGIN)) {
			return true;
		}
		return false;
	}

	public boolean isLegalDateFromJson(JSONObject json, String key)
			throws JSONException {
		// Only true when the key exists and its value, read as a string, is non-empty.
		if (json.has(key) && isLegalStr(json.getString(key))) {
			return true;
		}
		return false;
	}

	public void showValueFromJson(JSONObject json, String key)
			throws JSONException {
		if (isLegalDateFromJson(json, key)) {
			showToast(getActivity(), json.getString(key));
		} else {
			showToast(getActivity(), getString(R.string.toast_exception_json));
		}
	}

	public String getValueFromJson(JSONObject json, String key)
			throws JSONException {
		// When the key is absent the key itself is returned, so a missing "retmsg" yields the text
		// "retmsg" rather than null.
		if (json.has(key)) {
			return json.getString(key);
		}
		return key;
	}
	
	public boolean isLegalStr(String str) {
		if (str != null && str.length() != 0) {
			return true;
		}
		return false;
	}
	
	public void setHttpFailure(HttpFailure iHttpFaifure) {
		this.iHttpFaifure = iHttpFaifure;
	}

	public void setHttpFinish(HttpFinish iHttpFinish) {
		this.iHttpFinish = iHttpFinish;
	}

	public void showToast(Context context,String txt){
		// The Toast is built with the first context passed in and reused afterwards.
		if (mToast == null) {
			mToast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);  
        }  
        // While the toast is on screen, new text is dropped rather than queued, so two quick calls
        // show only the first message.
        if (!mToast.getView().isShown()) {  
        	mToast.setText(txt);  
        	mToast.show();
        }  
	}

	public interface HttpFailure {
		public void onHttpFailure(Throwable e);
	}

	public interface HttpFinish {
		public void onHttpFinish();
	}

	public interface HttpSuccess {
		public void onHttpSuccess(JSONObject json) throws JSONException;
	}
}
