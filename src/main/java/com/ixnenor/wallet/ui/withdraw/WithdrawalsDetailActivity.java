/*
 * An order-record list that supplies only its title resource and the busi type string handed to
 * OrderRecordListActivity.
 */
package com.ixnenor.wallet.ui.withdraw;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.OrderRecordListActivity;

/**
 * 提现明细：订单中心里的提现订单
 */
public class WithdrawalsDetailActivity extends OrderRecordListActivity {
	@Override
	protected int getTitleRes() {
		return R.string.wd_deposit_detail_txt;
	}

	@Override
	protected String getBusiType() {
		return "100";
	}
}
