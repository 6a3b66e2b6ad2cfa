/*
 * Binds donation entries to list rows, each showing an image, a title, a summary and a love count.
 * getView inflates a row only when no recycled view is passed and caches the row's child views in
 * a holder stored in its tag. On reuse it only rebinds the data for the given position, loading
 * the image with Glide behind a placeholder.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.LoveDonationInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class LoveDonationListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoveDonationInfo> loveDonationInfoList;

    public LoveDonationListAdapter(Context mContext, List<LoveDonationInfo> loveDonationInfoList) {
        this.mContext = mContext;
        this.loveDonationInfoList = loveDonationInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing here.
        return loveDonationInfoList == null ? 0 : loveDonationInfoList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewcache;
        // The holder stored in the tag lets reused rows skip repeated findViewById lookups.
        if (null == convertView) {
            viewcache = new ViewCache();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_love_donation_list_item, null);
            viewcache.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewcache.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewcache.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
            viewcache.tv_love_num = (TextView) convertView.findViewById(R.id.tv_love_num);
            convertView.setTag(viewcache);
        } else {
            viewcache = (ViewCache) convertView.getTag();
        }
        LoveDonationInfo loveDonationInfo = loveDonationInfoList.get(position);
        Glide.with(mContext).load(loveDonationInfo.getImage_url()).fitCenter().placeholder(R.drawable.spring_luck).crossFade().into(viewcache.iv_img);
        viewcache.tv_title.setText(loveDonationInfo.getTitle());
        viewcache.tv_abstract.setText(loveDonationInfo.getText_abstract());
        // The count is placed between fixed prefix and suffix text, so a count of 12 yields
        // 已有12份爱心.
        viewcache.tv_love_num.setText("已有"+ String.valueOf(loveDonationInfo.getLove_num())+"份爱心");
        return convertView;
    }

    private final class ViewCache {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_abstract;
        TextView tv_love_num;
    }
}
