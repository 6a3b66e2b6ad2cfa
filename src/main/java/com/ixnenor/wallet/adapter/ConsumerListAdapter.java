/*
 * Binds a list of RechargeRecord entries to ListView rows, one row per record, and reuses inflated
 * rows through a Record holder kept in each row's tag. Each row shows a name, a time and an amount
 * whose integer part is drawn at double size. The row's icon depends on whether the amount text
 * carries a plus sign. setShowLable toggles an extra label on every row, and setWorkOrderList
 * swaps the backing list.
 */
package com.ixnenor.wallet.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.RechargeRecord;

import java.util.List;

public class ConsumerListAdapter extends BaseAdapter {

	private List<RechargeRecord> rechargeRecordList;
	private final Context context;

	ProgressDialog dialog = null;

	/**
	 * Read on every getView call, so a change only reaches rows when they are next bound.
	 */
	private Boolean showLable = false;

	public void setShowLable(Boolean isShow) {
		showLable = isShow;
	}

	public ConsumerListAdapter(Context context, List<RechargeRecord> rechargeRecordList) {
		this.context = context;
		this.rechargeRecordList = rechargeRecordList;

	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return rechargeRecordList == null ? 0 : rechargeRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Record holder;
		if (view == null) {

			// The holder is created only when a row is first inflated; recycled rows reuse the one
			// stored in their tag.
			holder = new Record();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_orderlist, null);

			holder.tv_record = (TextView) view.findViewById(R.id.tv_record_money);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_record_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_name_lable = (TextView) view.findViewById(R.id.tv_name_lable);
			holder.image = view.findViewById(R.id.iv_money_tag);
			view.setTag(holder);

		} else {
			holder = (Record) view.getTag();
		}
		if (showLable) {
			holder.tv_name_lable.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name_lable.setVisibility(View.GONE);
		}
		RechargeRecord record = rechargeRecordList.get(position);

		holder.tv_name.setText(record.getName());
		holder.tv_time.setText(record.getTime());
		String moneyStr = record.getRecord();
		// Amounts containing a plus sign get the recharge icon; every other string gets the
		// consumer icon.
		if (moneyStr.contains("+")) {
			holder.image.setBackgroundResource(R.drawable.recharge_icon);
		}else {
			holder.image.setBackgroundResource(R.drawable.consumer_pulse_money_icon);
		}
		
		Spannable WordtoSpan = new SpannableString(moneyStr);
		// The span covers everything before the first dot. For "+12.50" the index is 3, so "+12"
		// is enlarged and ".50" keeps its normal size. With no dot, as in "-8", the index becomes
		// the length and the whole string is enlarged.
		int index = moneyStr.indexOf(".");
		
		if (index <0) {
			index = moneyStr.length();
		}
		WordtoSpan.setSpan(new RelativeSizeSpan(2.0f), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_record.setText(WordtoSpan);

		return view;
	}

	public List<RechargeRecord> getWorkOrderList() {
		return rechargeRecordList;
	}

	public void setWorkOrderList(List<RechargeRecord> workOrderList) {
		this.rechargeRecordList = workOrderList;
	}

	public final class Record {

		TextView tv_name;
		TextView tv_record;
		TextView tv_time;
		TextView tv_name_lable;
		View image;
	}

}
