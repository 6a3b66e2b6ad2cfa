/*
 * Builds the order to pay in one of three ways: from a serialized entity in the Intent, from loose
 * extras, or by querying the order by its number. It then shows goods, seller, amount and order
 * number. Tapping the payment method opens PayModeActivity, which reports the chosen card back
 * through a broadcast this page receives between onCreate and onDestroy. The pay button hands the
 * order and the chosen card to PayPassWordActivity, and a pay-success broadcast closes the page.
 */
package com.ixnenor.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台：显示待支付的订单（商品、商户、金额、订单号），选择支付方式（默认钱包余额，
 * 可换成已绑定的银行卡），输入支付密码完成支付；支付成功后关闭
 */
public class PayCenterActivity extends WBaseActivity implements View.OnClickListener {
	private PayCenterInfoBaseEntity mEntity;
	private TextView tv_select;
	/**
	 * Empty means paying from the balance; a card chosen through the broadcast fills this and
	 * mBindId.
	 */
	private String mCardNo = "";
	private String mBindId = "";
	/**
	 * Sent back to PayModeActivity so it can mark the current choice; starts at 0.
	 */
	private int mSelectIndex = 0;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ixnenor.wallet.BANKCARDCHICEDATA".equals(intent.getAction())) {
				mCardNo = intent.getStringExtra("card_no");
				mBindId = intent.getStringExtra("bindid");
				mSelectIndex = intent.getIntExtra("now_select_index", 0);
				tv_select.setText(intent.getStringExtra("card_name") + " " + mCardNo);
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_center);
		mEntity = (PayCenterInfoBaseEntity) getIntent().getSerializableExtra("baseEntity");
		if (mEntity == null) {
			// With no entity extra, the order is assembled from separate extras, any of which may
			// be absent and so null.
			mEntity = new PayCenterInfoBaseEntity();
			mEntity.setOrder_no(getIntent().getStringExtra("order_no"));
			mEntity.setBiz_no(getIntent().getStringExtra("biz_no"));
			// a donation comes with no order: the amount, the item and the project are the trade
			mEntity.setPay_amount(getIntent().getStringExtra("ykt_recharge_valuse"));
			if (getIntent().hasExtra("pay_item")) {
				// pay_item carries a string resource id, so the goods name comes from resources.
				// Without this extra the goods name stays null.
				mEntity.setGoods_name(getString(getIntent().getIntExtra("pay_item", 0)));
			}
			mEntity.setSeller_name(getIntent().getStringExtra("project_title"));
		}
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setOnClickListener(this);
		((Button) findViewById(R.id.btn_pay)).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("com.ixnenor.wallet.BANKCARDCHICEDATA");
		filter.addAction("com.ixnenor.wallet.PAYSUCCESS");
		// Registered before any request, so a card choice or a payment success can arrive while
		// this page is in the background.
		registerReceiver(mReceiver, filter);
		// If an amount came in, or there is no order number, the entity is shown as it stands and
		// no query is made.
		if (mEntity.getPay_amount() == null && mEntity.getOrder_no() != null) {
			// opened with the order's number only: its goods, seller and amount come from the order
			RequestParams params = Config.addOSInfo(this);
			params.put("order_no", mEntity.getOrder_no());
			params.put("biz_no", mEntity.getBiz_no());
			submit(Config.BASE_URL + "/order_center/external/v1/query_order_info", params, new HttpSuccess() {
				@Override
				public void onHttpSuccess(JSONObject response) throws JSONException {
					// The reply replaces the whole entity, biz_no included, using the entity that
					// getPayCenterIntent builds.
					mEntity = (PayCenterInfoBaseEntity) getPayCenterIntent(response).getSerializableExtra("baseEntity");
					showOrder();
				}
			});
		} else {
			showOrder();
		}
	}

	/**
	 * A null goods name, seller or order number is shown as an empty label. The amount is passed
	 * to getFormatBalanceToString as it is.
	 */
	private void showOrder() {
		((TextView) findViewById(R.id.tv_order_merchandise)).setText(getString(R.string.order_goods_label,
				mEntity.getGoods_name() == null ? "" : mEntity.getGoods_name()));
		((TextView) findViewById(R.id.tv_seller_name)).setText(getString(R.string.order_seller_label,
				mEntity.getSeller_name() == null ? "" : mEntity.getSeller_name()));
		((TextView) findViewById(R.id.tv_order_amount)).setText(getString(R.string.order_amount_label,
				getFormatBalanceToString(mEntity.getPay_amount())));
		((TextView) findViewById(R.id.tv_order_time)).setText(getString(R.string.order_no_label,
				mEntity.getOrder_no() == null ? "" : mEntity.getOrder_no()));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			Intent mode = new Intent(this, PayModeActivity.class);
			mode.putExtra("pay_amount", mEntity.getPay_amount());
			mode.putExtra("now_select_index", mSelectIndex);
			startActivity(mode);
			break;
		case R.id.btn_pay:
			JSONObject paydatas = new JSONObject();
			try {
				paydatas.put("goods_name", mEntity.getGoods_name());
				paydatas.put("seller_name", mEntity.getSeller_name());
				paydatas.put("pay_amount", mEntity.getPay_amount());
				paydatas.put("order_no", mEntity.getOrder_no());
				// The order's biz_no is sent to the password page under the key pay_no.
				paydatas.put("pay_no", mEntity.getBiz_no());
			} catch (JSONException e) {
				return;
			}
			Intent pay = new Intent(this, PayPassWordActivity.class);
			pay.putExtra("paydatas", paydatas.toString());
			pay.putExtra("card_no", mCardNo);
			pay.putExtra("bindid", mBindId);
			// The pay type follows mCardNo: with no card chosen it is balance, and after a
			// card-choice broadcast with a card number it is card.
			pay.putExtra("pay_type", mCardNo.length() == 0 ? "balance" : "card");
			startActivity(pay);
			break;
		default:
			break;
		}
	}
}
