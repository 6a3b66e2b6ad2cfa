/*
 * Fetches the event stream with a GET and turns its first item into one ConfigActivityEntity
 * summary for the events category. getFlowEvent sends Config's OS-info parameters with the session
 * cookie. On HTTP 200 with retcode JSON_RETURN_SUCCESS_NEW it calls parseEvent, which alone hands
 * the entity to the caller's EventFlowData listener. Any other retcode shows retmsg in a toast,
 * and onFinish hides Config's progress indicator whatever the outcome.
 */
package com.ixnenor.wallet.newxifu.message.Msg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ConfigActivityEntity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFlowMsg extends MsgBase{

    Context context;
    public EventFlowMsg(Context context) {
        this.context = context;
    }
    /**
     * Called at most once per getFlowEvent request, and only when the response's data array is
     * non-empty.
     */
    public interface EventFlowData {
        void responseData(ConfigActivityEntity entity);
    }

    /**
     * Reads data and count before checking for emptiness, so a response missing either key throws
     * JSONException, which getFlowEvent's catch swallows. count becomes msg_total, and a positive
     * count sets biz_label to "new"; only the first array element supplies describe and push_time.
     * For example, count 4 with two items gives msg_total "4" and label "new".
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void parseEvent(JSONObject responseJsonObject, EventFlowData iEventFlowData)
            throws JSONException {
        JSONArray eventArray = responseJsonObject.getJSONArray("data");
        int eventCount = responseJsonObject.getInt("count");

        // An empty array returns without calling the listener, so the caller gets no callback at
        // all.
        if (eventArray.length() == 0) {
            return;
        }
        ConfigActivityEntity parsedEntity = new ConfigActivityEntity();
        JSONObject childJsonObject = (JSONObject) eventArray.get(0);
        String describe = childJsonObject.getString("describe");
        String time = childJsonObject.getString("push_time");
        parsedEntity.setText_abstract(describe);
        parsedEntity.setCreate_time(time);
        parsedEntity.setMsg_total(eventCount+"");
        parsedEntity.setBiz_type(context.getResources().getString(R.string.msg_events));
        if(eventCount>0){
            parsedEntity.setBiz_label("new");
        }

        iEventFlowData.responseData(parsedEntity);
    }


    public void getFlowEvent(final EventFlowData iEventFlowData) {
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        // No user id is added; only the OS-info parameters and the session cookie identify the
        // request.
        RequestParams params = Config.addOSInfo(context);
        client.addHeader("Cookie", Config.getSessionId(context));
        client.setTimeout(1*60*1000);
        client.get("https://api.campus-wallet.example/events_stream/external/v1/events", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseJsonObject) {
                try {
                    // Non-200 codes and responses without a retcode skip the listener; only the
                    // progress hiding still happens.
                    if (statusCode == 200) {
                        if (responseJsonObject.has(JSON_VALUE_RETCODE)) {
                            String retcode = responseJsonObject.getString(JSON_VALUE_RETCODE);
                            // Only the six-digit success code is accepted here, while
                            // MsgBase.isSuccessFromServer also accepts the four-digit one.
                            if (retcode.equals(JSON_RETURN_SUCCESS_NEW)) {
                                Config.hideProgress();
                                parseEvent(responseJsonObject, iEventFlowData);
                            } else {
                                Toast.makeText(context, responseJsonObject.getString("retmsg"), Toast.LENGTH_LONG).show();
                                Config.hideProgress();
                            }
                            Config.hideProgress();
                        }
                    }
                } catch (Exception e) {
                    Config.hideProgress();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                Config.hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
            }

        });


    }
}
