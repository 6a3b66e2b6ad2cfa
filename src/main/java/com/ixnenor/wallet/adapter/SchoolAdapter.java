/*
 * Lists schools by name. The caller supplies the list and one shared click listener. Each name
 * TextView carries its row position as its tag, so that one listener can tell which school was
 * tapped by reading the tag and passing it to getItem.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.School;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校选择列表：每行学校名，行的tag是它在列表中的位置，点击交给调用方的监听
 */
public class SchoolAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Starts empty so getCount works before setList is called. getCount has no null check, so
	 * setList must get a non-null list.
	 */
	private List<School> mList = new ArrayList<School>();
	private View.OnClickListener mTextClickEvent;

	public SchoolAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<School> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Rows take this listener on their next bind.
	 */
	public void setTextClickEvent(View.OnClickListener listener) {
		mTextClickEvent = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the school's own id rather than its position.
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school, parent, false);
		}
		TextView name = BaseViewHolder.get(convertView, R.id.tv_school);
		name.setText(mList.get(position).getName());
		// Reset on every bind, so a recycled row reports its current position.
		name.setTag(position);
		name.setOnClickListener(mTextClickEvent);
		return convertView;
	}
}
