/*
 * Describes a request to the pay-way supervisor's is_enabled_vein_pay endpoint that takes no
 * parameters, with an empty parameter set attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class VeinPayIsBind extends HttpInvokeItem {

    public VeinPayIsBind() {
        // 请求的URL
        setRelativeUrl("/pay_way_supervise/external/v1/is_enabled_vein_pay");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
