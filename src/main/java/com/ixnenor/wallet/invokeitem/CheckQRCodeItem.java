/*
 * Describes a request to /verify_qr that sends the given code string unchanged as the qr_code
 * parameter.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckQRCodeItem extends HttpInvokeItem {

    public CheckQRCodeItem(String qrcode) {
        // 请求的URL
        setRelativeUrl("/verify_qr");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("qr_code", qrcode);
        setRequestParams(params);
    }
}
