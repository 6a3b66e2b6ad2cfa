/*
 * Fetches the user's service messages from the server and turns them into one ConfigActivityEntity
 * summary, which it hands to a YKTData callback. getYktDatFromServer posts the user id, a fixed
 * type of 1 and a begin time. On a successful reply it summarises the returned service array and
 * keeps the raw array and its length in fields. DbDataYKT builds a similar summary from the first
 * cached row of the xfnews table, reusing the service JSON kept from the last fetch.
 */
package com.ixnenor.wallet.newxifu.message.Msg;

import android.content.Context;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.CenterInfo;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class YktMsg extends MsgBase
{
	Context context;
	/**
	 * JSON text of the last non-empty service array received. It stays null until such a reply
	 * arrives, and DbDataYKT copies it into new_msg.
	 */
	String mYktServiceDataStr;
	/**
	 * Number of entries in that array, also used to index its last entry.
	 */
	int mYktServiceNewLength;
	
	public YktMsg(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Sends nothing to the callback when the xfnews query returns no rows; otherwise only the
	 * first row's create time and abstract are used, with msg_total and biz_label left unset.
	 */
	private void DbDataYKT(final YKTData yktData)
	{
		ConfigActivityEntity configActivityEntity=new ConfigActivityEntity();
		List<CenterInfo> centerInfos = new DBManager(context).query("xfnews");
		if(centerInfos.size()!=0)
		{
			CenterInfo centerInfo = centerInfos.get(0);
			configActivityEntity.setCreate_time(centerInfo.getCreate_time());
			configActivityEntity.setText_abstract(centerInfo.getText_abstract());
			configActivityEntity.setNew_msg(mYktServiceDataStr);
			configActivityEntity.setBiz_type(context.getString(R.string.pull));
			yktData.responseData(configActivityEntity);
		}
	}
	
	public void getYktDatFromServer(String lastmsgTime,final YKTData yktData)
	{
		// Starts from the OS info parameters and adds the user id, type 1, and begin_time carrying
		// lastmsgTime unchanged.
		RequestParams params = Config.addOSInfo(context);
		params.put("userid", getUserId(context));
		params.put("type", 1);
		params.put("begin_time", lastmsgTime);
	    AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
	    client.setTimeout(30*1000);
	    client.addHeader("Cookie", Config.getSessionId(context));
	    String url = "https://api.xifu.example/app/v5/service_list";
	    // The failure overrides only call super, so on any failure the callback is never invoked,
	    // while onFinish hides the progress dialog in every case.
	    client.post(url, params, new JsonHttpResponseHandler()
	    {
	    	
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
	    	
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Config.hideProgress();
			}
	    	
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject obj) {
				try {
					// Both the HTTP 200 and the server's own success check must pass; otherwise,
					// or if parsing throws, yktData is not called.
					if (statusCode  == 200  &&isSuccessFromServer(obj)) {
						ConfigActivityEntity configActivityEntity=new ConfigActivityEntity();
						JSONArray serviceArray = obj.getJSONObject("data").getJSONArray("service");
						// An empty service array still reaches the callback, but with a blank
						// entity.
						if(serviceArray.length()>0)
						{
							mYktServiceDataStr=serviceArray.toString();
							mYktServiceNewLength = serviceArray.length();
							// The summary uses the array's last entry: with three services, index
							// 2 supplies the title and create_time, and msg_total becomes "3".
							String title = serviceArray.getJSONObject(mYktServiceNewLength-1).getString("title");
							configActivityEntity.setCreate_time(serviceArray.getJSONObject(mYktServiceNewLength-1).getString("create_time"));
							configActivityEntity.setMsg_total(mYktServiceNewLength+"");
							configActivityEntity.setText_abstract(title);
							configActivityEntity.setNew_msg(mYktServiceDataStr);
							configActivityEntity.setBiz_type(context.getString(R.string.pull));
							configActivityEntity.setBiz_label("new");
						}
						yktData.responseData(configActivityEntity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	/**
	 * Single callback shared by the server fetch and the cached summary.
	 */
	public interface YKTData
	{
		void responseData(ConfigActivityEntity configActivityEntity);
	}

}
