/*
 * Backs a list of training fields in which each row shows a field's name, distance, address and
 * hours. Each row can also show a picture grid built from the field's JSON picture list. Rows are
 * recycled through a Holder kept as the view tag. Callers replace the contents with setDatas or
 * append with addData. Tapping a picture opens ImageViewDetailsActivity with that picture's URL.
 */
package com.ixnenor.wallet.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.TrainFieldEntity;
import com.ixnenor.wallet.ui.ImageViewDetailsActivity;
import com.ixnenor.wallet.views.MultiImageView;
import com.ixnenor.wallet.views.MultiImageView.OnMultiImageViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSchoolAdapter extends BaseAdapter
{
    /**
     * Created by the adapter and never null; getList hands out this same list, so edits made
     * through it show only after the next notify.
     */
    private List<TrainFieldEntity> mPaymentDatas;
    Context context;
    private LayoutInflater falter;
    public MapSchoolAdapter(Context cc)
    {
        this.context=cc;
        this.mPaymentDatas = new ArrayList<>();
        falter=LayoutInflater.from(this.context);
    }

    public void addData(List<TrainFieldEntity> results)
    {
        // Null or empty input adds nothing but still refreshes the list view.
        if(results!=null && !results.isEmpty())
        {
            mPaymentDatas.addAll(results);
        }
        notifyDataSetChanged();
    }

    public void clearData()
    {
        mPaymentDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mPaymentDatas.size();
    }

    @Override
    public TrainFieldEntity getItem(int position) {
        return mPaymentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item across setDatas or
        // clearData.
        return position;
    }

    public List<TrainFieldEntity> getList() {
        return mPaymentDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;

        if (convertView == null)
        {
            // Inflated without a parent, so the cell's root layout params are not applied.
            convertView = falter.inflate(R.layout.draving_map_cell,null);

            holder = new Holder();
            holder.draving_map_cell_alias_tv=(TextView)convertView.findViewById(R.id.draving_map_cell_alias_tv);
            holder.draving_map_cell_diatance_tv=(TextView)convertView.findViewById(R.id.draving_map_cell_diatance_tv);
            holder.draving_map_cell_addr_tv=(TextView)convertView.findViewById(R.id.draving_map_cell_addr_tv);
            holder.draving_map_cell_time_tv=(TextView)convertView.findViewById(R.id.draving_map_cell_time_tv);
            holder.draving_map_cell_multiImagView=(MultiImageView)convertView.findViewById(R.id.draving_map_cell_multiImagView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TrainFieldEntity data = (TrainFieldEntity) mPaymentDatas.get(position);
        holder.draving_map_cell_alias_tv.setText(data.getField_name());
        holder.draving_map_cell_diatance_tv.setText("距离"+data.getField_distance()+"km");
        holder.draving_map_cell_addr_tv.setText("地址:"+data.getField_position_name());
        holder.draving_map_cell_time_tv.setText("营业时间:"+data.getOperate_time_desc());

        // Hidden first on every bind so a recycled row never keeps the previous field's pictures;
        // it becomes visible only after at least one entry is parsed.
        holder.draving_map_cell_multiImagView.setVisibility(View.GONE);
        String pic_list=data.getPic_list();
        JSONArray  jsonArrayPicList=null;
        try
        {
            // pic_list must be a JSON array of objects with a pic_url key; text that is not such
            // an array throws, is caught below, and leaves the grid hidden.
            jsonArrayPicList= new  JSONArray(pic_list);

            // An empty array returns early with the grid already hidden.
            if(jsonArrayPicList.length()==0)
            	return convertView;

            final List<String> list = new ArrayList<>();
            for(int num = 0; num < jsonArrayPicList.length(); num++){
                JSONObject picObject  = jsonArrayPicList.getJSONObject(num);
                // A missing pic_url still adds an entry, holding the empty text that optString
                // returns.
                String picurl=picObject.optString("pic_url");
                list.add(picurl);
            }

            if(!list.isEmpty()&&list.size()!=0){
            	holder.draving_map_cell_multiImagView.setList(list);
            	holder.draving_map_cell_multiImagView.setVisibility(View.VISIBLE);
                holder.draving_map_cell_multiImagView.setOnItemClickListener(new OnMultiImageViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String url = list.get(position);
                        Intent intent = new Intent();
                        intent.setClass(context, ImageViewDetailsActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });
            }
        }catch(JSONException e){
        	e.printStackTrace();
        }

        return convertView;
    }

    static class Holder{
        TextView draving_map_cell_alias_tv;
        TextView draving_map_cell_time_tv;
        TextView draving_map_cell_addr_tv;
        TextView draving_map_cell_diatance_tv;
        MultiImageView draving_map_cell_multiImagView;
    }

    /**
     * Replaces the contents in place, keeping the same list object that getList returned; null or
     * empty input leaves the adapter with no rows.
     */
    public void setDatas(List<TrainFieldEntity> results) {
        this.mPaymentDatas.clear();
        if (null != results && !results.isEmpty()) {
            this.mPaymentDatas.addAll(results);
        }
        notifyDataSetChanged();
    }

}
