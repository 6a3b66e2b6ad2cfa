/*
 * Shows the service message list for the current user, either straight from the local database or
 * after first pulling newer messages from the server. onCreate reads the intent extra, and
 * initData picks the path. The server path stores the fetched messages and advances the saved
 * xf_begin_time, then runs the same showDataToList as the local path. Rows come from mDataList, a
 * fresh database query, and are shown one Page at a time; load-more appends later pages to
 * mDataListUse, which the adapter wraps.
 */
package com.ixnenor.wallet.ui.servicecenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.ui.servicecenter.adapter.ServiceAdapter;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.xlistview.Page;
import com.ixnenor.wallet.views.xlistview.XListView;
import com.ixnenor.wallet.views.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务中心
 *
 */
public class ServiceCenterServiceActivity extends ServiceCenterBaseActivity implements IXListViewListener {

	public static final String DATA_FROM_SERVER = "dataFromServer";
	private RelativeLayout mEmptyLayout;
	int mIndex = 1; // 当前页码
	/**
	 * Raw intent extra; it is only tested with isLegalStr to choose the server path and is never
	 * parsed here.
	 */
	private String mDataFromServerLength;

	private XListView mListView;
	private List<MessageNewEntity> mDataList; // 从数据库中查询得到的全部数据
	private DBManager mDbManager; // 数据库操作类
	private SharedPreferences.Editor mEditor;
	private List<MessageNewEntity> mDataListUse; // 使用中的数据
	private Handler mHandler;
	private ServiceAdapter serviceInfoListAdapter;

	private void initData() {
		if (isLegalStr(mDataFromServerLength)) {
			getServiceDataFromServer();
		} else {
			showDataToList();
		}
	}

	private void initViews() {
		mDbManager = getDbManager();
		mEditor = getSharedPreferences("datas", MODE_PRIVATE).edit();

		TextView title = (TextView) findViewById(R.id.title_name);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		title.setText(getString(R.string.service_center_service_title));

		mListView = (XListView) findViewById(R.id.service_listview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * Appends the requested page in place, so the adapter built in showDataToList sees it after
	 * notifyDataSetChanged. Once both lists are the same size, load-more is switched off.
	 */
	final void loadMoreData(int index) {
		mDataListUse.addAll(new Page<MessageNewEntity>(mDataList).getPage(index));
		if (mDataList.size() == mDataListUse.size()) {
			mListView.setPullLoadEnable(false);
		}
		serviceInfoListAdapter.notifyDataSetChanged();
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	final void showDataToList() {
		mDataList = mDbManager.queryServiceList();
		if (mDataList.size() > 0) {
			mEmptyLayout.setVisibility(View.INVISIBLE);
			String title;
			// The stored title depends on push type: type "4" records the message title, and any
			// other type records its business type.
			if(mDataList.get(0).getPushType().equals("4")){
				title = mDataList.get(0).getMessageTitle();
			}else{
				title = mDataList.get(0).getBusiType();
			}
			mEditor.putString("serviceLastTitle", title);//记录最后一条信息头的内容
			mEditor.apply();
			// Starts over with page 0, so pages added by earlier load-more calls are dropped and a
			// new adapter is built around the new list.
			mDataListUse = new Page<MessageNewEntity>(mDataList).getPage(0);
			if (mDataList.size() == mDataListUse.size()) {
				mListView.setPullLoadEnable(false);
			}
			serviceInfoListAdapter = new ServiceAdapter(getContext(), mDataListUse);
			mListView.setAdapter(serviceInfoListAdapter);
		}else{
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		Config.hideProgress();
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				goBack();
				break;
		}
	}

	private void goBack() {
		finish();
	}

	/**
	 * Back closes the activity through goBack and still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Posts to the handler made in onCreate and runs 100 ms later. mIndex is raised before
		// use, so each call asks for the page after the last one requested.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIndex += 1;
				loadMoreData(mIndex);
			}
		}, 100L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_refresh);
		mDataFromServerLength = getIntent().getStringExtra(DATA_FROM_SERVER);
		mHandler = new Handler();
		mDataList = new ArrayList<>();
		mDataListUse = new ArrayList<>();
		initViews();
		initData();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbManager.closeDB();
	}

	/**
	 * 从网络上获取数据
	 */
	private void getServiceDataFromServer() {
		Config.showProgress(getContext(), getString(R.string.shopping_notice_tip));
		RequestParams para = Config.addOSInfo(getApplicationContext());
		para.add("user_id", getUserId_2());
		// Sends the time saved by the last successful fetch, or an empty string when none has been
		// stored yet.
		para.put("begin_time", getSharedPreferences("datas", MODE_PRIVATE).getString("xf_begin_time", ""));
		initHttpRequest("https://api.wallet.example/app/v6/xifu_service_list", para, false);
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				// The response carries data as a JSON string whose message field is itself a JSON
				// array string. It is parsed and turned back into text before updateDB parses it
				// again.
				String t = new JSONObject(response.getString("data")).getString("message");
				String message = new JSONArray(t).toString();
				// Order matters here: the messages are stored and the new begin time is saved
				// before the list is rebuilt from the database.
				String max_time = updateDB(message);
				SharedPreferences.Editor editor = getSharedPreferences("datas", MODE_PRIVATE).edit();
				editor.putString("xf_begin_time", max_time);
				editor.apply();
				showDataToList();
			}
		});
	}

	/**
	 * 将数据保存至数据库
	 */
	final String updateDB(String response) throws JSONException {
		List<MessageNewEntity> notes = new ArrayList<>();
		JSONArray messageArray = new JSONArray(response);
		// Each array element becomes one MessageNewEntity. All of them are inserted in a single
		// call after the loop, so a parse error part way through stores none of them.
		for (int i = 0; i < messageArray.length(); i++) {
			MessageNewEntity messageNewEntity = new MessageNewEntity(messageArray.getJSONObject(i));
			notes.add(messageNewEntity);
		}
		getDbManager().addServiceService(notes); // 缓存在数据库中

		// Reads back the whole stored list, new rows included, to get the count saved below.
		List<MessageNewEntity> list = mDbManager.queryServiceList();
		// True exactly when the array is non-empty. For example, 3 new messages and 10 stored rows
		// give 13 > 10.
		if (messageArray.length() + list.size() > list.size()) {
			XihaPayStateEntity xihaStateEntity = new XihaPayStateEntity();
			xihaStateEntity.setUsername(getUsername());
			// The read count is set to the total stored after the insert, not to the number just
			// received.
			xihaStateEntity.setServiceReadCount(list.size());
			// Updates the user's existing state row if there is one, and otherwise inserts it.
			if (mDbManager.hasXihaStatue(xihaStateEntity)) {
				mDbManager.updateXihaState(xihaStateEntity);
			} else {
				mDbManager.addXihaStatue(xihaStateEntity);
			}
		}
		// Takes the first element's time. An empty array returns the saved begin time, so
		// xf_begin_time is not changed.
		if (messageArray.length() == 0) {
			return getSharedPreferences("datas", MODE_PRIVATE).getString("xf_begin_time", "");
		}
		return messageArray.getJSONObject(0).getString("push_message_time");
	}

}
