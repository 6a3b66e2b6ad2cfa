/*
 * Shows a charity donation screen: a rotating banner of focus images above a list of donation
 * projects, with a total love count. onCreate copies the certification, balance and real-name
 * values from the ProFileEntity profile. Then initViews binds the list and starts the banner
 * request, and onCreate starts the projects request, so the two run side by side. Each response
 * handler checks the HTTP status and a retcode of "0000" before handing the payload to
 * addToDenoteFocus or addToList, which rebuild their lists and adapters from scratch. Tapping a
 * project sends the stored profile values and that project's id and title to
 * RibutionDetailActivity.
 */
package com.ixnenor.wallet.ui.ribition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.LoveBannerAdapter;
import com.ixnenor.wallet.adapter.LoveDonationListAdapter;
import com.ixnenor.wallet.bean.DenoteFocus;
import com.ixnenor.wallet.bean.LoveDonationInfo;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.flowwidget.CircleFlowIndicator;
import com.ixnenor.wallet.views.flowwidget.ViewFlow;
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

/** 顶部焦点图下面是捐赠项目的列表
 * 
 *
 */
public class LoveDonationActivity extends XifuBaseActivity {

	// 捐赠项目列表
	List<LoveDonationInfo> lovelist = new ArrayList<LoveDonationInfo>();
	private ViewFlow viewFlow;
	private ListView love_donation_listview;
	TextView tv_love_total;
	LoveDonationListAdapter loveDonationListAdapter;

	// 焦点图
	private List<DenoteFocus> denotelist = new ArrayList<DenoteFocus>();

	// 获得到的信息
	String is_cert = "";
	/**
	 * These profile values are filled in onCreate before any tap can happen, and are passed
	 * unchanged to the detail screen as intent extras.
	 */
	String yjf_balance = "";
	String real_name = "";

