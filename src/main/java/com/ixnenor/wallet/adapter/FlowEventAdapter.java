/*
 * Adapts a list of HomeEventFlowData to rows showing a title, a push time and a description. The
 * four-argument constructor keeps the delete listener only when type is 0. getView shows the
 * delete icon exactly when a listener is kept, and tags the icon with the row position so one
 * shared listener can tell which row was tapped.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.HomeEventFlowData;

import java.util.ArrayList;
import java.util.List;

public class FlowEventAdapter extends BaseAdapter {

	private Context context;
	private List<HomeEventFlowData> datas;
	// 当前事件（0）的行带删除按钮，按钮的tag是行号；历史事件不带
	private View.OnClickListener deleteListener;

	public FlowEventAdapter(Context context) {
		this.context = context;
		// The one-argument constructor starts with an empty list, so getCount works before
		// setDatas is called.
		datas = new ArrayList<HomeEventFlowData>();
	}

	public FlowEventAdapter(Context context, List<HomeEventFlowData> datas, int type,
			View.OnClickListener deleteListener) {
		this.context = context;
		this.datas = datas;
		// Any type other than 0 drops the listener, which hides the delete icon on every row.
		this.deleteListener = type == 0 ? deleteListener : null;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_flow_item, null);
			vh = new Holder();
			vh.mTitle = (TextView) convertView.findViewById(R.id.tv_event_title);
			vh.mPushTime	 = (TextView) convertView.findViewById(R.id.tv_push_time);
			vh.mDescribe = (TextView) convertView.findViewById(R.id.tv_event_describe);
			convertView.setTag(vh);
		} else {
			vh = (Holder)convertView.getTag();
		}
		
		HomeEventFlowData data = datas.get(position);
		
		vh.mTitle.setText(data.getmEventName());
		vh.mPushTime.setText(data.getmPushTime());
		vh.mDescribe.setText(data.getmDescribe());
		// The delete icon is looked up on each bind rather than held in Holder. Its visibility,
		// tag and listener are all reset, so a recycled row does not keep a previous row's
		// position.
		View delete = convertView.findViewById(R.id.iv_clear);
		delete.setVisibility(deleteListener == null ? View.GONE : View.VISIBLE);
		delete.setTag(position);
		delete.setOnClickListener(deleteListener);
		
		return convertView;
	}
	
	/**
	 * getCount reads this list directly, so it must not be null.
	 */
	public void setDatas(List<HomeEventFlowData> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}

	class Holder {
		TextView mTitle;
		TextView mPushTime;
		TextView mDescribe;
	}

}
