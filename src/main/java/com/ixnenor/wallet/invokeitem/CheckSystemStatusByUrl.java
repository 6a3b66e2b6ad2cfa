/*
 * Describes a request to the config service for a business's status, looked up by its URL and sent
 * as biz_url. The by-id variant uses a different endpoint.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckSystemStatusByUrl extends HttpInvokeItem {

    public CheckSystemStatusByUrl(String bizUrl) {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/appShowBizUrlStatus.action");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("biz_url", bizUrl);
        setRequestParams(params);
    }
}
