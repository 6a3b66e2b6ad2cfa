/*
 * Describes a request to the bound-cards list endpoint with one count_only parameter, passing the
 * caller's string to HttpInvokeItem unchanged.
 */
package com.ixnenor.wallet.newxifu.individual.model;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class BankCardAmountItem extends HttpInvokeItem
{
    public BankCardAmountItem(String countOnly)
    {
        setRelativeUrl("/app/v4/binded_cards_list");
        RequestParams params = new RequestParams();
        params.put("count_only", countOnly);
        setRequestParams(params);
    }
}
