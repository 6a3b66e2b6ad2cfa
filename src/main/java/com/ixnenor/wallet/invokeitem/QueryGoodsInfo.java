/*
 * Describes a goods info query for one school.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class QueryGoodsInfo extends HttpInvokeItem {

    public QueryGoodsInfo(String aid, String school_id) {
        // 请求的URL
        setRelativeUrl("/ykt_biz/external/v1/query_goods_info");

        // 设置请求参数
        RequestParams params = new RequestParams();
        // The aid argument is sent under the student_no key, not under aid.
        params.put("student_no", aid);
        params.put("school_id", school_id);
        setRequestParams(params);
    }
}
