/*
 * Describes a call to the open_qr_pay endpoint that sends the given user ID as user_id. The
 * request is set up entirely in the constructor.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class ActiveQrPay extends HttpInvokeItem {

    public ActiveQrPay(String userID) {
        // 请求的URL
        setRelativeUrl("/pay_way_supervise/external/v1/open_qr_pay");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("user_id", userID);
        setRequestParams(params);
    }
}
