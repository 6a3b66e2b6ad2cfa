/*
 * Subclasses supply the title, URL, extra parameters, how to pull the record array from a reply,
 * and the text of each row. This base posts once from onCreate with the OS info and user id, then
 * fills a plain one-line-per-row list. The empty view shows until rows arrive and stays if the
 * reply has none.
 */
package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录列表页：带会话查询一次，把返回的每条记录显示成一行，没有记录时显示空提示
 */
public abstract class RecordListActivity extends WBaseActivity {
	/**
	 * Backs the adapter directly, so it is changed in place and the adapter is notified rather
	 * than replaced.
	 */
	private final List<String> mRows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	protected abstract int getTitleRes();

	protected abstract String getUrl();

	/** 公共参数之外的查询条件 **/
	protected void addParams(RequestParams params) {
	}

	protected abstract JSONArray getRecords(JSONObject response) throws JSONException;

	protected abstract String getRowText(JSONObject record);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
		ListView listView = (ListView) findViewById(R.id.lv_list);
		listView.setEmptyView(findViewById(R.id.tv_empty_record));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows);
		listView.setAdapter(mAdapter);
		RequestParams params = Config.addOSInfo(this);
		params.put("userid", getUserId_2());
		// Called after the common parameters, so a subclass can add keys or overwrite them.
		addParams(params);
		submit(getUrl(), params, new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				JSONArray records = getRecords(response);
				// Cleared before filling so the list holds only this reply's records.
				mRows.clear();
				// A null array from getRecords leaves the list empty.
				for (int i = 0; records != null && i < records.length(); i++) {
					mRows.add(getRowText(records.getJSONObject(i)));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
