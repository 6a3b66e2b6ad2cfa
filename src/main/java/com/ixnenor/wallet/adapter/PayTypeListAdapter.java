/*
 * Renders payment choices with a holder object. PayMode keeps a row's four child views and is
 * stored as the row's tag. Each bind loads the card logo through Glide, shows the card name or the
 * description, the tail number and a checkbox. Ticks live in the static isSelected map, keyed by
 * position, rather than in the rows. Row 0 can be greyed out through isEnableBanlance.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.PayType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式列表（第一行为钱包余额，其余为银行卡）：图标、名称、尾号，勾选状态按位置记在isSelected里
 */
public class PayTypeListAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance and outlives the adapter; a position with no entry
	 * shows unchecked.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final Context mContext;
	private final List<PayType> mList;
	/**
	 * Only row 0 reads this flag; every other row stays enabled.
	 */
	private boolean isEnableBanlance = true;
	/**
	 * false shows card_desc, true shows card_name.
	 */
	private boolean isShowName = false;

	public PayTypeListAdapter(Context context, List<PayType> list) {
		mContext = context;
		mList = list;
	}

	public boolean getIsEnableBanlance() {
		return isEnableBanlance;
	}

	public void setIsEnableBanlance(boolean enable) {
		isEnableBanlance = enable;
	}

	public void setIsShowName(boolean show) {
		isShowName = show;
	}

	/**
	 * Holds the child views found once per inflated row; it is kept as that row's tag.
	 */
	public static class PayMode {
		public ImageView iv_logo;
		public TextView tv_name;
		public TextView tv_tail;
		public CheckBox cb_select;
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
		PayMode mode;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_type, parent, false);
			mode = new PayMode();
			mode.iv_logo = (ImageView) convertView.findViewById(R.id.payway_item_img);
			mode.tv_name = (TextView) convertView.findViewById(R.id.tv_name_lable);
			mode.tv_tail = (TextView) convertView.findViewById(R.id.tv_info);
			mode.cb_select = (CheckBox) convertView.findViewById(R.id.cb_agreed);
			convertView.setTag(mode);
		} else {
			mode = (PayMode) convertView.getTag();
		}
		PayType type = mList.get(position);
		// Loads on every bind; a new Glide request into the same ImageView replaces any earlier
		// one for that view.
		Glide.with(mContext).load(type.getCard_logo()).into(mode.iv_logo);
		mode.tv_name.setText(isShowName ? type.getCard_name() : type.getCard_desc());
		mode.tv_tail.setText(type.getTailNumber());
		// Row 0 is disabled only when the balance option is off; position 2, for example, is
		// enabled whatever the flag is.
		boolean enabled = position != 0 || isEnableBanlance;
		convertView.setEnabled(enabled);
		mode.tv_name.setEnabled(enabled);
		// A missing or null entry means unchecked. The box is set on every bind, so a recycled row
		// never keeps an earlier tick.
		Boolean selected = isSelected.get(position);
		mode.cb_select.setChecked(selected != null && selected);
		return convertView;
	}
}
