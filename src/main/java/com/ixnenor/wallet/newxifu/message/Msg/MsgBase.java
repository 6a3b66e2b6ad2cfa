/*
 * Serves as the base for the message fetchers, supplying the retcode key, the two success codes
 * and preference lookups of the signed-in user. These are instance fields rather than constants,
 * so each fetcher carries its own copies.
 */
package com.ixnenor.wallet.newxifu.message.Msg;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBase {



    public String JSON_VALUE_RETCODE = "retcode";
    public String JSON_RETURN_SUCCESS = "0000";
    public String JSON_RETURN_SUCCESS_NEW = "000000";

    /**
     * Returns null when no user id is stored, while getUsername defaults to an empty string.
     */
    public String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "datas", Context.MODE_PRIVATE);
        String userid = preferences.getString("userid", null);
        return userid;
    }

    public String getUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "datas", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        return username;
    }

    /**
     * Accepts either success code; a missing retcode gives false.
     */
    public boolean isSuccessFromServer(JSONObject responseJsonObject) throws JSONException {
        if (responseJsonObject.has(JSON_VALUE_RETCODE) && (responseJsonObject.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_SUCCESS) || responseJsonObject.getString(JSON_VALUE_RETCODE).equals(JSON_RETURN_SUCCESS_NEW))) {
            return true;
        }
        return false;
    }
}
