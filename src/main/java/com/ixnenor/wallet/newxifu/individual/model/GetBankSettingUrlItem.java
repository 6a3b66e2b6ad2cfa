/*
 * Describes a parameterless request to the bank-list URL endpoint, with its relative URL and empty
 * parameters set on HttpInvokeItem.
 */
package com.ixnenor.wallet.newxifu.individual.model;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetBankSettingUrlItem extends HttpInvokeItem
{

    public GetBankSettingUrlItem()
    {
        setRelativeUrl("/app/bankAccount/version_1/bankListUrl");
        RequestParams params = new RequestParams();
        setRequestParams(params);
    }

}
