/*
 * Shows the payment methods the user can choose from, and hands the chosen one back by broadcast.
 * Each onResume reads the extras from the current intent, then asks the server for the card list.
 * The success callback keeps the "cards" array as text, parseData turns it into PayType rows, and
 * bindDataToList attaches a fresh adapter. The selection state sits in the adapter's static
 * isSelected map, keyed by list position. When from is 25 the screen changes mode: the first card
 * is skipped, there is no footer, and a click opens BankInfoVerifyActivity instead of
 * broadcasting.
 */
package com.ixnenor.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.PayTypeListAdapter;
import com.ixnenor.wallet.bean.PayType;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.PayModeListViewFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式 列表界面
 */
public class PayModeActivity extends WBaseActivity {
	private ListView lv_banks;
	private TextView tv_title;
	private TextView tv_step;
	private TextView tv_info;
	PayTypeListAdapter payModeAdapter;

	/**
	 * A value of -1 means no row is chosen. It is replaced from the "now_select_index" extra, and
	 * bindDataToList marks it selected only when it is 0 or more.
	 */
	int selected_bank_position = -1;// 点击的银行是第几个
	/**
	 * Stays -1 until onResume reads the "from" extra. It must be set before the request's callback
	 * runs parseData, because that method uses it to decide whether to skip index 0.
	 */
	int from = -1;
	List<PayType> bank_list = new ArrayList<PayType>(); // 绑定的银行卡数组
	/**
	 * Used when no "pay_amount" extra arrives. parseData feeds it to Double.valueOf, so it has to
	 * be a numeric string.
	 */
	private String pay_amount = "1";
	/**
	 * True only when the first card's amount is at least pay_amount. The adapter receives it, and
	 * the click handler ignores row 0 while the adapter reports false.
	 */
	private boolean enableBalance = false;

