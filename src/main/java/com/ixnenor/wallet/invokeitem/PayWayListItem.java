/*
 * Describes a request for the common pay-way list of one school, adding the platform name and the
 * app's version name.
 */
package com.ixnenor.wallet.invokeitem;

import android.content.Context;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

public class PayWayListItem extends HttpInvokeItem {

    public PayWayListItem(Context context, String school_id) {
        // 请求的URL
        setRelativeUrl("/pay_way_supervise/external/v1/common_pay_list");
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("school_id", school_id);
        // The value is the capitalized "Android", unlike the lowercase value that AmendUpload
        // sends.
        params.put("os", "Android");
        params.put("app_version", Config.getVerName(context.getApplicationContext()));
        setRequestParams(params);
    }
}
