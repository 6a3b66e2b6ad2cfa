/*
 * Describes a request to the info center's get_ad_info endpoint that takes no parameters, with an
 * empty parameter set attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetHomeBanner extends HttpInvokeItem {

    public GetHomeBanner() {
        // 请求的URL
        setRelativeUrl("/external/push_msg/info_center/get_ad_info");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
