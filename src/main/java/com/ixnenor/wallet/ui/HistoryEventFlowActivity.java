/*
 * Lists the user's past events page by page from the history endpoint in an XListView, with
 * pull-to-refresh off and load-more on. getFlowEvent sets mLoading and shows a dialog. On retcode
 * "000000" it records the page in mIndex, and parseEvent appends the page's items to mEventData,
 * which is handed whole to the adapter. onLoadMore skips a new request while one is in flight.
 * Tapping a row opens the order center, a business by id, or a web page, depending on the row's
 * data.
 */
package com.ixnenor.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.FlowEventAdapter;
import com.ixnenor.wallet.bean.HomeEventFlowData;
import com.ixnenor.wallet.newxifu.NewBizBase;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.xlistview.XListView;
import com.ixnenor.wallet.views.xlistview.XListView.IXListViewListener;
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
 *  点击事件流列表，展示的更多事件的列表界面
 */
public class HistoryEventFlowActivity extends Activity implements IXListViewListener{
	private RelativeLayout mMainBackRl;
	private ImageView mNoEventPictureIv;
	/**
	 * Collects every parsed page. It is created in onCreate and never cleared, so the adapter
	 * receives all rows loaded so far.
	 */
	List<HomeEventFlowData> mEventData = null;
	
	private int HISTORY_EVENT = 1;
	private XListView mListViewLv;
	private Handler mHandler;
	private FlowEventAdapter adapter;
	/**
	 * Page number of the last page received. The first request asks for page 0, and each load-more
	 * requests the next page; the number advances only when that page arrives.
	 */
	int mIndex = 0;
	
	/**
	 * True from the start of a request until onFinish. onLoadMore checks it to avoid overlapping
	 * page requests.
	 */
	private boolean mLoading = false;
	
