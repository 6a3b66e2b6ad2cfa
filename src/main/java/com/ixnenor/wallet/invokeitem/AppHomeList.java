/*
 * Describes a request to the business-config list endpoint, filtered by the biz_area value the
 * caller passes in.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class AppHomeList extends HttpInvokeItem {

    public AppHomeList(String biz_area) {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/list.action");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("biz_area", biz_area);
        setRequestParams(params);
    }
}