	/**
	 * Holds the latest launching intent. onNewIntent swaps it so the next onResume reads the fresh
	 * extras.
	 */
	private Intent intent;
	/**
	 * banks_data is the raw "cards" array text. card_no and card_name keep the values from the
	 * last clicked row.
	 */
	String banks_data, card_no, card_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list_pay_mode);
		intent = getIntent();
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Extras are read on each resume rather than in onCreate, so that intents delivered
		// through onNewIntent take effect. A missing extra keeps its previous value.
		if (intent.hasExtra("now_select_index")) {
			selected_bank_position = intent.getIntExtra("now_select_index", -1);
		}
		if (intent.hasExtra("from")) {
			from = intent.getIntExtra("from", -1);
		}
		if (intent.hasExtra("pay_amount")) {
			pay_amount = intent.getStringExtra("pay_amount");
		}
		if(from == 25){
			tv_title.setText(R.string.pay_transaction);
			tv_step.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.VISIBLE);
		}


		// The request is sent on every resume, so the list is rebuilt each time the screen
		// returns, for instance after AddCardActivity.
		getYJFPayType();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/***
	 * 初始化绑定布局
	 * 
	 */
	private void bindDataToList() {
		// The footer count is checked so that repeated rebuilds add at most one footer. Clicks on
		// that footer fall into the AddCardActivity branch.
		if (lv_banks.getFooterViewsCount() <= 0 && from != 25) {
			PayModeListViewFooter v = new PayModeListViewFooter(
					lv_banks.getContext());
			lv_banks.addFooterView(v);
		}
		// A new adapter is built on each rebuild, but the selection survives because isSelected is
		// static and keyed by position.
		payModeAdapter = new PayTypeListAdapter(this, bank_list);

		if(from == 25){
			payModeAdapter.setIsShowName(true);
			// In mode 25 the index that was passed in is cleared rather than highlighted.
			payModeAdapter.isSelected.put(selected_bank_position, false);
		}else{
			payModeAdapter.setIsEnableBanlance(enableBalance);
			if (selected_bank_position >= 0 ) {
				PayTypeListAdapter.isSelected.put(selected_bank_position, true);
			}
		}

		lv_banks.setAdapter(payModeAdapter);
	}

	/**
	 * 获取到已经绑定的银行卡信息
	 * 
	 */
	private void getYJFPayType() {
		String url = "https://api.wallet-service.example/yjf_pay/external/v1/get_yjf_pay_type";
		initHttpRequest(url, Config.addOSInfo(getApplicationContext()), true);
		setHttpSuccess(new HttpSuccess() {

			@Override
			public void onHttpSuccess(JSONObject jo) throws JSONException {
				// On success the list is parsed and rebound. Otherwise the server's "retmsg" is
				// shown and the list is left as it was.
				if(isSuccessFromServer(jo)){
					banks_data = jo.getJSONObject("data").getJSONArray("cards")
							.toString();
					parseData();
				}else{
					showValueFromJson(jo, "retmsg");
				}
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		lv_banks = (ListView) findViewById(R.id.lv_banks);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_info = (TextView) findViewById(R.id.tv_info);
		lv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions at or past bank_list.size() belong to the footer row.
				if (position < bank_list.size()) {
					Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					PayType p = bank_list.get(position);
					card_name = p.getCard_name();
					card_no = p.getCard_no();
					String bindid = p.getCard_bindid();
					String bank_logo = p.getCard_logo();
					String amount = p.getAmount();
					if(from == 25){
						i.setClass(PayModeActivity.this,BankInfoVerifyActivity.class);
						i.putExtra("stuempno", ProFileEntity.getInstance(PayModeActivity.this)
								.getStuempno());
						i.putExtra("from", 25);
						i.putExtra("real_name", card_name);
						i.putExtra("bank_no", card_no);
						startActivity(i);
					}else{
						// 余额不足时不能选择余额支付
						if (position == 0 && !payModeAdapter.getIsEnableBanlance()) {
							return;
						}
						// The row's tag holds the adapter's holder. The old index is cleared
						// before the new one is written, so if selected is 2 and row 1 is clicked,
						// map[2] becomes false and map[1] becomes the checkbox state.
						PayTypeListAdapter.PayMode mode = (PayTypeListAdapter.PayMode) view.getTag();
						mode.cb_select.toggle();
						PayTypeListAdapter.isSelected.put(
								selected_bank_position, false);
						PayTypeListAdapter.isSelected.put(position,
								mode.cb_select.isChecked());

						i.putExtra("card_name", card_name);
						i.putExtra("card_no", card_no);
						i.putExtra("bindid", bindid);
						i.putExtra("card_logo", bank_logo);
						i.putExtra("amount", amount);
						i.putExtra("now_select_index", position);
						payModeAdapter.notifyDataSetChanged();
						i.setAction("com.ixnenor.wallet.BANKCARDCHICEDATA");
						i.setPackage(getPackageName());
						// setPackage keeps the broadcast inside this app. now_select_index lets
						// the caller send the same position back the next time this screen opens.
						sendBroadcast(i);
						finish();
					}
				} else {
					Intent i = new Intent(PayModeActivity.this,
							AddCardActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("from", 10);
					startActivity(i);
				}
			}

		});
	}

	/**
	 * 解析数据银行数组数据
	 */
	final void parseData() {
		// Cleared so that repeated resumes do not append duplicate rows.
		bank_list.clear();
		// from == 25 时跳过第一项（余额）
		int i = 1;
		// Index 0 of the array is the balance entry. It is kept only outside mode 25.
		if (from != 25) {
			i = 0;
		}
		if (!TextUtils.isEmpty(banks_data)) {
			try {
				JSONArray bankArray = new JSONArray(banks_data);
				JSONObject bankJson;
				// If any entry fails to parse, the JSONException ends the loop. The rows added up
				// to that point are kept and still bound.
				for (; i < bankArray.length(); i++) {
					bankJson = bankArray.getJSONObject(i);
					PayType bank = new PayType();
					String card_no = bankJson.getString("card_no");

					bank.setAmount(bankJson.getString("amount"));
					bank.setCard_bindid(bankJson.getString("card_bindid"));
					bank.setCard_desc(bankJson.getString("card_desc"));

					// The balance row shows its amount as the tail number. For example, pay_amount
					// "50" against balance "30.5" gives 50 > 30.5, so enableBalance becomes false.
					// An empty balance leaves the flag as it was.
					if(i == 0){
						String balance = bankJson.getString("amount");
						bank.setTailNumber(balance);
						if(!TextUtils.isEmpty(balance)){
							Double payAmount = Double.valueOf(pay_amount);
							Double bankAmount = Double.valueOf(balance);
							if (payAmount <= bankAmount) {
								enableBalance = true;
							} else {
								enableBalance = false;
							}
						}
					}else{
						// Card rows show the last four characters of the number, so "6222021234"
						// becomes "1234".
						bank.setTailNumber(card_no.substring(card_no
								.length() - 4));
					}
					bank.setCard_logo(bankJson.getString("card_logo"));
					bank.setCard_name(bankJson.getString("card_name"));
					bank.setCard_no(card_no);
					bank.setDefault_card(bankJson.getInt("default"));
					bank_list.add(bank);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The list is bound even when the data is empty or parsing failed, which can leave an
		// empty list with only the footer.
		bindDataToList();
	}

	/**
	 * 统一布局click事件处理入口
	 * 
	 * @param v
	 */
	public void onClickEvent(View v) {
		// Only the back view is handled. Any other id does nothing.
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
	}
}
