/*
 * Phone top-up form: a number field, a single-choice grid of amounts and a pay button that posts
 * an order and opens the pay centre with the server reply. The amounts, their labels, the order
 * URL and the amount parameter come from four protected hooks, so a subclass can reuse the whole
 * screen. mSelected connects the grid to createOrder. The two stored recent numbers prefill the
 * field and are updated on each valid order.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值：填手机号（记住最近两个），选面额，下单后去收银台
 */
public class PhonePayFareFragment extends PhonePayBaseFragment {
	private static final String[] FARES = { "10", "20", "30", "50", "100", "200" };

	protected EditText et_phone_num;
	/**
	 * Index into getAmounts(); it stays -1 until a grid item is tapped, and createOrder refuses to
	 * order while it is -1.
	 */
	protected int mSelected = -1;

	public static PhonePayBaseFragment newInstance() {
		return new PhonePayFareFragment();
	}

	/** 可选的面额（话费为元） **/
	protected String[] getAmounts() {
		return FARES;
	}

	protected String getAmountLabel(String amount) {
		return getString(R.string.phone_fare_item, amount);
	}

	protected String getOrderUrl() {
		return Config.BASE_URL + "/app/mobile_recharge/v1/create_order";
	}

	protected void putOrderParams(RequestParams params, String amount) {
		params.put("recharge_amount", amount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_pay, container, false);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
		String last = getSPPhone1();
		// When no number has been stored yet (empty string), the account username is offered
		// instead.
		et_phone_num.setText(last.length() > 0 ? last : getUsername());
		TextView recent = (TextView) view.findViewById(R.id.tv_recent_consumer);
		recent.setText(getString(R.string.recent_numbers, getSPPhone1(), getSPPhone2()));
		recent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills in the second stored number, because the first is the one normally
				// prefilled already.
				et_phone_num.setText(getSPPhone2());
			}
		});
		final String[] amounts = getAmounts();
		String[] labels = new String[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			labels[i] = getAmountLabel(amounts[i]);
		}
		final GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// Labels are built in the same order as getAmounts(), so a grid position is also an index
		// into that array.
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mSelected = position;
				gridView.setItemChecked(position, true);
			}
		});
		((Button) view.findViewById(R.id.btn_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder(et_phone_num.getText().toString().trim());
			}
		});
		return view;
	}

	final void createOrder(String mobile) {
		// The number is validated before the amount, so a bad number is reported even when no
		// amount has been chosen.
		if (!Config.isMobileNO(mobile)) {
			showToast(getActivity(), getString(R.string.input_correct_mobile_num));
			return;
		}
		if (mSelected < 0) {
			showToast(getActivity(), getString(R.string.choose_amount));
			return;
		}
		// 最近两个号码：新号码排第一，原来的第一个排第二
		if (!mobile.equals(getSPPhone1())) {
			setSPPhone2(getSPPhone1());
			setSPPhone1(mobile);
		}
		RequestParams params = Config.addOSInfo(getActivity());
		params.put("userid", getUserId());
		params.put("mobile", mobile);
		// The subclass decides the parameter name, so the same request carries either a money or a
		// data amount.
		putOrderParams(params, getAmounts()[mSelected]);
		setHttpSuccess(new HttpSuccess() {
			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				// Success opens the pay centre, an expired session clears the login and shows the
				// login screen, and any other reply shows the server's message text.
				if (isSuccessFromServer(response)) {
					startActivity(getPayCenterIntent(response));
				} else if (isUnLoginFromJson(response)) {
					Config.reLogin(getActivity());
				} else {
					showToast(getActivity(), response.optString(JSON_VALUE_RETMSG));
				}
			}
		});
		initHttpRequest(getOrderUrl(), params, true);
	}
}
