/*
 * Binds a list of MessageNewEntity messages to a list view using two row layouts: message type 3
 * gets an image row and every other numeric type gets a text-only row. getItemViewType parses the
 * type string, and getView uses that result both to inflate or reuse a view holder and to fill it.
 * A row whose full-text URL is non-empty records that URL in the shared urll map under its
 * position and shows a details area; clicking that area opens ServiceDetailWebViewActivity with
 * the URL. Rows without a URL show a spacer instead and let the abstract run to any number of
 * lines.
 */
package com.ixnenor.wallet.ui.servicecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.ui.servicecenter.ServiceDetailWebViewActivity;
import com.ixnenor.wallet.utils.Config;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class ServiceAdapter extends BaseAdapter
{
	Context context;
	private List<MessageNewEntity> data;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private String  full_text_url;
	/**
	 * Maps a list position to its full-text URL. It is written in getView and read by the details
	 * click listeners, and the entry for a position is overwritten only when that position is
	 * bound again with a non-empty URL.
	 */
	HashMap<Integer,String>  urll = new HashMap<Integer, String>();
	/**
	 * Display width in pixels, read once in the constructor and used only to size the image row's
	 * picture.
	 */
	private float mWinWidth;
	public ServiceAdapter(Context context,List<MessageNewEntity> date){
		this.context = context;
		this.data = date;
		mWinWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
	}
	@Override
	public int getCount() {
		return data.size(); 
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public int getViewTypeCount()
    {
      // Must match the two distinct values getItemViewType returns, so the list recycles a
      // convertView only into rows of the same layout.
      return 2;
    }
	
	@Override
    public int getItemViewType(int position)
    {
		String message_type = data.get(position).getMesssageType();
		// A message type of "3" maps to TYPE_1 and any other number to TYPE_2; a null or
		// non-numeric string makes parseInt throw NumberFormatException.
		int type = Integer.parseInt(message_type);
          if(type == 3) return TYPE_1;
	      return TYPE_2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 

		int type = getItemViewType(position);
		MessageHolder1 holder1 = null;
		MessageHolder2 holder2 = null;
		// A fresh row is inflated and its holder stored in the tag; a recycled row's tag is cast
		// back to the holder of its type, which holds because the list hands back only views of
		// the same view type.
		if(convertView == null)
		{
			switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(R.layout.news_listview_item1, null);
				holder1 = new MessageHolder1();
				holder1.space_rl = (RelativeLayout) convertView.findViewById(R.id.space_rl);
				holder1.img_img = (ImageView) convertView.findViewById(R.id.image);
				holder1.text_title = (TextView) convertView.findViewById(R.id.head);
				holder1.currenttime = (TextView) convertView.findViewById(R.id.currenttime);
				holder1.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
				holder1.Details_rl = (RelativeLayout) convertView.findViewById(R.id.Details_rl);
				convertView.setTag(holder1);
				break;
          case TYPE_2:
        	  convertView = LayoutInflater.from(context).inflate(R.layout.news_listview_item, null);
				holder2 = new MessageHolder2();
				holder2.space_rl = (RelativeLayout) convertView.findViewById(R.id.space_rl);
				holder2.currenttime = (TextView) convertView.findViewById(R.id.currenttime);
				holder2.text_title = (TextView) convertView.findViewById(R.id.head);
				holder2.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
				holder2.Details_rl = (RelativeLayout) convertView.findViewById(R.id.Details_rl);
				convertView.setTag(holder2);

				break;

			}
		}
		else
		{
			switch (type) {
			case TYPE_1:
			    holder1 = (MessageHolder1) convertView.getTag();
			    Log.e("convertView= ", "布局样式一");
				break;
          case TYPE_2:
				holder2 = (MessageHolder2) convertView.getTag();
				Log.e("convertView= ", "布局样式二");
				break;

			}
		}
		// Instance field overwritten on every bind and read later in this same call, so the click
		// listeners below read urll instead.
		full_text_url = data.get(position).getFullTextUrl();
		switch (type) {
		case TYPE_1: 
			String tv_abstract = data.get(position).getMessageDescription();
			if(tv_abstract != null){
				// Descriptions longer than 68 characters are cut to their first 58 plus "...", so
				// a 70-character text becomes 61 characters, while a 60-character text is shown
				// whole.
				if(tv_abstract.length()>68){
					 String subtitle = tv_abstract.substring(0,(58));  
					 tv_abstract = subtitle+"...";
				}
			}

		    holder1.currenttime.setText(data.get(position).getPushMessageTime());
			holder1.text_title.setText(data.get(position).getMessageTitle());
			holder1.tv_abstract.setText(tv_abstract); 
			holder1.Details_rl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(context, ServiceDetailWebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					// Looks up the URL at click time by the row's position, not the per-call
					// field.
					intent.putExtra("mainUrl", urll.get(position));
					context.startActivity(intent);
				}
			});
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder1.img_img.getLayoutParams();
			// Image height is (screen width minus Config.dip2px(context, 50)) times 0.2625; with
			// 150 returned for 50 on a 1080-pixel-wide screen, (1080 - 150) * 0.2625 = 244.125,
			// truncated to 244.
			params.height = (int) ((mWinWidth - Config.dip2px(context, 50)) * 0.2625);
			holder1.img_img.setLayoutParams(params);
			// Glide shows the placeholder drawable until the message icon loads, then fits it
			// centred into the image view.
			Glide.with(context).load(data.get(position).getMessageIcon()).fitCenter().placeholder(R.drawable.placeholderimage).crossFade().into(holder1.img_img);
			// With a URL the abstract is capped at three lines and the details area replaces the
			// spacer; without one the spacer shows and the line limit is lifted.
			if(full_text_url != null && full_text_url.length() > 0)
			{
				urll.put(position, full_text_url);
				holder1.tv_abstract.setMaxLines(3);
				holder1.Details_rl.setVisibility(View.VISIBLE);
				holder1.space_rl.setVisibility(View.GONE);
			}
			else
			{
				holder1.tv_abstract.setMaxLines(Integer.MAX_VALUE);
				holder1.Details_rl.setVisibility(View.GONE);
				holder1.space_rl.setVisibility(View.VISIBLE);
			}

			break;
       case TYPE_2:
    	   // Same URL handling as the image row, applied before the texts are set.
    	   if(full_text_url != null && full_text_url.length() > 0)
			{
				urll.put(position, full_text_url);
				holder2.tv_abstract.setMaxLines(3);
				holder2.Details_rl.setVisibility(View.VISIBLE);
				holder2.space_rl.setVisibility(View.GONE);
			}
			else
			{
				holder2.tv_abstract.setMaxLines(Integer.MAX_VALUE);
				holder2.Details_rl.setVisibility(View.GONE);
				holder2.space_rl.setVisibility(View.VISIBLE);
			}
    	    String text_head = data.get(position).getSubBusiType();
    	    if(text_head != null){
				// Titles taken from the sub-business type longer than 18 characters keep their
				// first 9 plus "...", so a 20-character title becomes 12 characters.
				if(text_head.length()>18){
					 String subtitle = text_head.substring(0,(9));  
					 text_head = subtitle+"...";
				}
			}
        	String tv_abstract1 = data.get(position).getMessageDescription();
			if(tv_abstract1 != null){
				// Descriptions longer than 90 characters keep their first 60 plus "...", so a
				// 100-character text becomes 63 characters.
				if(tv_abstract1.length()>90){
					 String subtitle = tv_abstract1.substring(0,(60));  
					 tv_abstract1 = subtitle + "...";
				}
			}

		    holder2.currenttime.setText(data.get(position).getPushMessageTime());
			holder2.text_title.setText(text_head);
			holder2.tv_abstract.setText(tv_abstract1); 
			holder2.Details_rl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(context, ServiceDetailWebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("mainUrl", urll.get(position));
					context.startActivity(intent);
				}
			});
			break;
		}
		return convertView; 
	}

	/**
	 * Caches the views of news_listview_item1 so rebinding a recycled row skips findViewById.
	 */
	public final class MessageHolder1
	{
		ImageView img_img;//网络图片
		TextView text_title;//标题
		TextView currenttime;//日期
		TextView tv_abstract;//备注
		RelativeLayout Details_rl;//详情
		RelativeLayout space_rl;//无详情
		TextView text_subhead;//副标题
	}

	/**
	 * Caches the views of news_listview_item for text-only rows.
	 */
	public final class MessageHolder2
	{
		ImageView img_img;//网络图片
		TextView text_title;//标题
		TextView currenttime;//日期
		TextView tv_abstract;//备注
		RelativeLayout Details_rl;//详情
		RelativeLayout space_rl;//无详情
		TextView text_subhead;//副标题
	}

}
