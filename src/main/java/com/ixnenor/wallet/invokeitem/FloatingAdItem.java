/*
 * Describes a request for the floating background picture ad that takes no parameters; an empty
 * parameter set is still attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class FloatingAdItem extends HttpInvokeItem {

    public FloatingAdItem() {
        // 请求的URL
        setRelativeUrl("/app/business/config/version_1/adv/getFloatBackgroundPicture.action");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
