/*
 * Binds driving school entities from an in-memory list to list rows. setDatas replaces the list
 * and addData appends to it, and each calls notifyDataSetChanged so the widget re-reads getCount
 * and getView, which recycles rows through a Holder stored in the view tag.
 */
package com.ixnenor.wallet.ui.driving.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DrvingSchoolEntity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CarSchoolAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Created once and never reassigned, so getList always hands out this same instance.
	 */
	private List<DrvingSchoolEntity> mPaymentDatas;

	public CarSchoolAdapter(Context context) {
		this.context = context;
		mPaymentDatas = new ArrayList<DrvingSchoolEntity>();
		inflater = LayoutInflater.from(context);
		
	}

	public void addData(List<DrvingSchoolEntity> datas) {
		// Null or empty input appends nothing, but the notify below still runs.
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
	public DrvingSchoolEntity getItem(int position) {
		return mPaymentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so after setDatas the same id may name a different school.
		return position;
	}

	public List<DrvingSchoolEntity> getList() {
		// Returns the live list rather than a copy, so edits made through it change the rows
		// without notifying the widget.
		return mPaymentDatas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// Only a fresh inflate creates a Holder and sets it as the tag, which is why recycled rows
		// can cast getTag back to Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_home_cell, null);
			holder = new Holder();
			holder.car_home_cell_textView1 = (TextView) convertView
					.findViewById(R.id.car_home_cell_textView1);
			holder.car_home_cell_price_textView = (TextView) convertView
					.findViewById(R.id.car_home_cell_price_textView);
			holder.car_home_cell_textView2 = (TextView) convertView
					.findViewById(R.id.car_home_cell_textView2);
			holder.car_home_cell_tip_textView = (TextView) convertView
					.findViewById(R.id.car_home_cell_tip_textView);
			holder.car_home_cell_textView3 = (TextView) convertView
					.findViewById(R.id.car_home_cell_textView3);
			holder.car_home_cell_orign_textView = (TextView) convertView
					.findViewById(R.id.car_home_cell_orign_textView);
			holder.car_home_cell_imageview = (ImageView) convertView
					.findViewById(R.id.car_home_cell_imageview);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final DrvingSchoolEntity data = mPaymentDatas.get(position);
		holder.car_home_cell_textView1.setText(data.getDriving_school_name());
		holder.car_home_cell_price_textView.setText("¥" + data.getDefault_total_amount());
		// Appending "" turns the count into a String for the apply_people format argument.
		holder.car_home_cell_textView2.setText(context.getString(R.string.apply_people,data.getApply_amount()+""));
		// The else branch clears the tip because a recycled row may still show the previous
		// school's first-payment text.
		if (data.getSupport_installment().equals("1")) {
			holder.car_home_cell_tip_textView.setText(context.getString(R.string.shoufu,data.getFirst_amount()));
		} else {
			holder.car_home_cell_tip_textView.setText("");
		}
		holder.car_home_cell_textView3.setText("最近场地" + data.getNearest_train_name() + " " + data.getNearest_train_area_name());
		holder.car_home_cell_orign_textView.setText("¥"+data.getMarket_amount());
		
		
		// OR-ing in the strike-through flag keeps the paint's other flags while crossing out the
		// market price, e.g. "¥5000".
		holder.car_home_cell_orign_textView.getPaint().setFlags(
				holder.car_home_cell_orign_textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Using the application context keeps the load off any screen's lifecycle, and Glide
		// replaces an earlier request on a recycled ImageView.
		Glide.with(context.getApplicationContext()).load(data.getDriving_school_logo()).into(holder.car_home_cell_imageview);
		return convertView;
	}

	public void setDatas(List<DrvingSchoolEntity> datas) {
		// Clearing first means null or empty input leaves the adapter empty.
		mPaymentDatas.clear();
		if (datas != null && !datas.isEmpty()) {
			mPaymentDatas.addAll(datas);
		}

		notifyDataSetChanged();

	}
	
	static class Holder {
		TextView car_home_cell_textView1;
		TextView car_home_cell_textView2;
		TextView car_home_cell_textView3;
		TextView car_home_cell_price_textView;
		TextView car_home_cell_tip_textView;
		TextView car_home_cell_orign_textView;
		ImageView car_home_cell_imageview;
	}
}
