/*
 * Describes a request for the driving school list that takes no parameters. Unlike the class and
 * train list requests, it sends no driving_key.
 */
package com.ixnenor.wallet.invokeitem;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetDrivingSchoolList extends HttpInvokeItem {

    public GetDrivingSchoolList() {
        // 请求的URL
        setRelativeUrl("/external/driving_server/v1/get_driving_school_list");
        // 设置请求参数
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
