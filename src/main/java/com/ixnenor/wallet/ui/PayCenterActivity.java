package com.ixnenor.wallet.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;

/**
 * 收银台：显示待支付的订单（商品、商户、金额、订单号）
 */
public class PayCenterActivity extends WBaseActivity {
	private PayCenterInfoBaseEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_center);
		mEntity = (PayCenterInfoBaseEntity) getIntent().getSerializableExtra("baseEntity");
		if (mEntity == null) {
			mEntity = new PayCenterInfoBaseEntity();
			mEntity.setOrder_no(getIntent().getStringExtra("order_no"));
			mEntity.setBiz_no(getIntent().getStringExtra("biz_no"));
		}
		((TextView) findViewById(R.id.tv_order_merchandise)).setText(getString(R.string.order_goods_label,
				mEntity.getGoods_name() == null ? "" : mEntity.getGoods_name()));
		((TextView) findViewById(R.id.tv_seller_name)).setText(getString(R.string.order_seller_label,
				mEntity.getSeller_name() == null ? "" : mEntity.getSeller_name()));
		((TextView) findViewById(R.id.tv_order_amount)).setText(getString(R.string.order_amount_label,
				getFormatBalanceToString(mEntity.getPay_amount())));
		((TextView) findViewById(R.id.tv_order_time)).setText(getString(R.string.order_no_label,
				mEntity.getOrder_no()));
	}
}
