/*
 * Describes a request to the is_bound_vein endpoint of the member card server that takes no
 * parameters, with an empty parameter set attached.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QueryVeinIsNeedBind extends HttpInvokeItem {

    public QueryVeinIsNeedBind() {
        // 请求的URL
        setRelativeUrl("/member_card_server/external/v1/is_bound_vein");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
