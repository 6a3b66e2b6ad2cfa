/*
 * Shows the signed-in user's phone recharge history. onCreate reads the stored userid and, when a
 * network is available, calls getPhoneRechargeRecords, which posts it with a session cookie. A
 * "0000" reply passes its data object to parseData, which refills the shared list and rebinds it
 * through bindDataToList. Failed requests reveal the rl_break layout, and tapping tv_refresh
 * repeats the same request.
 */
package com.ixnenor.wallet.ui.phone_recharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.PhoneRechargeRecordListAdapter;
import com.ixnenor.wallet.bean.PhoneRechargeRecord;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PhoneRechargeAccountActivity
 * @Description: 手机充值记录
 */
public class PhoneRechargeAccountActivity extends XifuBaseActivity {

	private SharedPreferences preferences;
	private ListView list_phone_record;
	private TextView tv_refresh;
	private RelativeLayout rl_null;
	private PhoneRechargeRecordListAdapter record_list_adapter;
	/**
	 * Shared by parseData, which clears and refills it, and by the adapter that bindDataToList
	 * builds on it.
	 */
	private List<PhoneRechargeRecord> list = new ArrayList<PhoneRechargeRecord>();
	private Intent intent;
	RelativeLayout rl_break;
	private String userid;

	/**
	 * Builds a new adapter over the current list on each call instead of updating the old one. It
	 * then shows either the list or the rl_null placeholder, so an empty result (size 0) hides the
	 * ListView.
	 */
	private void bindDataToList() {
		record_list_adapter = new PhoneRechargeRecordListAdapter(this, list);
		list_phone_record.setAdapter(record_list_adapter);
		if (list.size() <= 0) {
			rl_null.setVisibility(View.VISIBLE);
			list_phone_record.setVisibility(View.GONE);
		} else {
			rl_null.setVisibility(View.GONE);
			list_phone_record.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onCreate and again from the tv_refresh click handler. Each call builds its own
	 * client and shows its own progress dialog.
	 */
	final void getPhoneRechargeRecords() {
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userid);
		// Sends the stored session id as a cookie so the request is tied to the logged-in session.
		client.addHeader("Cookie", Config.getSessionId(PhoneRechargeAccountActivity.this));
		// 60 * 1000 ms gives a 60-second timeout.
		client.setTimeout(60*1000);
		// Hidden again in onFinish and in both onFailure handlers.
		Config.showProgress(PhoneRechargeAccountActivity.this, R.string.net_requesting);
		client.post("https://api.wallet.example/app/mobile_recharge/v1/mobile_recharge_list", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request shows rl_break but leaves any list already bound in place.
				rl_break.setVisibility(View.VISIBLE);
				Config.putLog("mobile recharge list服务器连接失敗JSONObject" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("mobile recharge list服务器连接失敗");
				rl_break.setVisibility(View.VISIBLE);
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only status 200 is handled; any other success status just shows rl_break.
				if (statusCode == 200) {
					rl_break.setVisibility(View.GONE);
					Config.putLog("mobile recharge list服务器连接成功");
					Config.putLog(response.toString());
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("返回碼：" + retcode);
							// "0000" parses the records and "2002" sends the user to log in again.
							// Any other code toasts retmsg. A reply without retcode changes
							// nothing beyond hiding rl_break.
							if (retcode.equals("0000")) {
								parseData(response.getJSONObject("data"));
							} else {
                                if (retcode.equals("2002")){
                                    Config.reLogin(PhoneRechargeAccountActivity.this);
                                } else {
								Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT).show();
							}
                            }
						}
					} catch (Exception e) {
						// Any parsing error, such as a missing data or retmsg field, is only
						// printed, and the screen keeps its previous state.
						e.printStackTrace();
					}
				} else {
					rl_break.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initViews() {
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		list_phone_record = (ListView) findViewById(R.id.list_phone_record);
		rl_break = (RelativeLayout) findViewById(R.id.rl_break);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		// ORing in UNDERLINE_TEXT_FLAG underlines the text and keeps the paint's existing flags.
		tv_refresh.getPaint().setFlags(tv_refresh.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Config.putLog("重新请求刷新");
				getPhoneRechargeRecords();
			}
		});
	}

	/**
	 * Clears the list first, so repeated refreshes don't pile up duplicates. A JSONException stops
	 * the loop but keeps the items already added: with three records where the second lacks
	 * "status", the list ends with one item.
	 */
	final void parseData(JSONObject jsonobject) {
		Config.putLog("******:" + jsonobject);
		list.clear();
		try {
			JSONArray recharge_array = jsonobject.getJSONArray("recharges");
			if (recharge_array != null && recharge_array.length() > 0) {
				for (int i = 0; i < recharge_array.length(); i++) {
					JSONObject item_object = recharge_array.getJSONObject(i);
					PhoneRechargeRecord item = new PhoneRechargeRecord();
					// Server fields map as: amount → payable, recharge_mobile → name, sale_amount
					// → actually paid, create_time → time, status → recharge status.
					item.setPayable(item_object.getString("amount"));
					item.setName(item_object.getString("recharge_mobile"));
					item.setActually_paid(item_object.getString("sale_amount"));
					item.setTime(item_object.getString("create_time"));
					item.setRecharge_status(item_object.getInt("status"));
					list.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so a partial or empty list is still shown.
		bindDataToList();

	}

	/**
	 * Only rl_back has an action here, and it closes the screen.
	 */
	public void onClickEvent(View view) {
		int id = view.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which is why it precedes super.onCreate and the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge_account);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		preferences = this.getSharedPreferences("datas", MODE_PRIVATE);
		// Null when no userid has been stored under "datas".
		userid = preferences.getString("userid", null);
		intent = getIntent();
		initViews();
		// Offline, only a warning is shown: no request is made and neither rl_null nor rl_break is
		// revealed.
		if (!Config.hasInternet(this)) {
			Config.showNetWorkWarring(this);
		} else {
			getPhoneRechargeRecords();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
