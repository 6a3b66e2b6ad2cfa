/*
 * Describes a request for the driving service's training field list, scoped by driving_key in the
 * same way as the class list request.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetTrainList extends HttpInvokeItem {

    public GetTrainList(String driving_key) {
        // 请求的URL
        setRelativeUrl("/external/driving_server/v1/get_train_field_list");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("driving_key", driving_key);
        setRequestParams(params);
    }
}
