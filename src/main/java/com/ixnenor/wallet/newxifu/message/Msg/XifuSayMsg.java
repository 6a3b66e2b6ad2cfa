/*
 * Fetches service messages since a given time and turns them into one summary entity for the
 * service category. getServiceCentreList POSTs Config's OS-info parameters, the stored user_id and
 * begin_time with the session cookie. On HTTP 200 with retcode JSON_RETURN_SUCCESS it calls
 * parserXiFiMessage, which hands one entity to the caller's XiFuSayData listener. The last parsed
 * message array is kept as JSON text in mServiceServiceDataStr, and DbDataXF copies it into an
 * entity built from the database.
 */
package com.ixnenor.wallet.newxifu.message.Msg;

import android.content.Context;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XifuSayMsg extends MsgBase{

    Context context;
    public XifuSayMsg(Context context) {
        this.context = context;
    }
    public interface XiFuSayData {
        void responseData(ConfigActivityEntity entity);
    }
    /**
     * JSON text of the last parsed message array; together with mServiceNewLength it keeps its
     * previous value when a response has count 0.
     */
    private String mServiceServiceDataStr;
    private int mServiceNewLength;
    /**
     * The data field is JSON stored as a string, so it is parsed twice: once for count and once
     * for the message array. Each element's message field is again a JSON string, from which
     * description becomes the abstract. The listener is always called, with an empty entity when
     * count is 0, and msg_total is the array length, not count: count 2 with three items gives
     * "3".
     */
    final void parserXiFiMessage(JSONObject responseJsonObject, XiFuSayData xiFuSayData)
            throws JSONException {
        String dataStr = responseJsonObject.getString("data");
        JSONObject responseDataObject = new JSONObject(dataStr);
        int count = responseDataObject.getInt("count");
        ConfigActivityEntity parseEntity = new ConfigActivityEntity();
        if (count > 0) {
            JSONArray data = new JSONArray(new JSONObject(responseJsonObject.getString("data")).getString("message"));
            mServiceServiceDataStr = data.toString();
            mServiceNewLength = data.length();
            String messageJsonStr = data.getJSONObject(0).getString("message");
            JSONObject messageObject = new JSONObject(messageJsonStr);
            String title = messageObject.getString("description");
            String pushMessageTime = data.getJSONObject(0).getString("push_message_time");
            // An empty array has already thrown at getJSONObject(0), so reaching here means
            // mServiceNewLength is at least 1.
            if (mServiceNewLength > 0) {
                parseEntity.setCreate_time(pushMessageTime);
                parseEntity.setMsg_total(mServiceNewLength + "");
                parseEntity.setText_abstract(title);
                parseEntity.setNew_msg(mServiceServiceDataStr);
                parseEntity.setBiz_label("new");
                parseEntity.setBiz_type(context.getResources().getString(R.string.msg_service));
            }
        }
        xiFuSayData.responseData(parseEntity);
    }


    /**
     * begin_time is sent exactly as the caller gives it; user_id comes from the "datas"
     * preferences and is null when none is stored.
     */
    public void getServiceCentreList(String currentServiceCacheTime,final XiFuSayData xiFuSayData) {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(context);
        params.put("user_id", getUserId(context));
        params.put("begin_time", currentServiceCacheTime);
        client.addHeader("Cookie", Config.getSessionId(context));
        client.setTimeout(1*60*1000);
        client.post("https://api.campus-wallet.example/app/v6/xifu_service_list", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseJsonObject) {
                // Only onSuccess is overridden, so a failed request reaches neither this code nor
                // the listener.
                Config.hideProgress();
                if (statusCode == 200) {
                    Config.putLog("XXXXXXXXXXXY服务器注册连接成功YYYYYYYYYYYY");
                    try {
                        if (responseJsonObject.has(JSON_VALUE_RETCODE)) {
                            String retcode = responseJsonObject.getString(JSON_VALUE_RETCODE);
                            Config.putLog("返回碼：" + retcode);
                            // Only the four-digit success code is accepted here; any other retcode
                            // shows retmsg as a long toast and skips the listener.
                            if (retcode.equals(JSON_RETURN_SUCCESS)) {
                                Config.hideProgress();
                                parserXiFiMessage(responseJsonObject,xiFuSayData);
                            } else {
                                Toast.makeText(context, responseJsonObject.getString("retmsg"), Toast.LENGTH_LONG).show();
                                Config.hideProgress();
                            }
                        }
                    } catch (Exception e) {
                        Config.hideProgress();
                        e.printStackTrace();
                        xiFuSayData.responseData(new ConfigActivityEntity());
                    }
                }
            }

        });
    }

    /**
     * Builds the service entity from the first database row but takes new_msg from the last parsed
     * response; the listener is called only when the database has rows.
     */
    private void DbDataXF(XiFuSayData xiFuSayData){
        DBManager dbManager=new DBManager(context);
        ArrayList<MessageNewEntity>mList=dbManager.queryServiceList();
        ConfigActivityEntity entity = new ConfigActivityEntity();
        if(mList.size()!=0){
            MessageNewEntity mNew=mList.get(0);
            entity.setCreate_time(mNew.getPushMessageTime());
            entity.setText_abstract(mNew.getMessageDescription());
            entity.setNew_msg(mServiceServiceDataStr);
            entity.setBiz_type(context.getResources().getString(R.string.msg_service));
            xiFuSayData.responseData(entity);
        }
    }
}
