/*
 * Describes a request asking the config center for the attribution of a URL, which is sent
 * unchanged as the url parameter.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckUrlInOrOutItem extends HttpInvokeItem {

    public CheckUrlInOrOutItem(String url) {
        // 请求的URL
        setRelativeUrl("/external/config_center/v1/query_url_attribution");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("url", url);
        setRequestParams(params);
    }
}