	/**
	 * Rebuilds the banner from the "focus" array of the data object: each entry becomes a
	 * DenoteFocus with its project id and icon URL, and the banner's side buffer is set to the
	 * entry count. For example, three entries give a side buffer of 3 and attach the dot
	 * indicator, while a single entry gets no indicator. Clearing denotelist first makes a
	 * repeated call replace the banner rather than append to it.
	 */
	final void addToDenoteFocus(JSONObject data) {
		denotelist.clear();
		viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		try {
			JSONArray ja = data.getJSONArray("focus");
			Config.putLog("数组-DenoteFocus--" + ja.toString());
			for (int i = 0; i < ja.length(); i++) {
				DenoteFocus tnlist = new DenoteFocus();
				JSONObject jo = ja.getJSONObject(i);
				tnlist.setPrj_id(jo.getInt("prj_id"));
				tnlist.setFocus_icon(jo.getString("focus_icon"));
				denotelist.add(tnlist);
			}
			LoveBannerAdapter tnba = new LoveBannerAdapter(LoveDonationActivity.this, denotelist);
			viewFlow.setAdapter(tnba);
			viewFlow.setmSideBuffer(ja.length()); // set the number of bitmap

			if (ja.length() > 1) {
				viewFlow.setFlowIndicator(indic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These calls sit outside the try block, so the auto-advance still starts with whatever
		// entries were parsed before a JSONException.
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(3000); // set the initial position
		viewFlow.startAutoFlowTimer(); // start auto fade

	}

	/**
	 * Fills lovelist from the "projects" array, mapping prj_name to the title, lvnum to the love
	 * count, preview to the image URL and prj_desc to the abstract. A new adapter is set even
	 * after a JSONException, so if the third entry lacked "lvnum", the first two would still be
	 * shown and the rest dropped.
	 */
	final void addToList(JSONObject data) {
		lovelist.clear();
		try {
			JSONArray ja = data.getJSONArray("projects");
			Config.putLog("捐赠数组" + ja.toString());
			for (int i = 0; i < ja.length(); i++) {
				LoveDonationInfo list = new LoveDonationInfo();
				JSONObject jo = ja.getJSONObject(i);
				list.setId(jo.getInt("id"));
				list.setTitle(jo.getString("prj_name"));
				list.setLove_num(jo.getInt("lvnum"));
				list.setImage_url(jo.getString("preview"));
				list.setText_abstract(jo.getString("prj_desc"));
				lovelist.add(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loveDonationListAdapter = new LoveDonationListAdapter(this, lovelist);
		love_donation_listview.setAdapter(loveDonationListAdapter);
	}

	private void initViews() {
		tv_love_total = (TextView) findViewById(R.id.tv_love_total);
		love_donation_listview = (ListView) findViewById(R.id.love_donation_listview);
		// The list position indexes straight into lovelist, which matches the rows because
		// addToList builds the adapter from that same list.
		love_donation_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent1 = new Intent(LoveDonationActivity.this, RibutionDetailActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

				Bundle b = new Bundle();
				LoveDonationInfo list = lovelist.get(position); // 根据位置，找到点击哪一条
				// The tapped position is also sent, under the key image_id.
				b.putInt("image_id", position);
                intent1.putExtras(b);
				intent1.putExtra("yjf_balance", yjf_balance);
				intent1.putExtra("is_cert", is_cert);
				intent1.putExtra("real_name", real_name); // 实名信息
				intent1.putExtra("project_id", list.getId()); // 点击的项目id
				intent1.putExtra("project_title", list.getTitle()); // 点击的项目名称
				startActivity(intent1);
			}
		});
		// Starts the banner request only once the list view is bound; the projects request is
		// started separately from onCreate.
		getDenoteFocus();
	}

	// 请求获取捐赠项目的焦点图
	public void getDenoteFocus() {
		// Posts with the session cookie and a 60-second timeout, sending school_id as the literal
		// 1. On success it writes data.totallvnum into the total counter and passes data to
		// addToDenoteFocus; both failure callbacks go through Config.showThrowableMsg.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("school_id", 1);
		client.addHeader("Cookie", Config.getSessionId(LoveDonationActivity.this));
		client.setTimeout(60000);
		client.post("https://api.walletservice.example/app/denote/v1/denote_focus", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("--服务器-失敗---");
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("--服务器-失敗--JSONObject--" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A non-200 success code or a response without retcode is ignored. Only "0000"
				// builds the banner, any other retcode toasts the server's retmsg, and a parsing
				// exception is only printed.
				if (statusCode == 200) {
					Config.putLog("--服务器OK--请求捐赠信息焦点图----");
					try {
						if (response.has("retcode")) {
							String retcode = response.getString("retcode");
							Config.putLog("捐赠信息焦点：" + response.toString());
							Config.putLog("返回碼：" + retcode);
							if (retcode.equals("0000")) {
								JSONObject data = response.getJSONObject("data");
								tv_love_total.setText(data.getInt("totallvnum") + "");
								addToDenoteFocus(data);
							} else {
								Toast.makeText(getApplicationContext(), response.getString("retmsg"),
										Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 获取所有项目列表信息
	public void getDenoteProjects() {
		// Same request shape as getDenoteFocus, but school_id comes from the stored profile.
		AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id()); // 学校id
		client.addHeader("Cookie", Config.getSessionId(LoveDonationActivity.this));
		client.setTimeout(60000);
		client.post("https://api.walletservice.example/app/denote/v1/denote_projects", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Config.putLog("--服务器-失敗---");
				throwable.printStackTrace();
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Config.putLog("--服务器-失敗--JSONObject--" + statusCode);
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Config.showThrowableMsg(throwable, getApplicationContext());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only this request's onFinish calls Config.hideProgress, and it runs whether the
				// request succeeded or failed.
				Config.hideProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (statusCode == 200 && response.has("retcode")) {
						String retcode = response.getString("retcode");
						Config.putLog("捐赠信息列表：" + response.toString());
						Config.putLog("返回碼：" + retcode);
						if (retcode.equals("0000")) {
							// The whole response is re-parsed into a new JSONObject and passed on,
							// so addToList reads "projects" at the top level rather than under
							// "data".
							addToList(new JSONObject(response.toString()));
						} else {
							Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 点击监听
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, because Android refuses
		// window features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉activity标题
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lovedonation);
		Config.setMIUITitle(this);

		ExitApplication.getInstance().addActivity(this);

		// These are read before initViews so the click listener already has them.
		is_cert = ProFileEntity.getInstance(getApplicationContext()).getIs_cert();
		yjf_balance = ProFileEntity.getInstance(getApplicationContext()).getYjf_balance();
		real_name = ProFileEntity.getInstance(getApplicationContext()).getReal_name();

		initViews();
		getDenoteProjects();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking is paired across onResume and onPause.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
