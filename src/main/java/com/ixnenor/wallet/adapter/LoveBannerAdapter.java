/*
 * Feeds a banner list view with focus items and cycles through them so the banner can scroll
 * without end. getCount reports a huge count once there are two or more items, and getView maps
 * each position back onto the list by modulo. getView also reuses row views through a small holder
 * kept in the view tag, loads the item's icon with Glide and opens the detail activity for the
 * item's project when tapped.
 */
package com.ixnenor.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.DenoteFocus;
import com.ixnenor.wallet.ui.ribition.RibutionDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class LoveBannerAdapter extends BaseAdapter{

    private List<DenoteFocus> denoteFocusList;
    private LayoutInflater mInflater;
    Context mContext;

    public LoveBannerAdapter(Context context,List<DenoteFocus> denoteFocusList){
        mContext = context;
        this.denoteFocusList = denoteFocusList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns 0 for a null or empty list and 1 for a single item, so a lone banner does not loop;
     * any larger list reports Integer.MAX_VALUE positions.
     */
    @Override
    public int getCount() {
        if ( denoteFocusList == null || denoteFocusList.isEmpty()) {
            return 0;
        }else if (denoteFocusList.size() == 1) {
            return 1;
        }
        // endless scrolling banner
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache mViewcache;
        if (null == convertView) {
            mViewcache = new ViewCache();
            convertView = mInflater.inflate(R.layout.layout_loveactivity_banner,null);
            mViewcache.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(mViewcache);
        }else {
            mViewcache = (ViewCache) convertView.getTag();
        }

        // The position wraps around the list: with 3 items, position 7 gives 7 % 3 = 1, the second
        // item.
        final DenoteFocus denoteFocus = denoteFocusList.get(position % denoteFocusList.size());
        Glide.with(mContext).load(denoteFocus.getFocus_icon()).fitCenter().placeholder(R.drawable.category_nav_game).crossFade().into(mViewcache.iv_img);

        // The listener is set on every bind and replaces the one left on a recycled view, so a tap
        // opens the project that is shown now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RibutionDetailActivity.class);
                Bundle data = new Bundle();
                data.putInt("project_id", denoteFocus.getPrj_id());
                intent.putExtras(data);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    final class ViewCache{
        ImageView iv_img;
    }
}
