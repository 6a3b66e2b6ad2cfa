/*
 * Describes a request to the gym endpoint query_open_vein_pay_need_stu_no, sending the given
 * school_id as the only parameter.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QueryVeinIsNeedNo extends HttpInvokeItem {

    public QueryVeinIsNeedNo(String school_id) {
        // 请求的URL
        setRelativeUrl("/member_card_server/external/v1/gym/query_open_vein_pay_need_stu_no");

        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("school_id", school_id);
        setRequestParams(params);
    }
}
