/*
 * Sends the banner-list request item by POST without blocking: the engine from the factory
 * singleton is given json through setHeader, then invokeAsync reports back to jsonResp.
 */
package com.ixnenor.wallet.ui.driving.home.model;

import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.invokeitem.GetDravingBannerList;

public class GetDravingBannerListModel {
	public void invoke(final GetDravingBannerList innerItem,final BaseJsonResponseHandler jsonResp,final String json) {

		AsycHttpFactory.getInstance().getJavaHttpEngine().setHeader(json).invokeAsync(innerItem,AsycHttpEnum.POST,jsonResp);
	}
}
