/*
 * Binds driving class entities to list rows with the same replace, append and clear flow as the
 * school list, each change calling notifyDataSetChanged. getView caches the four row TextViews in
 * a Holder kept in the view tag and fills in name, description, total fee and an installment note.
 */
package com.ixnenor.wallet.ui.driving.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrivingClassEntity;

import java.util.ArrayList;
import java.util.List;

public class CarSignUpAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Never reassigned, and getList returns this live instance, so edits made through it bypass
	 * notification.
	 */
	private List<DrivingClassEntity> mPaymentDatas;

	public CarSignUpAdapter(Context context) {
		this.context = context;
		mPaymentDatas = new ArrayList<DrivingClassEntity>();
		inflater = LayoutInflater.from(context);
	}

	public void addData(List<DrivingClassEntity> datas) {
		// Null or empty input adds nothing, though the widget is still notified.
		if (datas != null && !datas.isEmpty())
			mPaymentDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		mPaymentDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPaymentDatas.size();
	}

	@Override
	public DrivingClassEntity getItem(int position) {
		return mPaymentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	public List<DrivingClassEntity> getList() {
		return mPaymentDatas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// A Holder exists only on rows inflated here, which makes the getTag cast in the else
		// branch valid.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_signup_cell, null);
			holder = new Holder();
			holder.car_signup_cell_name_tv = (TextView) convertView
					.findViewById(R.id.car_signup_cell_name_tv);
			holder.car_signup_cell_extra_info_tv = (TextView) convertView
					.findViewById(R.id.car_signup_cell_extra_info_tv);
			holder.car_signup_cell_price_tv = (TextView) convertView
					.findViewById(R.id.car_signup_cell_price_tv);
			holder.car_signup_cell_coupon_tv = (TextView) convertView
					.findViewById(R.id.car_signup_cell_coupon_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		DrivingClassEntity data = mPaymentDatas.get(position);
		holder.car_signup_cell_name_tv.setText(data.getClass_name());
		holder.car_signup_cell_extra_info_tv.setText(data.getClass_desc());
		holder.car_signup_cell_price_tv.setText("¥"+data.getClass_total_fee());
		// Only "1" counts as supporting installments, and the fee goes between the two literal
		// parts, e.g. 1000 gives 可首付1000元. The else branch blanks text a recycled row may keep.
		if (data.getSupport_installment().equals("1")) {
			holder.car_signup_cell_coupon_tv.setText("可首付"+data.getFirst_pay_fee()+"元");
			holder.car_signup_cell_coupon_tv.setPadding(5, 5, 5, 5);
		} else {
			holder.car_signup_cell_coupon_tv.setText("");
		}

		return convertView;
	}

	public void setDatas(List<DrivingClassEntity> datas) {
		// Clearing before adding means null or empty input leaves the adapter empty.
		mPaymentDatas.clear();
		if (datas != null && !datas.isEmpty()) {
			mPaymentDatas.addAll(datas);
		}

		notifyDataSetChanged();

	}
	
	static class Holder {
		TextView car_signup_cell_name_tv;
		TextView car_signup_cell_extra_info_tv;
		TextView car_signup_cell_price_tv;
		TextView car_signup_cell_coupon_tv;
	}
}
