/*
 * Lays out order history as a pinned-section list. mListData holds NewOrderCenterInfo sections,
 * and positions are counted across them as one flat sequence. The first position of each section
 * is a header holding a year-and-month string; PinnedSectionListView pins it and clicks on it are
 * disabled. The remaining positions are NewOrderInfo rows. getCount, getItem and getItemViewType
 * each walk the sections to turn a flat position into a section and an offset, and getView uses
 * the view type to choose which layout to inflate and bind.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NewOrderCenterInfo;
import com.ixnenor.wallet.bean.NewOrderInfo;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.views.PinnedSectionListView;

import java.util.ArrayList;

public class OrderCenterAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * View type 0 marks section headers, and isItemViewTypePinned tests that literal value; 1
	 * marks order rows.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater mInflater;
	private ArrayList<NewOrderCenterInfo> mListData;
	private Context context;

	public OrderCenterAdapter(Context context, ArrayList<NewOrderCenterInfo> mListData) {
		this.mListData = mListData;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView consult isEnabled, which turns off clicks on header rows.
		return false;
	}

	@Override
	public int getCount() {
		if (mListData != null) {
			int count = 0;
			for (NewOrderCenterInfo section : mListData) {
				// Each section's count includes its header slot, since offset 0 inside a section
				// is read as the header.
				count += section.getItemCount();
			}
			return count;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return null;
		}
		int offset = 0;
		// Example: with sections of sizes 3 and 2, position 4 skips the first section (offset 3)
		// and returns item 1 of the second. Position 3 returns the second section's item 0, its
		// header.
		for (NewOrderCenterInfo section : mListData) {
			final int sectionSize = section.getItemCount();
			if (position - offset < sectionSize) {
				return section.getItem(position - offset);
			} else {
				offset += sectionSize;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}

		int offset = 0;
		for (NewOrderCenterInfo section : mListData) {
			final int sectionSize = section.getItemCount();
			// Only the first position of a section is a header. For sizes 3 and 2, positions 0 and
			// 3 give TYPE_CATEGORY_ITEM and all others give TYPE_ITEM.
			if (position - offset == 0) {
				return TYPE_CATEGORY_ITEM;
			} else {
				offset += sectionSize;
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);
		Record holder = null;
		switch (rowType) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_header,
						null);
			}

			TextView categoryName = (TextView) convertView
					.findViewById(R.id.item_category_order_detail);
			// The header item is a string whose first four characters are the year and the rest
			// the month. Both are shown with the Chinese year and month characters appended.
			String monthstr = (String) getItem(position);
			String year = monthstr.substring(0, 4);
			String month = monthstr.substring(4);
			Config.putLog("tag", year + "年" + month + "月");
			categoryName.setText(year + "年" + month + "月");
			break;

		case TYPE_ITEM:
			// Only order rows use a Record holder. Because getViewTypeCount reports two types, a
			// view recycled into this branch comes from another order row and carries a Record
			// tag.
			if (convertView == null) {
				holder = new Record();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_ordercenter, null);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_record_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.tv_pay_money = (TextView) convertView
						.findViewById(R.id.tv_pay_money);
				holder.tv_seller_name = (TextView) convertView
						.findViewById(R.id.tv_seller_name);

				holder.tv_recharge_status = (TextView) convertView
						.findViewById(R.id.tv_recharge_status);
				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.order_center_item_title);
				convertView.setTag(holder);

			} else {
				holder = (Record) convertView.getTag();
			}
			NewOrderInfo orderInfo = (NewOrderInfo) getItem(position);
			holder.tv_seller_name.setText(orderInfo.getSeller_name());
			holder.tv_name.setText(orderInfo.getGoods_name());
			holder.tv_time.setText(orderInfo.getUpdate_time());
			holder.tv_pay_money.setText(orderInfo.getPay_amount());
			String pay_status = orderInfo.getPay_status();
			int biz_finish = orderInfo.getBiz_finish();
			String biz_desc = orderInfo.getBiz_desc();
			// A successful payment with an empty biz_desc shows pay_desc in blue. A successful
			// payment with a biz_desc shows that text in blue when biz_finish is 1 and in gray
			// otherwise. Any other pay_status shows pay_desc in gray. pay_status must not be null.
			if (pay_status.equalsIgnoreCase("SUCCESS")) {
				if (TextUtils.isEmpty(biz_desc)) {
					holder.tv_recharge_status.setText(orderInfo.getPay_desc());
					holder.tv_recharge_status.setTextColor(context.getResources().getColor(R.color.common_blue));
				} else {
					if (biz_finish == 1) {
						holder.tv_recharge_status.setTextColor(context
								.getResources().getColor(R.color.common_blue));
					} else {
						holder.tv_recharge_status.setTextColor(context
								.getResources().getColor(R.color.common_gray));
					}
					holder.tv_recharge_status.setText(orderInfo.getBiz_desc());
				}
			} else {
				holder.tv_recharge_status.setText(orderInfo.getPay_desc());
				holder.tv_recharge_status.setTextColor(context.getResources().getColor(R.color.common_gray));
			}
			//更新订单列表icon表达
			switch (orderInfo.getBiz_type()) {
			// Each listed biz_type code maps to a drawable. Codes 3 and 6 share one icon, 102 and
			// 103 share another, and unlisted codes fall back to bill_about_icon.
			case 1:
				holder.img_icon
				.setImageResource(R.drawable.bill_hf_icon);
				break;
			case 2:
				holder.img_icon
				.setImageResource(R.drawable.bill_etc_icon);
				break;
			case 20:
				holder.img_icon.setImageResource(R.drawable.bill_water_icon);
				break;
			case 9:
				holder.img_icon
				.setImageResource(R.drawable.bill_car_icon);
				break;
			case 19:
				holder.img_icon
				.setImageResource(R.drawable.bill_phone_sim_icon);
				break;
			case 5:
				holder.img_icon
				.setImageResource(R.drawable.bill_minisub_icon);
				break;
			case 3:
				holder.img_icon
				.setImageResource(R.drawable.bill_uedsound_icon);
				break;
			case 6:
				holder.img_icon
				.setImageResource(R.drawable.bill_uedsound_icon);
				break;
			case 7:
				holder.img_icon
				.setImageResource(R.drawable.bill_mh_icon);
				break;
			case 8:
				holder.img_icon
				.setImageResource(R.drawable.bill_shuhe_icon);
				break;
			case 10:
				holder.img_icon
				.setImageResource(R.drawable.bill_vpulse_icon);
				break;
			case 100:
				holder.img_icon
				.setImageResource(R.drawable.bill_wallet_icon);
				break;
			case 101:
				holder.img_icon
				.setImageResource(R.drawable.bill_recharge_icon);
				break;
			case 102:
			case 103:
				holder.img_icon
				.setImageResource(R.drawable.bill_order_icon);
				break;
			default:
				holder.img_icon
				.setImageResource(R.drawable.bill_about_icon);
				break;
			}
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types give ListView separate recycle pools, so header and order layouts are
		// never passed to each other's branch in getView.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_CATEGORY_ITEM);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Pins only headers, matching TYPE_CATEGORY_ITEM.
		return viewType == 0;
	}

	public void updateListView(ArrayList<NewOrderCenterInfo> list) {
		// The new list is kept by reference. Passing null shows an empty list, because getCount
		// then returns 0.
		mListData = list;
		notifyDataSetChanged();

	}

	public final class Record {

		TextView tv_seller_name;
		TextView tv_name;
		TextView tv_pay_money;
		TextView tv_time;
		TextView tv_recharge_status;
		ImageView img_icon;
	}
}
