/*
 * Describes a request to the driving service's banner list endpoint that takes no parameters, with
 * an empty parameter set attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetDravingBannerList extends HttpInvokeItem {

    public GetDravingBannerList() {
        // 请求的URL
        setRelativeUrl("/external/driving_server/v1/get_banner_list");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
