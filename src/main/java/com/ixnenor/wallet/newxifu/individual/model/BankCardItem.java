/*
 * Describes a parameterless request to the bind-id endpoint, registering its relative URL and an
 * empty parameter set with HttpInvokeItem.
 */
package com.ixnenor.wallet.newxifu.individual.model;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class BankCardItem extends HttpInvokeItem
{
    public BankCardItem()
    {
        setRelativeUrl("/app/member/v1/get_yjf_bind_id");
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }
}
