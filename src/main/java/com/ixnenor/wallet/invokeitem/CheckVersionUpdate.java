/*
 * Describes a request for Android patch file information that passes the version as appVersion.
 * That key is camel-cased, unlike the app_version key used elsewhere.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CheckVersionUpdate extends HttpInvokeItem {

    public CheckVersionUpdate(String version) {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/getPatchFileForAndroid.action");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("appVersion", version);
        setRequestParams(params);
    }
}
