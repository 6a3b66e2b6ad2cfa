/*
 * Shows the stored yktnews list from the local database, after first storing any news passed in
 * through the intent. initData parses that extra with updateDB and records the current time as
 * ykt_begin_time. It then queries the yktnews rows and shows their first page, and load-more
 * appends later pages to the list the adapter wraps. A malformed extra is logged and skipped, and
 * the rows already stored are still shown.
 */
package com.ixnenor.wallet.ui.servicecenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.ServiceInfoListAdapter;
import com.ixnenor.wallet.bean.CenterInfo;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.xlistview.Page;
import com.ixnenor.wallet.views.xlistview.XListView;
import com.ixnenor.wallet.views.xlistview.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterYktActivity extends ServiceCenterBaseActivity implements IXListViewListener {

	public static final String DATA_FROM_SERVER = "dataFromServer";
	private RelativeLayout mEmptyLayout;
	private ServiceInfoListAdapter mServiceInfoListAdapter;
	int mIndex = 1; // 当前页码
	/**
	 * Holds a JSON array string of news items, which updateDB parses.
	 */
	private String mDataFromServer;
	
	private XListView mListView;
	private List<CenterInfo> mDataList; // 从数据库中查询得到的全部数据
	private DBManager mDbManager; // 数据库操作类
	private SharedPreferences.Editor mEditer;
	private List<CenterInfo> mDataListUse; // 使用中的数据
	private Handler mHandler;

	private void initData() {
		if(isLegalStr(mDataFromServer)){ // 获取到数据
			try {
				// If parsing throws, the catch skips the save of ykt_begin_time, so the stored
				// time moves only after a full successful parse.
				updateDB(mDataFromServer);
				SharedPreferences.Editor editor = getSharedPreferences("datas", MODE_PRIVATE).edit();
				editor.putString("ykt_begin_time", Config.getCurTime());
				editor.apply();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Reads every stored row, so the list holds earlier news as well as anything just added.
		mDataList = mDbManager.query("yktnews");
		if (mDataList.size() > 0) {
			mEmptyLayout.setVisibility(View.INVISIBLE);
			// Shows page 0 first. Load-more is switched off at once when that page already holds
			// every row.
			mDataListUse = new Page<CenterInfo>(mDataList).getPage(0);
			if(mDataList.size() == mDataListUse.size()){
				mListView.setPullLoadEnable(false);
			}
			mServiceInfoListAdapter = new ServiceInfoListAdapter(this, mDataListUse);
			mListView.setAdapter(mServiceInfoListAdapter);
		}else{
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		mDbManager = getDbManager();
		mEditer = getSharedPreferences("datas", MODE_PRIVATE).edit();
		
		TextView barTitle = (TextView) findViewById(R.id.title_name);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		// The empty view starts visible, and initData hides it only when stored rows exist.
		mEmptyLayout.setVisibility(View.VISIBLE);
		barTitle.setText(getString(R.string.action_ykt_notification));

		mListView = (XListView) findViewById(R.id.service_listview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * Appends the next page in place to the list the adapter holds, then disables load-more once
	 * every row is shown.
	 */
	final void loadMoreData(int index) {
		mDataListUse.addAll(new Page<CenterInfo>(mDataList).getPage(index));
		if (mDataList.size() == mDataListUse.size()) {
			mListView.setPullLoadEnable(false);
		}
		mServiceInfoListAdapter.notifyDataSetChanged();
		onLoad();
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private void updateDB(String response) throws JSONException {
		List<CenterInfo> mLists = new ArrayList<CenterInfo>();
		CenterInfo data;
		JSONArray jsonObject = new JSONArray(response);
		// An empty array adds nothing and skips the database insert.
		if (jsonObject.length() > 0) {
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject datas = jsonObject.getJSONObject(i);
				data = new CenterInfo();
				// Every key read with getInt or getString is required. A missing one throws
				// JSONException, and because the insert comes after the loop, nothing is stored.
				data.setId(datas.getInt("id"));
				data.setTitle(datas.getString("title"));
				data.setText_abstract(datas.getString("text_abstract"));
				data.setImage_url(datas.getString("image_url"));
				data.setTag(datas.getString("tag"));
				data.setText_url(datas.getString("text_url"));
				data.setCreate_time(datas.getString("create_time"));
				data.setSchool_id(datas.getString("school_id"));
				// full_text_url is optional and stays unset when it is absent.
				if (datas.has("full_text_url")){
					data.setFull_text_url(datas.getString("full_text_url"));
				}
				
				mLists.add(data);
			}
			mDbManager.addServiceYkt(mLists); // 缓存在数据库中
		}
		
		List<CenterInfo> list = mDbManager.query("yktnews");
		// Holds exactly when the array is non-empty; for example, 2 items and 5 stored rows give 7
		// > 5. The saved read count is then the stored total.
		if (jsonObject.length() + list.size() > list.size()) {
			XihaPayStateEntity xihaStateEntity = new XihaPayStateEntity();
			xihaStateEntity.setUsername(getUsername());
			xihaStateEntity.setYktReadCount(list.size());
			// Updates the user's state row if present, and otherwise inserts a new one.
			if (mDbManager.hasXihaStatue(xihaStateEntity)) {
				mDbManager.updateXihaState(xihaStateEntity);
			} else {
				mDbManager.addXihaStatue(xihaStateEntity);
			}
		}
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_refresh);
		mDataFromServer = getIntent().getStringExtra(DATA_FROM_SERVER);
		mHandler = new Handler();
		mDataList = new ArrayList<CenterInfo>();
		mDataListUse = new ArrayList<CenterInfo>();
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

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler 100 ms later. The index is raised before loading, so each
				// call asks for the next page.
				mIndex += 1;
				loadMoreData(mIndex);
			}
		}, 100L);
	}
}
