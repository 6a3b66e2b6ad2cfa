/*
 * Loads the signed-in user's orders from the server, shows them as titled groups, and lets the
 * user narrow them by business type through a full-screen drop-down. onCreate reads the stored
 * user id and calls loadCards, which either shows an offline panel or calls getOrderList; on
 * success parseOrderList fills list_all with title/content maps and getClassesList turns them into
 * the grouped list_class that the adapter renders. Filter clicks in onClickEvent rebuild
 * list_class from list_all and post MSG_FLAG3 to handler, which relabels the filter button,
 * refreshes the list and picks an empty or offline panel; MSG_FLAG1 only swaps the button's arrow
 * icon. Tapping a row copies the texts shown in it into extras and opens OrderDetails.
 */
package com.ixnenor.wallet.ui.ordercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.OrderCenterNewAdapter;
import com.ixnenor.wallet.bean.OrderCenterInfo;
import com.ixnenor.wallet.bean.OrderInfo;
import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.WBaseActivity.HttpFailure;
import com.ixnenor.wallet.ui.WBaseActivity.HttpFinish;
import com.ixnenor.wallet.ui.WBaseActivity.HttpSuccess;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenterNewActivity extends WBaseActivity {
	/**
	 * Every parsed group as a map with "title" (the key of one order object) and "content" (a list
	 * of OrderInfo); each filter recomputes from this list.
	 */
	List<HashMap<String, Object>> list_all = new ArrayList<HashMap<String, Object>>();
	/**
	 * Groups currently shown; each filter replaces it with a new list, which handler then hands to
	 * the adapter.
	 */
	ArrayList<OrderCenterInfo> list_class = new ArrayList<OrderCenterInfo>();
	private PopupWindow mPopupWindow;
	ListView lv_orderList;

	private SharedPreferences preferences;
	String userid;
	/**
	 * Read only by handler's MSG_FLAG3 branch to choose the filter button's label; a value outside
	 * 0 to 9 falls back to the default label.
	 */
	int FLAG_SHOW = 0;// 标记当前显示类别
	private int mScreenWidth;
	private int mScreenHeight;
	private RelativeLayout rl_choice;
	private RadioButton rb_all;
	RadioButton rb_classes;
	LinearLayout ll_loading;
	TextView tv_empty_cards;
	OrderCenterNewAdapter adapter;
	ProgressBar pb_load;
	/**
	 * MSG_FLAG1 only swaps the arrow icon; MSG_FLAG3 also relabels the button and refreshes the
	 * list.
	 */
	int MSG_FLAG1 = 17;
	int MSG_FLAG3 = 19;
	/**
	 * True while the category popup has been opened from rb_order_class; selects which arrow
	 * drawable handler applies.
	 */
	boolean isClassClicked = false;
	TextView tv_reload;
	ImageView img_noLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercentermainnew_fragment);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		// Stores the screen size, which initPopuptWindow later uses to make the popup fill the
		// screen.
		getDisplay_2();
		initViews();
		preferences = getSharedPreferences("datas", Context.MODE_PRIVATE);
		// loadCards parses this value with Integer.parseInt when online, so it must hold a decimal
		// integer by then.
		userid = preferences.getString("userid", "");
		loadCards(userid);
	}

	private void getDisplay_2() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}

	/**
	 * Shows the spinner, posts the user id with the OS info from Config to the order-list
	 * endpoint, and registers success, failure and finish callbacks on the base activity for that
	 * request.
	 */
	private void getOrderList(int userId) {
		ll_loading.setVisibility(View.VISIBLE);
		pb_load.setVisibility(View.VISIBLE);
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", userId);
		initHttpRequest("https://api.wallet.example/app/v4/order_list", params, true);
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject json_data) throws JSONException {
				if (isSuccessFromServer(json_data)) {
					// parseOrderList appends into list_all instead of a new list, so without this
					// clear a reload would show every group twice.
					list_all.clear();
					List<HashMap<String, Object>> parsed = parseOrderList(json_data);
					// A null result means a JSONException; list_all then keeps only the groups
					// appended before the failure.
					if (parsed != null) {
						list_all = parsed;
					}
					// -1 disables filtering, so a fresh load always shows every non-empty group.
					list_class = getClassesList(list_all, -1);
					if (list_class != null) {
						adapter.updateListView(list_class);
						if (list_class.size() > 0) {// 订单存在
							lv_orderList.setAdapter(adapter);
							ll_loading.setVisibility(View.GONE);
						} else {
							ll_loading.setVisibility(View.VISIBLE);
							pb_load.setVisibility(View.GONE);
							tv_empty_cards.setText(R.string.no_order_list);// 显示无数据
							tv_empty_cards.setClickable(false);
							tv_empty_cards.setBackgroundResource(R.drawable.nodata_btn_icon);
						}
					}
				} else if (json_data.getString("retcode").equals("2002")) {
					Config.reLogin(OrderCenterNewActivity.this);
				} else if (isLegalDateFromJson(json_data, "retmsg")) {
					showToast(getContext(), json_data.getString("retmsg"));
				} else {
					showToast(getContext(), getString(R.string.request_fail));
				}
			}
		});
		setHttpFailure(new HttpFailure() {
			@Override
			public void onHttpFailure(Throwable error) {
				// Same offline panel as loadCards' no-network branch, with the reload link wired
				// to onReloadListener.
				ll_loading.setVisibility(View.VISIBLE);
				pb_load.setVisibility(View.GONE);
				String title = getResources().getString(R.string.load_fail);
				tv_empty_cards.setText(String.format(title, "网络连接失败"));
				tv_empty_cards.setClickable(true);
				img_noLine.setVisibility(View.VISIBLE);
				tv_reload.setVisibility(View.VISIBLE);
				tv_reload.setOnClickListener(onReloadListener);

				error.printStackTrace();
				Config.showThrowableMsg(error, getApplicationContext());
			}
		});
		setHttpFinish(new HttpFinish() {
			@Override
			public void onHttpFinish() {
				// The empty and failure branches hide the spinner to keep their message panel up,
				// so the panel is hidden here only when the spinner is still showing.
				if (pb_load.getVisibility() == View.VISIBLE) {
					ll_loading.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Creates the popup on the first call; on later calls it only dismisses the existing one and
	 * keeps the instance, and onClickEvent shows it again right after.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View mView = mLayoutInflater.inflate(
				R.layout.ordercenterpopupwindow_fragment, null);
		// Sized to the full screen measured by getDisplay_2, so its layout covers everything below
		// the anchor.
		mPopupWindow = new PopupWindow(mView, mScreenWidth, mScreenHeight);
		mPopupWindow.setOutsideTouchable(true);
		// Any touch reaching the popup resets the arrow to the closed state; returning false lets
		// the popup still handle the touch itself.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isClassClicked = false;
				handler.sendEmptyMessage(MSG_FLAG1);
				return false;
			}
		});
		// Focusable plus a non-null background is what lets outside touches and the back key
		// dismiss a PopupWindow.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
	}

	private void initViews() {
		lv_orderList = (ListView) findViewById(R.id.lv_order_list);
		rb_all = (RadioButton) findViewById(R.id.rb_order_class_all);
		rb_classes = (RadioButton) findViewById(R.id.rb_order_class);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_empty_cards = (TextView) findViewById(R.id.tv_empty_cards);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		img_noLine = (ImageView) findViewById(R.id.img_noLine);
		tv_reload = (TextView) findViewById(R.id.tv_reload);
		rb_all.setTextColor(getResources()
				.getColor(R.color.personal_address_color));
		rl_choice = (RelativeLayout) findViewById(R.id.rl_choice);
		// The adapter starts with the initial list_class; later lists reach it only through
		// updateListView.
		adapter = new OrderCenterNewAdapter(this, list_class);
		lv_orderList.setAdapter(adapter);
		lv_orderList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row data is read back from the row's views, not from list_class; busi_type,
				// recharge_type and status must show decimal integers or Integer.parseInt throws.
				TextView tv_busi_type = (TextView) view
						.findViewById(R.id.tv_busi_type);
				TextView tv_recharge_type = (TextView) view
						.findViewById(R.id.tv_recharge_type);
				TextView tv_status = (TextView) view
						.findViewById(R.id.tv_status);
				TextView tv_retmsg = (TextView) view
						.findViewById(R.id.tv_recharge_retmsg);
				TextView tv_order_channel = (TextView) view
						.findViewById(R.id.tv_order_channel);
				TextView tv_order_amount = (TextView) view
						.findViewById(R.id.tv_order_amount);
				TextView tv_order_time = (TextView) view
						.findViewById(R.id.tv_order_time);
				TextView tv_order_merchandise = (TextView) view
						.findViewById(R.id.tv_order_merchandise);
				TextView tv_order_amount_2 = (TextView) view
						.findViewById(R.id.tv_amount);

				Intent intent_order = new Intent(
						OrderCenterNewActivity.this, OrderDetails.class);
				intent_order.putExtra("from", 13);
				intent_order.putExtra("busi_type",
						Integer.parseInt("" + tv_busi_type.getText().toString()));
				intent_order
						.putExtra("recharge_type", Integer.parseInt(""
								+ tv_recharge_type.getText().toString()));
				intent_order.putExtra(
						"status",
						Integer.parseInt(""
								+ tv_status.getText().toString()));
				// When the row shows the literal text "null", no retmsg extra is added for
				// OrderDetails.
				if (!tv_retmsg.getText().toString().equals("null")) {
					intent_order.putExtra("retmsg", ""
							+ tv_retmsg.getText().toString());
				}
				intent_order.putExtra("tv_order_channel", ""
						+ tv_order_channel.getText().toString());
				intent_order.putExtra("tv_order_merchandise", ""
						+ tv_order_merchandise.getText().toString());
				intent_order.putExtra("tv_order_time", ""
						+ tv_order_time.getText().toString());
				intent_order.putExtra("tv_order_amount", ""
						+ tv_order_amount.getText().toString());
				intent_order.putExtra("tv_amount", tv_order_amount_2.getText()
						.toString());
				// Forwards school_id only when the intent that opened this screen carried one.
				if (getIntent().getStringExtra("school_id") != null) {
					intent_order.putExtra("school_id", 
							getIntent().getStringExtra("school_id"));
				}
				// Keeps onUserLeaveHint from firing on this activity when the details screen
				// opens.
				intent_order.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_order);
			}
		});
	}

	/**
	 * Offline: shows the failure panel and reload link without a request. Online: shows the
	 * loading text and fetches, so userId must parse as an int.
	 */
	final void loadCards(String userId) {
		if (!Config.hasInternet(this)) {
			Config.showNetWorkWarring(this);
			ll_loading.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.GONE);
			String title = getResources().getString(R.string.load_fail);
			tv_empty_cards.setText(String.format(title, "网络连接失败"));
			tv_empty_cards.setClickable(true);
			img_noLine.setVisibility(View.VISIBLE);
			tv_reload.setVisibility(View.VISIBLE);
			tv_reload.setOnClickListener(onReloadListener);
		} else {
			// 无卡片,查询显示加载状态
			ll_loading.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.VISIBLE);
			tv_empty_cards.setText(R.string.card_noloading);
			img_noLine.setVisibility(View.GONE);
			tv_reload.setVisibility(View.GONE);
			getOrderList(Integer.parseInt(userId));
		}
	}

	/**
	 * Each element of "orders" is an object whose first key, in iterator order, is the group title
	 * and whose value is an array of OrderInfo; other keys are ignored. Example: orders
	 * [{"A":[o1,o2]},{"B":[o3]}] appends two maps, "A" with [o1,o2] and "B" with [o3]. Returns
	 * list_all itself, so when "data" or "orders" is absent the result is whatever list_all
	 * already held.
	 */
	final List<HashMap<String, Object>> parseOrderList(JSONObject json_data) {
		Gson gson = new Gson();
		List<OrderInfo> order_content;
		if (null != json_data && json_data.has("data")) {
			try {
				JSONObject jsonobject = json_data.getJSONObject("data");
				if (jsonobject.has("orders")) {
					JSONArray json_array = jsonobject.getJSONArray("orders");
					for (int i = 0; i < json_array.length(); i++) {
						HashMap<String, Object> data_map = new HashMap<String, Object>();
						Iterator<String> iter = json_array.getJSONObject(i)
								.keys();
						String order_time = iter.next().toString();
						// The TypeToken makes Gson build an ArrayList, which getClassesList later
						// casts to without checking.
						order_content = gson
								.fromJson(
										json_array.getJSONObject(i)
												.getJSONArray(order_time)
												.toString(),
										new TypeToken<ArrayList<OrderInfo>>() {
										}.getType());
						data_map.put("title", order_time);
						data_map.put("content", order_content);
						list_all.add(data_map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return list_all;
	}

	/**
	 * Requires a created popup; every caller checks mPopupWindow for null first. Also resets the
	 * arrow through MSG_FLAG1.
	 */
	private void popDismiss() {
		mPopupWindow.dismiss();
		isClassClicked = false;
		handler.sendEmptyMessage(MSG_FLAG1);
	}

	/**
	 * Runs on the main thread, so list and view updates for filters are applied there after
	 * onClickEvent has replaced list_class.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FLAG3 && adapter != null) {
				switch (FLAG_SHOW) {
				case 0:
					rb_classes.setText("分类订单");
					break;
				case 1:
					rb_classes.setText(R.string.self_study_exam);
					break;
				case 2:
					rb_classes.setText(R.string.course_table);
					break;
				case 3:
					rb_classes.setText(R.string.mark);
					break;
				case 4:
					rb_classes.setText(R.string.refillgas);
					break;
				case 5:
					rb_classes.setText(R.string.card_temp);
					break;
				case 6:
					rb_classes.setText(R.string.peizhu_old);
					break;
				case 7:
					rb_classes.setText(R.string.mobilebill);
					break;
				case 8:
					rb_classes.setText(R.string.energynew);
					break;
				case 9:
					rb_classes.setText(R.string.internet);
					break;
				default:
					rb_classes.setText("分类订单");
					break;
				}
				adapter.updateListView(list_class);
				// Scrolls back to the first group so a new filter never opens partway down the
				// previous list.
				lv_orderList.setSelection(0);
				if (list_class.size() > 0) {
					ll_loading.setVisibility(View.GONE);
				} else {
					ll_loading.setVisibility(View.VISIBLE);
					pb_load.setVisibility(View.GONE);
					// An empty filtered list shows the network failure panel when offline and the
					// no-orders panel otherwise.
					if (!Config.hasInternet(OrderCenterNewActivity.this)) {
						String title = getResources().getString(
								R.string.load_fail);
						tv_empty_cards.setText(String
								.format(title, "网络连接失败"));
						tv_empty_cards.setClickable(true);
						tv_empty_cards.setBackgroundDrawable(null);
						img_noLine.setVisibility(View.VISIBLE);
						tv_reload.setVisibility(View.VISIBLE);
						tv_reload.setOnClickListener(onReloadListener);
					} else {
						tv_empty_cards
								.setBackgroundResource(R.drawable.nodata_btn_icon);
						tv_empty_cards.setVisibility(View.VISIBLE);
						tv_empty_cards.setText(R.string.no_order_list);
						tv_empty_cards.setClickable(false);
					}
				}
				if (isClassClicked) {
					rb_classes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_center_top_choice_normal), null);
				} else {
					rb_classes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_center_top_choice), null);
				}
			}
			if (msg.what == MSG_FLAG1) {
				if (isClassClicked) {
					rb_classes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_center_top_choice_normal), null);
				} else {
					rb_classes.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_center_top_choice_click), null);
				}
			}
		}
	};
	
	/**
	 * Also attached to tv_empty_cards in onResume; while offline it only warns, otherwise it posts
	 * 17 to handler_reload, which calls loadCards.
	 */
	OnClickListener onReloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Config.hasInternet(OrderCenterNewActivity.this)) {
				Config.showNetWorkWarring(OrderCenterNewActivity.this);
			} else {
				handler_reload.sendEmptyMessage(17);
			}
		}
	};
	
	Handler handler_reload = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 17) {
				loadCards(userid);
			}
		}
	};

	/**
	 * 按业务类型筛选订单，-1 表示全部；类型 3 同时包含业务类型 6
	 */
	public ArrayList<OrderCenterInfo> getClassesList(
			List<HashMap<String, Object>> all_list_order, int order_type) {
		ArrayList<OrderCenterInfo> all_list_order_class_temp = new ArrayList<OrderCenterInfo>();
		for (int i = 0; i < all_list_order.size(); i++) {
			ArrayList<OrderInfo> content_obj;
			// Relies on parseOrderList storing the ArrayList built by Gson under "content".
			content_obj = (ArrayList<OrderInfo>) all_list_order.get(i).get(
					"content");
			ArrayList<OrderInfo> array_temp = new ArrayList<OrderInfo>();
			if (order_type != -1) {
				for (int j = 0; j < content_obj.size(); j++) {
					if (order_type == 3) {
						// busi_type is parsed on every comparison, so a non-numeric value throws
						// NumberFormatException.
						if (6 == Integer.parseInt(content_obj.get(j)
								.getBusi_type())
								|| order_type == Integer.parseInt(content_obj
								.get(j).getBusi_type())) {
							array_temp.add(content_obj.get(j));
						}
					} else {
						if (order_type == Integer.parseInt(content_obj.get(j)
								.getBusi_type())) {
							array_temp.add(content_obj.get(j));
						}
					}
				}
				content_obj = array_temp;
			}
			// Groups left with no matching orders are dropped. Example: group A holding types 1
			// and 6: filter 3 keeps A with the type 6 order, filter 1 keeps the type 1 order,
			// filter 5 drops A.
			if (content_obj.size() > 0) {
				OrderCenterInfo occ = new OrderCenterInfo(all_list_order.get(i)
						.get("title").toString());
				occ.setmCategoryItem(content_obj);
				all_list_order_class_temp.add(occ);
			}
		}
		return all_list_order_class_temp;
	}

	/**
	 * Receives onClick from the layout. Each category sets a label index in FLAG_SHOW and filters
	 * by a separate business type, e.g. tv_order_class_phone_1 gives label 4 but filters type 100.
	 */
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rb_order_class_all:
			// Resets the label and filters to show every group; isClassClicked is cleared so the
			// arrow shows as closed.
			FLAG_SHOW = 0;
			list_class = getClassesList(list_all, -1);
			isClassClicked = false;
			handler.sendEmptyMessage(MSG_FLAG3);
			rb_all.setTextColor(getResources().getColor(R.color.personal_address_color));
			rb_classes.setTextColor(getResources().getColor(R.color.search_grey));
			break;
		case R.id.rb_order_class:
			// Creates the popup on the first tap; later taps dismiss it, and showAsDropDown then
			// shows it again below rl_choice.
			getPopupWindowInstance();
			isClassClicked = true;
			handler.sendEmptyMessage(MSG_FLAG1);
			mPopupWindow.showAsDropDown(rl_choice);
			rb_all.setTextColor(getResources().getColor(R.color.search_grey));
			rb_classes.setTextColor(getResources().getColor(R.color.personal_address_color));
			break;
		case R.id.tv_order_class_exam:
			if (mPopupWindow != null) {
				popDismiss();
			}
			// popDismiss already posted MSG_FLAG1; the MSG_FLAG3 below then applies the new label
			// and list.
			FLAG_SHOW = 1;
			list_class = getClassesList(list_all, 1);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_course_table:
			FLAG_SHOW = 2;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 3);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_phone_1:
			FLAG_SHOW = 4;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 100);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_card_temp_1:
			FLAG_SHOW = 5;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 5);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_phoneNum_2:
			FLAG_SHOW = 7;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 7);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_peizhu:
			FLAG_SHOW = 6;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 101);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_internet:
			FLAG_SHOW = 9;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 10);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		case R.id.tv_order_class_energy:
			FLAG_SHOW = 8;
			if (mPopupWindow != null) {
				popDismiss();
			}
			list_class = getClassesList(list_all, 9);
			handler.sendEmptyMessage(MSG_FLAG3);
			break;
		// Tapping the popup's background only closes it and keeps the current filter.
		case R.id.ll_popup_bg:
			if (mPopupWindow != null) {
				popDismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics session calls are paired with onResume's.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// setOnClickListener also makes tv_empty_cards clickable; the empty-state branches later
		// toggle that with setClickable.
		tv_empty_cards.setOnClickListener(onReloadListener);
	}
}
