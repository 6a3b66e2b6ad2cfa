/*
 * Describes a request for the driving service's class list, scoped by the driving_key the caller
 * supplies and sent under that same key name.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetDrivingClassList extends HttpInvokeItem {

    public GetDrivingClassList(String driving_key) {
        // 请求的URL
        setRelativeUrl("/external/driving_server/v1/get_driving_class_list");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("driving_key", driving_key);
        setRequestParams(params);
    }
}
