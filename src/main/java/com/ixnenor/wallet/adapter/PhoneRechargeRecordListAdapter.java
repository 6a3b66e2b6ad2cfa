/*
 * Binds recharge records to rows through BaseViewHolder. Each row shows the number, both amounts
 * combined in one formatted string, the time, and a status text chosen from the record's numeric
 * status.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PhoneRechargeRecord;

import java.util.List;

/**
 * 话费充值记录：号码、金额、实付、时间和状态
 */
public class PhoneRechargeRecordListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<PhoneRechargeRecord> mList;

	public PhoneRechargeRecordListAdapter(Context context, List<PhoneRechargeRecord> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_recharge_record, parent, false);
		}
		PhoneRechargeRecord record = mList.get(position);
		TextView name = BaseViewHolder.get(convertView, R.id.tv_record_name);
		TextView money = BaseViewHolder.get(convertView, R.id.tv_record_money);
		TextView time = BaseViewHolder.get(convertView, R.id.tv_time);
		TextView status = BaseViewHolder.get(convertView, R.id.tv_status);
		name.setText(record.getName());
		// phone_record_money takes two arguments: first the payable amount, then the amount
		// actually paid.
		money.setText(mContext.getString(R.string.phone_record_money, record.getPayable(), record.getActually_paid()));
		time.setText(record.getTime());
		// Status 1 shows success and 2 shows failed; any other value, 0 for example, shows
		// processing.
		status.setText(record.getRecharge_status() == 1 ? R.string.trading_result_success
				: record.getRecharge_status() == 2 ? R.string.trading_result_failed : R.string.order_status_processing);
		return convertView;
	}
}
