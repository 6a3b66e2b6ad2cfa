/*
 * Reuses the phone top-up screen for data packages by overriding its four hooks: data amounts,
 * their label format, the data-order URL, and the order parameter named by PhoneFlowEntity.FLOW.
 * Validation, recent numbers and the pay-centre step are inherited unchanged.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

/**
 * 流量充值：与话费充值同一页面，面额为流量（MB），下流量订单
 */
public class PhonePayFlowFragment extends PhonePayFareFragment {
	private static final String[] FLOWS = { "100", "300", "500", "1024" };

	public static PhonePayBaseFragment newInstance() {
		return new PhonePayFlowFragment();
	}

	@Override
	protected String[] getAmounts() {
		return FLOWS;
	}

	@Override
	protected String getAmountLabel(String amount) {
		return getString(R.string.phone_flow_item, amount);
	}

	@Override
	protected String getOrderUrl() {
		return Config.BASE_URL + "/app/mobile_recharge/v1/create_flow_order";
	}

	@Override
	protected void putOrderParams(RequestParams params, String amount) {
		params.put(PhoneFlowEntity.FLOW, amount);
	}
}
