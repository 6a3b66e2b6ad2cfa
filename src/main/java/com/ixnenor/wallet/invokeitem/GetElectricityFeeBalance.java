/*
 * Describes a request for the electricity fee balance under the school H5 path, sending no
 * parameters of its own.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetElectricityFeeBalance extends HttpInvokeItem {

    public GetElectricityFeeBalance() {
        // 请求的URL
        setRelativeUrl("/school/h5/electricity/getElectricityFeeBalance.action");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
