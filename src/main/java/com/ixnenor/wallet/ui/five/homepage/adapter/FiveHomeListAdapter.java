/*
 * Feeds one list that shows business entries first and message entries after them, splitting them
 * with isMessage on every pass. rows() rebuilds the visible order from mList on each call, so
 * getCount, getItem and getView agree with the current data and the expanded flag. While collapsed
 * with more than COLLAPSED_COUNT businesses, only the first ones show, followed by a null row
 * drawn as "more". Tapping that row sets mExpanded, refreshes the list and forwards the click to
 * the callback.
 */
package com.ixnenor.wallet.ui.five.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.BaseViewHolder;
import com.ixnenor.wallet.bean.ConfigActivityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表：先是首页业务（图标、名称、余额等），后是消息（一卡通、喜付说、交易信息的最新一条）。
 * 业务多于COLLAPSED_COUNT个时先收起，“展开更多”一行展开并通知页面滚动
 */
public class FiveHomeListAdapter extends BaseAdapter {
	public interface BtnOnClickedCallback {
		void click(View v);
	}

	/**
	 * Example: 8 businesses and 2 messages give 6 businesses, the null "more" row and the 2
	 * messages, 9 rows in all. With exactly 6 businesses, no "more" row appears.
	 */
	static final int COLLAPSED_COUNT = 6;
	private final Context mContext;
	private final BtnOnClickedCallback mCallback;
	private final List<ConfigActivityEntity> mList = new ArrayList<ConfigActivityEntity>();
	/**
	 * Once set, it stays true for this adapter, because setDatas and addData do not reset it.
	 */
	private boolean mExpanded = false;

	public FiveHomeListAdapter(Context context, BtnOnClickedCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/** 替换全部条目 **/
	public void setDatas(List<ConfigActivityEntity> datas) {
		mList.clear();
		if (datas != null) {
			mList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** 追加条目（消息排在业务之后） **/
	public void addData(List<ConfigActivityEntity> datas) {
		if (datas != null) {
			mList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns a copy, so callers cannot change the adapter's entries through it.
	 */
	public List<ConfigActivityEntity> getList() {
		return new ArrayList<ConfigActivityEntity>(mList);
	}

	/** 一卡通、喜付说、交易信息三类消息，其余是业务 **/
	private boolean isMessage(ConfigActivityEntity entity) {
		// A null biz type counts as a business. The three message names come from string resources
		// and must match exactly.
		String type = entity.getBiz_type();
		return type != null && (type.equals(mContext.getString(R.string.msg_events))
				|| type.equals(mContext.getString(R.string.msg_service)) || type.equals(mContext.getString(R.string.msg_ykt)));
	}

	/**
	 * Inside each group the order follows mList, so a message added before a business still lists
	 * after all businesses.
	 */
	private List<ConfigActivityEntity> rows() {
		List<ConfigActivityEntity> biz = new ArrayList<ConfigActivityEntity>();
		List<ConfigActivityEntity> messages = new ArrayList<ConfigActivityEntity>();
		for (ConfigActivityEntity entity : mList) {
			(isMessage(entity) ? messages : biz).add(entity);
		}
		List<ConfigActivityEntity> rows = new ArrayList<ConfigActivityEntity>();
		if (!mExpanded && biz.size() > COLLAPSED_COUNT) {
			rows.addAll(biz.subList(0, COLLAPSED_COUNT));
			rows.add(null);
		} else {
			rows.addAll(biz);
		}
		rows.addAll(messages);
		return rows;
	}

	@Override
	public int getCount() {
		// The count includes the null "more" row when it is present.
		return rows().size();
	}

	/** “展开更多”一行返回null **/
	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_five_home_list, parent, false);
		}
		ImageView icon = BaseViewHolder.get(convertView, R.id.home_page_common_function_image_iv);
		TextView name = BaseViewHolder.get(convertView, R.id.home_page_common_function_name_tv);
		TextView title = BaseViewHolder.get(convertView, R.id.tv_info);
		TextView time = BaseViewHolder.get(convertView, R.id.tv_time);
		TextView badge = BaseViewHolder.get(convertView, R.id.tv_count);
		ConfigActivityEntity entity = (ConfigActivityEntity) getItem(position);
		// The null item is the "more" row. Its view hides the icon and badge and clears text left
		// over from a recycled row.
		if (entity == null) {
			icon.setVisibility(View.GONE);
			name.setText(R.string.home_list_more);
			title.setText("");
			time.setText("");
			badge.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag flips before notifyDataSetChanged, so the refresh already shows
					// every business. The callback then lets the page react, for example by
					// scrolling.
					mExpanded = true;
					notifyDataSetChanged();
					mCallback.click(v);
				}
			});
			return convertView;
		}
		// A recycled view may still carry the "more" listener, so ordinary rows clear it.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		if (isMessage(entity)) {
			icon.setVisibility(View.GONE);
			name.setText(entity.getBiz_type());
			title.setText(entity.getText_abstract());
			time.setText(entity.getCreate_time());
			// Example: a biz_label of "new" or any non-empty new_msg shows the badge with
			// msg_total; otherwise the badge is hidden even when a total exists.
			boolean isNew = "new".equals(entity.getBiz_label()) || !TextUtils.isEmpty(entity.getNew_msg());
			badge.setVisibility(isNew ? View.VISIBLE : View.GONE);
			badge.setText(entity.getMsg_total());
		} else {
			icon.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(entity.getBiz_icon_url()).into(icon);
			name.setText(entity.getBiz_name());
			title.setText(entity.getBiz_title());
			time.setText("");
			badge.setVisibility(View.GONE);
		}
		return convertView;
	}
}
