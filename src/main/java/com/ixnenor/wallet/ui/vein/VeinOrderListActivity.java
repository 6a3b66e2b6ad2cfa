/*
 * An order-record list that supplies only its title resource and the busi type string handed to
 * OrderRecordListActivity.
 */
package com.ixnenor.wallet.ui.vein;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.OrderRecordListActivity;

/**
 * 静脉信用的还款记录：订单中心里静脉信用还款的订单
 */
public class VeinOrderListActivity extends OrderRecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.repay_record;
	}

	@Override
	protected String getBusiType() {
		return "10";
	}
}
