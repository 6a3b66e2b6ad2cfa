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
 * 业务多于COLLAPSED_COUNT个时先收起，最后一行“展开更多”展开并通知页面滚动
 */
public class FiveHomeListAdapter extends BaseAdapter {
	public interface BtnOnClickedCallback {
		void click(View v);
	}

	static final int COLLAPSED_COUNT = 6;
	private final Context mContext;
	private final BtnOnClickedCallback mCallback;
	private final List<ConfigActivityEntity> mBizList = new ArrayList<ConfigActivityEntity>();
	private final List<ConfigActivityEntity> mMsgList = new ArrayList<ConfigActivityEntity>();
	private boolean mExpanded = false;

	public FiveHomeListAdapter(Context context, BtnOnClickedCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/** 首页业务，替换原有的业务与消息 **/
	public void setDatas(List<ConfigActivityEntity> datas) {
		mBizList.clear();
		mMsgList.clear();
		if (datas != null) {
			mBizList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** 消息排在业务之后 **/
	public void addData(List<ConfigActivityEntity> datas) {
		if (datas != null) {
			mMsgList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** 全部业务与消息 **/
	public List<ConfigActivityEntity> getList() {
		List<ConfigActivityEntity> all = new ArrayList<ConfigActivityEntity>(mBizList);
		all.addAll(mMsgList);
		return all;
	}

	private boolean collapsed() {
		return !mExpanded && mBizList.size() > COLLAPSED_COUNT;
	}

	private int bizRows() {
		return collapsed() ? COLLAPSED_COUNT : mBizList.size();
	}

	@Override
	public int getCount() {
		return bizRows() + (collapsed() ? 1 : 0) + mMsgList.size();
	}

	/** “展开更多”一行返回null **/
	@Override
	public Object getItem(int position) {
		if (position < bizRows()) {
			return mBizList.get(position);
		}
		if (collapsed()) {
			position--;
		}
		return position >= bizRows() ? mMsgList.get(position - bizRows()) : null;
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
		if (entity == null) {
			icon.setVisibility(View.GONE);
			name.setText(R.string.home_list_more);
			title.setText("");
			time.setText("");
			badge.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mExpanded = true;
					notifyDataSetChanged();
					mCallback.click(v);
				}
			});
			return convertView;
		}
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		boolean isMsg = position >= bizRows() + (collapsed() ? 1 : 0);
		if (isMsg) {
			icon.setVisibility(View.GONE);
			name.setText(entity.getBiz_type());
			title.setText(entity.getText_abstract());
			time.setText(entity.getCreate_time());
			boolean isNew = "new".equals(entity.getBiz_label()) || !TextUtils.isEmpty(entity.getNew_msg());
			badge.setVisibility(isNew ? View.VISIBLE : View.GONE);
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
