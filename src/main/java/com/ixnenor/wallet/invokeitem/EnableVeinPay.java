/*
 * Describes a request to the enable_vein_pay endpoint that sends the caller's status string
 * unchanged as the status parameter.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class EnableVeinPay extends HttpInvokeItem {

    public EnableVeinPay(String status) {
        // 请求的URL
        setRelativeUrl("/pay_way_supervise/external/v1/enable_vein_pay");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("status", status);
        setRequestParams(params);
    }
}
