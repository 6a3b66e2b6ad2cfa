/*
 * Lists outstanding loans and opens RepayDetailActivity when a row is tapped. Each bind shows the
 * loan amount, the creation date and the remaining amount. It then attaches a fresh click listener
 * that copies the loan's fields into Intent extras, along with the profile string given at
 * construction. The extras use plain string keys, so renaming a key here also means renaming it
 * wherever it is read.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.BorrowRecordInfo;
import com.ixnenor.wallet.ui.loan.RepayDetailActivity;

import java.util.List;

/**
 * 待还的借款：金额、借款日期、剩余待还，点一行看还款详情
 */
public class RepayAdapter extends BaseAdapter {
	private final Context mContext;
	private List<BorrowRecordInfo> mList;
	/**
	 * Passed on unchanged to every detail screen as profile_data.
	 */
	private final String mProfileData;

	public RepayAdapter(Context context, List<BorrowRecordInfo> list, String profileData) {
		mContext = context;
		mList = list;
		mProfileData = profileData;
	}

	/**
	 * Swaps in the new list reference and redraws.
	 */
	public void updateListView(List<BorrowRecordInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repay, parent, false);
		}
		// final so the anonymous listener below captures this row's loan.
		final BorrowRecordInfo info = mList.get(position);
		TextView amount = BaseViewHolder.get(convertView, R.id.tv_amount);
		TextView time = BaseViewHolder.get(convertView, R.id.tv_time);
		TextView remain = BaseViewHolder.get(convertView, R.id.tv_balance);
		amount.setText(info.getLoan_amount());
		time.setText(info.getCreate_time());
		remain.setText(mContext.getString(R.string.repay_remain, info.getRemain_amount()));
		// A new listener on each bind replaces the earlier one, so a recycled row opens the loan
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RepayDetailActivity.class);
				// The status extra carries repayment_status, not the status field.
				intent.putExtra("status", info.getRepayment_status());
				intent.putExtra("repayment_type", info.getRepayment_type());
				intent.putExtra("create_time", info.getCreate_time());
				intent.putExtra("loan_amount", info.getLoan_amount());
				intent.putExtra("order_no", info.getOrder_no());
				intent.putExtra("remain_amount", info.getRemain_amount());
				intent.putExtra("current_installment_repay_date", info.getCurrent_installment_repay_date());
				intent.putExtra("installments", info.getInstallments());
				intent.putExtra("installment_amount", info.getInstallment_amount());
				intent.putExtra("repay_date", info.getRepay_date());
				intent.putExtra("profile_data", mProfileData);
				// FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the
				// activity being left.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
