/*
 * Shows a list of member privilege banners fetched from a remote endpoint; tapping a banner opens
 * its URL in StudentCarWebviewActivity. onCreate sets the layout, clears two lock flags and wires
 * the list. onResume calls getActivitys each time the screen comes to the foreground, and a
 * successful response goes to parserActivitys, which replaces mData and the adapter. Back presses
 * are intercepted so that two presses close the whole app.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.HomePageFindActivityAdapter;
import com.ixnenor.wallet.bean.HomePageFindActivityData;
import com.ixnenor.wallet.ui.car.view.StudentCarWebviewActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFindActivity extends XifuBaseActivity {
	private ListView mActivityLv;
	List<HomePageFindActivityData> mData;
	/**
	 * Time of the last back press that showed the hint. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long mExitTime;

	private void initViews() {
		mActivityLv = (ListView) findViewById(R.id.activity_lv);
		mActivityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomePageFindActivity.this, StudentCarWebviewActivity.class);
				intent.putExtra("url", mData.get(position).getmGotoUrl());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads data.privileges_detail_list, and each entry needs privilege_url and privilege_image.
	 * An empty array leaves mData and the current adapter in place, so the previous
	 * list stays on screen.
	 */
	final void parserActivitys(JSONObject object) throws JSONException {
		JSONArray jsonArray = object.getJSONObject("data").getJSONArray("privileges_detail_list");
		List<HomePageFindActivityData> list = new ArrayList<HomePageFindActivityData>();
		if (jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				HomePageFindActivityData data = new HomePageFindActivityData();
				data.setmGotoUrl(jsonArray.getJSONObject(i).getString("privilege_url"));
				data.setmImageUrL(jsonArray.getJSONObject(i).getString("privilege_image"));
				list.add(data);
			}
		} else {
			list = null;
		}
		if (list != null) {
			mData = list;
			HomePageFindActivityAdapter adapter = new HomePageFindActivityAdapter(this, mData);
			mActivityLv.setAdapter(adapter);
		}
	}

	/**
	 * Posts OS info and the session cookie with a 60 s timeout. No progress is shown here, but
	 * every callback hides it. Only retcode "0000" is parsed; other retcodes and JSON errors are
	 * dropped silently, and the previous list stays on screen.
	 */
	public void getActivitys() {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		new Config();
		RequestParams params = Config.addOSInfo(getApplicationContext());
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.post("https://api.wallet.example/app/member/v1/get_user_privilege_detail_list", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			// Runs on every outcome, so the progress indicator is always cleared.
			@Override
			public void onFinish() {
				Config.hideProgress();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A 200 response without retcode, or with a different one, changes nothing.
				if (statusCode == 200) {
					Config.hideProgress();
					try {
						if (response.has("retcode") && response.getString("retcode").equals("0000")) {
							parserActivitys(response);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Clears the base class's isNeedLock and isNeedRegistLockBroadCast flags after super.onCreate.
	 * The first load happens in onResume, not here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_find);
		isNeedLock = false;
		isNeedRegistLockBroadCast = false;
		initViews();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms finish this screen and exit the whole app through
			// ExitApplication. The first press only shows the hint. Back is consumed here; other
			// keys get the default handling.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.double_click, Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				ExitApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refetches on every resume, so returning from the web view reloads the banners.
	 */
	protected void onResume() {
		super.onResume();
		getActivitys();
	}

}
