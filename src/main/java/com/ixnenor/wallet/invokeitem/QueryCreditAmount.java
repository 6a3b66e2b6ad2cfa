/*
 * Describes a request to the cafeteria consume server for a credit amount, keyed by the xifu_id
 * the caller passes in.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QueryCreditAmount extends HttpInvokeItem {

    public QueryCreditAmount(String xifu_id) {
        // 请求的URL
        setRelativeUrl("/app/cafeteria_consume_server/v1/query_credit_amount");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("xifu_id", xifu_id);
        setRequestParams(params);
    }
}
