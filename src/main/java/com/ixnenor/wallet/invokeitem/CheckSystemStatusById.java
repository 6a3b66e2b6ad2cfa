/*
 * Describes a request to the config service for a business's status, looked up by the biz_id the
 * caller passes in.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckSystemStatusById extends HttpInvokeItem {

    public CheckSystemStatusById(String bizId) {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/appShowBizStatus.action");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("biz_id", bizId);
        setRequestParams(params);
    }
}
