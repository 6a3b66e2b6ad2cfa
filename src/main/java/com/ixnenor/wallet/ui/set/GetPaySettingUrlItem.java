/*
 * Describes an HTTP call to the pay configuration URL endpoint, built with a relative path and an
 * empty parameter set.
 */
package com.ixnenor.wallet.ui.set;

import com.ixnenor.wallet.http.HttpInvokeItem;
import com.loopj.android.http.RequestParams;

public class GetPaySettingUrlItem extends HttpInvokeItem {
    public GetPaySettingUrlItem() {

        setRelativeUrl("/app/bankAccount/version_1/payConfigUrl");

        RequestParams params = new RequestParams();
        setRequestParams(params);

    }

}
