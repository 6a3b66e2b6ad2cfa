/*
 * Lets the user pick a recharge denomination from a list passed in as a JSON string. onCreate
 * takes the "amountlist" extra and initViews parses it into PhoneRechargeDenomination items for
 * PhoneFareListAdapter. A tap updates the adapter's static isSelected map, then returns the chosen
 * amount with result code 20 and closes.
 */
package com.ixnenor.wallet.ui.phone_recharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.PhoneFareListAdapter;
import com.ixnenor.wallet.bean.PhoneRechargeDenomination;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: PhoneRechargeSelectionDialog
 * @Description: 手机充值选择面额
 */
public class PhoneRechargeSelectionDialog extends XifuBaseActivity {
	private SharedPreferences preferences;
	private ListView listview_phone_fare;
	/**
	 * The isSelected entry cleared before the tapped row is marked; it starts at 1 and isn't
	 * reassigned in this class.
	 */
	int selected_recharge_position = 1;
	List<PhoneRechargeDenomination> list = new ArrayList<>();
	public PhoneFareListAdapter phoneFareListAdapter;
	private Intent intent;
	private String amountlist;

	private void initViews() {
		// Starts as an empty array, so a missing or malformed amountlist yields an empty list.
		JSONArray amount_array=new JSONArray();
		try {
			if (amountlist != null)
				amount_array = new JSONArray(amountlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i=0;i<amount_array.length();i++){
			PhoneRechargeDenomination phoneRechargeDenomination=new PhoneRechargeDenomination();
			try {
				// An entry without "amount" logs the error but still adds a denomination with no
				// value. For example, [{"amount":10},{}] gives two rows, "10" and an empty one.
				phoneRechargeDenomination.setDenomination(amount_array.getJSONObject(i).getString("amount") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(phoneRechargeDenomination);
		}

		listview_phone_fare.setAdapter(
				new PhoneFareListAdapter(PhoneRechargeSelectionDialog.this,list));
		listview_phone_fare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				tel_recharge = list.get(position).getDenomination();
				
				// Relies on the adapter having stored its Holder as each row view's tag.
				PhoneFareListAdapter.Holder holder = (PhoneFareListAdapter.Holder) view.getTag();

				// 单选
				holder.cb_selected.toggle();
				// isSelected is static on PhoneFareListAdapter, so these flags are shared by every
				// adapter instance.
				PhoneFareListAdapter.isSelected.put(selected_recharge_position, false);
				PhoneFareListAdapter.isSelected.put(position, holder.cb_selected.isChecked());
				Config.putLog("充值选择"+tel_recharge);
				intent.putExtra("tv_p_recharge", tel_recharge);
				// Returns the chosen denomination text under "tv_p_recharge" with result code 20.
				setResult(20, intent);
				finish();
			}
		});
	}
	/**
	 * Holds the denomination of the most recent tap.
	 */
	String tel_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge_selection_dialog);
		Config.setMIUITitle(this);
		ExitApplication.getInstance().addActivity(this);
		preferences = this.getSharedPreferences("datas", MODE_PRIVATE);
		intent = getIntent();
		// Without this extra, amountlist stays null and the list is empty.
		if(intent.hasExtra("amountlist"))
			amountlist=intent.getStringExtra("amountlist");
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
