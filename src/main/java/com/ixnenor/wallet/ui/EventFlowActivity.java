/*
 * Shows the signed-in user's current event stream as a list fetched from a remote endpoint, and
 * lets the user open or cancel each entry. onCreate sets the layout and initViews wires the list
 * and the history link, then starts getFlowEvent. When the response succeeds, parseEvent rebuilds
 * mEventData and sets a new FlowEventAdapter. Each row's delete control goes through the shared
 * listener, which may first show a one-time explanation dialog, and deleatEvent posts the cancel
 * request and reloads the whole list on success. Click positions and row tags index into
 * mEventData, so it must match the adapter currently on the list.
 */
package com.ixnenor.wallet.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.FlowEventAdapter;
import com.ixnenor.wallet.bean.HomeEventFlowData;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.ordercenter.OrderCenterNewActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.SharePrefenceManager;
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

public class EventFlowActivity extends BizBase {
	private ListView mListViewLv;
	private ImageView mNoEventPictureIv;
	List<HomeEventFlowData> mEventData;
	private RelativeLayout mMainBackRl;
	/**
	 * Passed unchanged to every FlowEventAdapter this screen builds and never reassigned here.
	 */
	private int NEW_EVENT = 0;
	public static String EVENTDATA = "event_data";

	/**
	 * Posts the event_id of the entry at position to the cancel endpoint, with OS info, the
	 * session cookie and a 60 s timeout. On retcode "000000" it reloads through getFlowEvent; any
	 * other retcode shows the server's retmsg as a toast. position must be a valid index into the
	 * current mEventData.
	 */
	final void deleatEvent(int position) {
		Config.showProgress(this, "请稍后！");
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		// The id is read when the request is built, so a later reload that replaces mEventData
		// cannot change which event is cancelled.
		params.put("event_id", mEventData.get(position).getmEventId());
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.post("https://api.wallet.example/events_stream/external/v1/cancel", params, new JsonHttpResponseHandler() {

			// A string or transport failure shows the throwable's message, while the JSON-body
			// failure below only hides the progress indicator.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			// onFinish hides the progress on every outcome, including a 200 response with no
			// retcode, which onSuccess otherwise ignores.
			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (statusCode == 200 && response.has("retcode")) {
						if (response.getString("retcode").equals("000000")) {
							// The row is not removed locally: the list is refetched, so the screen
							// shows the server's state after the cancel.
							getFlowEvent();
							Config.hideProgress();
						} else {
							Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_LONG).show();
							Config.hideProgress();
						}
						Config.hideProgress();
					}
				} catch (Exception e) {
					Config.hideProgress();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the event list with the same OS info, cookie and timeout as deleatEvent. On retcode
	 * "000000" it passes the whole response to parseEvent; other retcodes show retmsg. A
	 * JSONException from parseEvent, such as one from a missing field, is caught and only printed,
	 * and the previous list stays on screen.
	 */
	final void getFlowEvent() {
		Config.showProgress(this, "请稍后！");
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		client.addHeader("Cookie", Config.getSessionId(this));
		client.setTimeout(60 * 1000);
		client.get("https://api.wallet.example/events_stream/external/v1/events", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				throwable.printStackTrace();
				Config.hideProgress();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.hideProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (statusCode == 200 && response.has("retcode")) {
						if (response.getString("retcode").equals("000000")) {
							Config.hideProgress();
							parseEvent(response);
						} else {
							Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_LONG).show();
							Config.hideProgress();
						}
						Config.hideProgress();
					}
				} catch (Exception e) {
					Config.hideProgress();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds one HomeEventFlowData per element of "data" from nine string fields. A missing field
	 * throws before mEventData or any view changes, because the new list is assigned only after
	 * the loop. An empty array sets mEventData to null and shows the empty-state picture and
	 * background. For example, three elements give mEventData a size of 3, a visible list and a
	 * fresh adapter.
	 */
	final void parseEvent(JSONObject object) throws JSONException {
		JSONArray jsonArray = object.getJSONArray("data");
		List<HomeEventFlowData> eventData = new ArrayList<HomeEventFlowData>();
		if (jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				HomeEventFlowData data = new HomeEventFlowData();
				JSONObject object2 = (JSONObject) jsonArray.get(i);
				data.setmAppType(object2.getString("app_type"));
				data.setmBizIconUrl(object2.getString("biz_icon_url"));
				data.setmBizId(object2.getString("biz_id"));
				data.setmDescribe(object2.getString("describe"));
				data.setmEventId(object2.getString("event_id"));
				data.setmEventName(object2.getString("event_name"));
				data.setmEventStatu(object2.getString("event_status"));
				data.setmGotoUrl(object2.getString("goto_url"));
				data.setmPushTime(object2.getString("push_time"));
				eventData.add(data);
			}
			mEventData = eventData;
		} else {
			mEventData = null;
		}
		if (mEventData == null) {
			mNoEventPictureIv.setVisibility(View.VISIBLE);
			mListViewLv.setVisibility(View.INVISIBLE);
			mMainBackRl.setBackgroundResource(R.drawable.event_flow_view_bg);
		} else {
			mMainBackRl.setBackgroundResource(R.drawable.home_view_bg);
			mNoEventPictureIv.setVisibility(View.INVISIBLE);
			mListViewLv.setVisibility(View.VISIBLE);
			// The adapter gets the shared delete listener, which reads the row position from the
			// clicked view's tag.
			FlowEventAdapter adapter = new FlowEventAdapter(this, mEventData, NEW_EVENT, listener);
			mListViewLv.setAdapter(adapter);
		}
	}

	/**
	 * Must run after setContentView, because it looks up views by id. It also starts the first
	 * load.
	 */
	protected void initViews() {
		mMainBackRl = (RelativeLayout) findViewById(R.id.view_main);
		mNoEventPictureIv = (ImageView) findViewById(R.id.no_event);
		mListViewLv = (ListView) findViewById(R.id.lv_history_event);
		mListViewLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An entry with an empty goto_url does nothing when clicked. A URL that starts
				// with xifu and ends with bill_center_page opens the order center even if biz_id
				// is set. Otherwise a non-empty biz_id goes to checkJavaAuthInvokeByID, and only
				// the last case opens the URL in WebBizActivity.
				if (!TextUtils.isEmpty(mEventData.get(position).getmGotoUrl())) {
					if (mEventData.get(position).getmGotoUrl().endsWith("bill_center_page") && mEventData.get(position).getmGotoUrl().startsWith("xifu")) {
						Intent intent = new Intent(EventFlowActivity.this, OrderCenterNewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
					} else if (!TextUtils.isEmpty(mEventData.get(position).getmBizId())) {
						checkJavaAuthInvokeByID(mEventData.get(position).getmBizId());
					} else if (!isFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(EventFlowActivity.this, WebBizActivity.class);
						intent.putExtra("url", mEventData.get(position).getmGotoUrl());
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						MobclickAgent.onEvent(EventFlowActivity.this, "home_eventClicked");
						startActivity(intent);
					}
				}
			}
		});
		getFlowEvent();
		TextView gotoHistoryTv = (TextView) findViewById(R.id.tv_goto_history);
		gotoHistoryTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventFlowActivity.this, HistoryEventFlowActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles the delete control on each row.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be an Integer row position, because any other tag fails this cast.
			final int position = (Integer) v.getTag();
			// The explanation dialog is shown only once per account; later clicks delete directly
			boolean isShow = SharePrefenceManager.getEventFlowDeleatFlag(EventFlowActivity.this, ProFileEntity.getInstance(EventFlowActivity.this).getMobile());
			if (!isShow) {
				// The flag is saved before the user answers, and it is keyed by the profile's
				// mobile. Choosing cancel still suppresses the dialog on later clicks, which then
				// delete directly.
				SharePrefenceManager.setEventFlowDeleatFlag(EventFlowActivity.this, ProFileEntity.getInstance(EventFlowActivity.this).getMobile(), true);
				AlertDialog.Builder builder = new AlertDialog.Builder(EventFlowActivity.this);
				builder.setMessage("点击此按钮，将该事件流移到历史事件流中！");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleatEvent(position);
					}
				});
				builder.setTitle("提示");
				builder.show();
			} else {
				deleatEvent(position);
			}
		}
	};

	/**
	 * Only ll_back is handled, and it finishes the screen; every other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The layout is set before initViews, which needs its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_flow);
		initViews();
	}

}