	/**
	 * Fetches one page with the session cookie and a 60 second timeout. The request is
	 * asynchronous, and its handler updates mIndex, mLoading and the list.
	 */
	private void getFlowEvent(final int page) {
		Config.showProgress(this, "请稍后！");
		mLoading = true;
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("page", String.valueOf(page));
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60000);
		client.get("https://api.service.example/events_stream/external/v1/history_events", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						throwable.printStackTrace();
						Config.hideProgress();
						Config.showThrowableMsg(throwable, getApplicationContext());
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Config.hideProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoading = false;
						Config.hideProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (statusCode == 200) {
								if(response.has("retcode")){
									String retcode = response.getString("retcode");
									if (retcode.equals("000000")) {
										Config.hideProgress();
										// mIndex moves only on success. If page 1 fails, mIndex
										// stays 0, and the next load-more asks for page 1 again.
										mIndex = page;
										parseEvent(response);
									}else {
										// Any other retcode shows the server's retmsg, and the
										// list and mIndex stay unchanged.
										Toast.makeText(getApplicationContext(),
												response.getString("retmsg"), Toast.LENGTH_SHORT).show();
										Config.hideProgress();
									}
									Config.hideProgress();
								}
							}
						} catch (Exception e) {
							Config.hideProgress();
							e.printStackTrace();
						}
					}
				});
	}
	private void initViews(){
		mMainBackRl = (RelativeLayout) findViewById(R.id.main_backge_rl);
		mNoEventPictureIv = (ImageView) findViewById(R.id.no_event_picture_iv);
		
		ImageView backIv = (ImageView) findViewById(R.id.iv_history_event_back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleView = (TextView) findViewById(R.id.tv_account_detail_title);
		titleView.setVisibility(View.GONE);
		mListViewLv = (XListView) findViewById(R.id.xlistview_test);
		mListViewLv.setPullRefreshEnable(false);
		mListViewLv.setPullLoadEnable(true);
		mListViewLv.setXListViewListener(this);
		
		adapter = new FlowEventAdapter(this);
		mListViewLv.setAdapter(adapter);
		mListViewLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header row takes position 0
				position -= 1;
				String gotoUrl = mEventData.get(position).getmGotoUrl();
				if (!TextUtils.isEmpty(gotoUrl)) {
					// Routing order: an app link that starts with "xifu" and ends in
					// "bill_center_page" opens the order center. Otherwise a non-empty biz id goes
					// to NewBizBase, and failing that the URL opens in WebBizActivity. Rows with
					// an empty goto url do nothing.
					if (gotoUrl.endsWith("bill_center_page") && gotoUrl.startsWith("xifu")) {
						Intent intentl = new Intent(HistoryEventFlowActivity.this, OrderCenterNewActivity.class);
						intentl.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intentl);
					}else if (!TextUtils.isEmpty(mEventData.get(position).getmBizId())) {
						new NewBizBase().gotoProjectByById(HistoryEventFlowActivity.this, mEventData.get(position).getmBizId());
					}else {
						// Only the web-page branch is throttled by isFastDoubleClick.
						if (!isFastDoubleClick()) {
							Intent intent = new Intent();
							intent.setClass(HistoryEventFlowActivity.this, WebBizActivity.class);
							intent.putExtra("url", mEventData.get(position).getmGotoUrl());
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							MobclickAgent.onEvent(HistoryEventFlowActivity.this, "home_eventClicked");
							startActivity(intent);
						}
					}
				}
			}
		});
		// Loads page 0 as soon as the views exist.
		getFlowEvent(mIndex);
	}
	
	long lastClickTime;
	/**
	 * Updates lastClickTime on every call, even rejected ones, and returns true within 1000 ms of
	 * the previous call. Calls at 0, 800 and 1500 ms give false, true, true, because each gap is
	 * measured from the call just before. The very first call compares with zero and returns
	 * false.
	 */
	final boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		if (timeD <= 1000) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_event);
		// mHandler and mEventData must exist before initViews, which starts the first request and
		// can later lead to onLoadMore.
		mHandler = new Handler();
		mEventData = new ArrayList<HomeEventFlowData>();
		initViews();
	}
	/**
	 * Left empty because pull-to-refresh is disabled in initViews.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The next page is requested inside the delayed task, 100 ms after the load-more
		// gesture.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// While a request is running, only the footer is reset, so a second load-more
            	// gesture is dropped rather than queued.
            	if (mLoading) {
            		onLoad();
            		return;
            	}
            	loadMoreData(mIndex + 1);
            }
        }, 100);
	}
	
	final void loadMoreData(int index){
		getFlowEvent(index);
        // Stops the footer right after sending, not when the response arrives. The progress dialog
        // from getFlowEvent covers the wait.
        onLoad();
	}

	private void onLoad() {
		mListViewLv.stopRefresh();
		mListViewLv.stopLoadMore();
		mListViewLv.setRefreshTime("刚刚");
	}
	
	final void parseEvent(JSONObject response) throws JSONException{
		HomeEventFlowData homeEventData;
		// getJSONArray and each getString throw JSONException when a key is absent. onSuccess
		// catches the exception and prints it.
		JSONArray dataArray = response.getJSONArray("data");
		if (dataArray.length() != 0) {
			for (int i = 0; i < dataArray.length(); i++) {
				homeEventData = new HomeEventFlowData();
				JSONObject innerObj = (JSONObject)dataArray.get(i);
				homeEventData.setmAppType(innerObj.getString("app_type"));
				homeEventData.setmBizIconUrl(innerObj.getString("biz_icon_url"));
				homeEventData.setmBizId(innerObj.getString("biz_id"));
				homeEventData.setmDescribe(innerObj.getString("describe"));
				homeEventData.setmEventId(innerObj.getString("event_id"));
				homeEventData.setmEventName(innerObj.getString("event_name"));
				homeEventData.setmEventStatu(innerObj.getString("event_status"));
				homeEventData.setmGotoUrl(innerObj.getString("goto_url"));
				homeEventData.setmPushTime(innerObj.getString("push_time"));
				mEventData.add(homeEventData);
			}
		} 
		// The empty state depends on the whole accumulated list, so it appears only when nothing
		// has loaded at all. An empty later page leaves the existing rows shown.
		if (mEventData.size() == 0 || mEventData == null ) {
			mNoEventPictureIv.setVisibility(View.VISIBLE);
			mListViewLv.setVisibility(View.GONE);
			mMainBackRl.setBackgroundResource(R.color.hint_no_event);
			return;
		}
		mMainBackRl.setBackgroundResource(R.color.top_page_bg);
		mNoEventPictureIv.setVisibility(View.INVISIBLE);
		mListViewLv.setVisibility(View.VISIBLE);
		adapter.setDatas(mEventData);
	}
}
