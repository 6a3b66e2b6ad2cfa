/*
 * Describes a parameterless request to the coupon-count endpoint, giving HttpInvokeItem its
 * relative URL and an empty parameter set.
 */
package com.ixnenor.wallet.newxifu.individual.model;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class CardVoucherAmountItem extends HttpInvokeItem
{

    public CardVoucherAmountItem()
    {
        setRelativeUrl("/coupon_server/external/v2/number_of_coupons");
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }

}
