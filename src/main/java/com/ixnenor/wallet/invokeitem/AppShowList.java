/*
 * Describes a request to the appShowList config endpoint that takes no parameters; an empty
 * RequestParams is still attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class AppShowList extends HttpInvokeItem {

    public AppShowList() {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/appShowList.action");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
