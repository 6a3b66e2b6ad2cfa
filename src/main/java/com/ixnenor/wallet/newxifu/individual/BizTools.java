/*
 * Holds shared helpers for the individual-centre code: reading the signed-in user from the "datas"
 * preferences, classifying server JSON by its retcode, showing toasts without stacking them,
 * detecting double clicks, prompting for binding, and sending one POST helper request. For the
 * POST helper, callers first register HttpSuccess, HttpFailure and HttpFinish listeners with the
 * setters and then call initHttpRequest. The anonymous response handler reads those fields only
 * when the answer arrives, so a listener swapped in before then is the one that fires. Each
 * instance keeps its own toast and listeners, while lastClickTime is static and shared by all
 * instances.
 */
package com.ixnenor.wallet.newxifu.individual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.YKTBindActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BizTools
{
    /**
     * Both success codes are compared as exact strings by isSuccessFromServer, so a retcode of
     * "00000" matches neither.
     */
    public static final String JSON_RETURN_SUCCESS_NEW = "000000";
    public static final String JSON_RETURN_SUCCESS = "0000";

    public static final String JSON_VALUE_RETCODE = "retcode";
    public static final String JSON_VALUE_RETMSG = "retmsg";
    public static final String JSON_VALUE_DATA = "data";

    /**
     * Retcode that isUnLoginFromJson treats as a signed-out session.
     */
    public static final String JSON_RETURN_UNLOGIN = "2002";

    /**
     * Static, so the one-second window in isFastDoubleClick spans every BizTools instance; it
     * starts at 0, so the first call in a process always returns false.
     */
    private static long lastClickTime;

    /**
     * Created lazily by the first showToast and reused afterwards, so it keeps the Context from
     * that first call.
     */
    private Toast mToast;


    /**
     * Listeners read by the handler in initHttpRequest at response time; any of them may be null,
     * and that outcome is then ignored.
     */
    private HttpSuccess iHttpSuccess;
    private HttpFailure iHttpFaifure;
    public HttpFinish iHttpFinish;

    public interface HttpFinish
    {
        void onHttpFinish();
    }

    /**
     * Its method may throw JSONException, which initHttpRequest catches and forwards to
     * HttpFailure as if the request had failed.
     */
    public interface HttpSuccess
    {
        void onHttpSuccess(JSONObject responseJSON) throws JSONException;
    }

    public interface HttpFailure
    {
        /**
         * Receives either the client's failure throwable or a JSONException raised by the success
         * listener.
         */
        void onHttpFailure(Throwable arg0);
    }

    /**
     * Returns null when no user id is stored, while getUsername falls back to an empty string.
     */
    public String getUserId(Context mContext)
    {
        SharedPreferences preferences = mContext.getSharedPreferences("datas", Context.MODE_PRIVATE);
        String userid = preferences.getString("userid", null);
        return userid;
    }

    public String getUsername(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("datas", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        return username;
    }

    /**
     * True only when retcode is present and equals one of the two success codes; for example
     * {"retcode":"000000"} gives true and {"retcode":"2002"} gives false.
     */
    public boolean isSuccessFromServer(JSONObject responseJsonObject) throws JSONException
    {
        if (responseJsonObject.has(JSON_VALUE_RETCODE) && (responseJsonObject.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_SUCCESS) || responseJsonObject.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_SUCCESS_NEW)))
        {
            return true;
        }
        return false;
    }

    /**
     * The text is shown only when the previous toast view is not on screen, so a message arriving
     * while one is visible is dropped rather than queued or replaced.
     */
    public void showToast(Context context, String toast)
    {
        if (mToast == null)
        {
            mToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
        }
        if (!mToast.getView().isShown())
        {
            mToast.setText(toast);
            mToast.show();
        }
    }

    /**
     * True only when retcode is present, non-empty and equal to JSON_RETURN_UNLOGIN.
     */
    public boolean isUnLoginFromJson(JSONObject json) throws JSONException
    {
        if (isLegalDateFromJson(json, JSON_VALUE_RETCODE) && json.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_UNLOGIN))
        {
            return true;
        }
        return false;
    }

    /**
     * False when the key is missing or its value reads as an empty string; any key can be checked.
     */
    public boolean isLegalDateFromJson(JSONObject json, String param)
            throws JSONException
    {
        if (!json.has(param))
        {
            return false;
        }
        if (!isLegalStr(json.getString(param)))
        {
            return false;
        }
        return true;
    }

    /**
     * False for null and for ""; a string of spaces still counts as legal.
     */
    public boolean isLegalStr(String str)
    {
        if (str == null)
        {
            return false;
        }
        if (str.length() == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * lastClickTime is updated on every call, including calls that return true. Taps at T, T+900
     * and T+2100 ms therefore give false, true, false, and a gap of exactly 1000 ms counts as
     * fast.
     */
    public boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 1000)
        {
            return true;
        }
        return false;
    }

    /**
     * Cancel only dismisses the dialog; OK starts YKTBindActivity and passes the caller's from
     * value as the "from" extra.
     */
    public void showBindYKTDialog(final Context activity, final int from)
    {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notify)
                .setMessage("使用该功能需要绑定学号，确认绑定吗?")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.my_ok,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                Intent intent = new Intent(activity, YKTBindActivity.class);
                                // NO_USER_ACTION keeps the activity being left from receiving
                                // onUserLeaveHint.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("from", from);
                                activity.startActivity(intent);
                            }
                        }).create().show();
    }

    public void setHttpSuccess(HttpSuccess httpSuccess)
    {
        this.iHttpSuccess = httpSuccess;
    }

    public void setHttpFailure(HttpFailure httpFailure)
    {
        this.iHttpFaifure = httpFailure;
    }

    public void setHttpFinish(HttpFinish httpFinish)
    {
        iHttpFinish = httpFinish;
    }

    /**
     * Posts params with the session cookie and hands the answer to the callbacks set before.
     */
    public void initHttpRequest(Context context, String url, RequestParams params)
    {
        // A fresh client is built from Config's scheme registry on each call, so the 30 s timeout
        // and the cookie header apply to this request only.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        client.setTimeout(30000);
        client.addHeader("Cookie", Config.getSessionId(context));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // If the success listener throws JSONException, the same request is also reported
                // to HttpFailure with that exception.
                try {
                    if (iHttpSuccess != null) {
                        iHttpSuccess.onHttpSuccess(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (iHttpFaifure != null) {
                        iHttpFaifure.onHttpFailure(e);
                    }
                }
            }

            // Both failure overloads pass only the Throwable to HttpFailure; the status code and
            // the error body are dropped.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                if (iHttpFaifure != null) {
                    iHttpFaifure.onHttpFailure(throwable);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                if (iHttpFaifure != null) {
                    iHttpFaifure.onHttpFailure(throwable);
                }
            }

            // The client calls this after the success or failure callback, so HttpFinish is the
            // place for cleanup that must run on either outcome.
            @Override
            public void onFinish()
            {
                if (iHttpFinish != null) {
                    iHttpFinish.onHttpFinish();
                }
            }
        });
    }

    /**
     * Reads a flag from the separate "xihanew_sp" preferences; it is false when never written.
     */
    public boolean isXihaNewUploadError(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("xihanew_sp", Context.MODE_PRIVATE);
        return preferences.getBoolean("xihanew_upload_error", false);
    }

}
