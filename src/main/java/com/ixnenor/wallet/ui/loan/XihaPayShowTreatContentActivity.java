/*
 * Shows the electronic contract as HTML in a WebView. onCreate uses the text from getTreatyContent
 * when it is non-empty. Otherwise it posts to the query_econtract endpoint with the session
 * cookie. Both paths store the HTML in mData before calling showView.
 */
package com.ixnenor.wallet.ui.loan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class XihaPayShowTreatContentActivity extends XihaPayBaseActivity {
	String mData;
	private WebView mWebView;
	private static String URL = "https://api.wallet.example/loan/app/v4/credit_amount/query_econtract";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiha_pay_show_treat_content);
		mWebView = (WebView) findViewById(R.id.xiha_treat_center_id);
		// getTreatyContent is called again in the else branch; if it is null or empty, the
		// contract is fetched from the server.
		if (getTreatyContent() == null || getTreatyContent().length() == 0) {
			getTreatContent();
		} else {
			mData = getTreatyContent();
			showView();
		}
	}

	private void getTreatContent() {
		Config.showProgress(getContext(), R.string.xiha_getting_protocol);
		AsyncHttpClient mClient = new AsyncHttpClient(Config.getSchemeRegistry());
		mClient.addHeader("Cookie", Config.getSessionId(getContext()));
		mClient.post(URL, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					JSONObject mJsonObject = new JSONObject(new String(responseBody));
					if (mJsonObject.has("retcode")) {
						// Only retcode "0000" reads data.econtract and shows it; other codes leave
						// the WebView blank with no message.
						if (mJsonObject.getString("retcode").equals("0000")) {
							mData = mJsonObject.getJSONObject("data").getString("econtract");
							showView();
						}
					}
				} catch (Exception e) {
					// Parse errors, such as a missing data or econtract key, show the
					// service-error toast.
					Config.hideProgress();
					Toast.makeText(getContext(), R.string.xiha_service_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,  byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Config.showThrowableMsg(error, getApplicationContext());
				Config.hideProgress();
				Toast.makeText(getContext(), R.string.xiha_service_error, Toast.LENGTH_LONG).show();
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and failure alike, so the indicator opened in getTreatContent
				// always closes.
				Config.hideProgress();
		}
		});
	}

	final void showView() {
		// The contract is loaded as HTML text in UTF-8 with an about:blank base URL and no history
		// URL.
		mWebView.loadDataWithBaseURL("about:blank", mData, "text/html","utf-8", null);
	}

	public void onClickEvent(View view) {
		// Every view routed here closes the screen.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
