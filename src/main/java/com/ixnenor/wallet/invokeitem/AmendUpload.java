/*
 * Describes an upload to the amend-order endpoint, carrying a payment status, an order number, a
 * pay type and device details as form parameters.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class AmendUpload extends HttpInvokeItem {

    public AmendUpload(String sdkPayStatus,
                       String orderNo,
                       String payType,
                       String mobileType,
                       String appVersion,
                       String osVersion){
        // 请求的URL
        setRelativeUrl("/amend_order_server/external/v1/upload");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("sdk_pay_status", sdkPayStatus);
        params.put("order_no", orderNo);
        params.put("pay_type", payType);
        params.put("mobiletype", mobileType);
        params.put("app_version", appVersion); // 客户端版本
        // os is always the lowercase "android", while mobiletype and osversion come from the
        // caller.
        params.put("os", "android");
        params.put("osversion", osVersion);
        setRequestParams(params);
    }
}
