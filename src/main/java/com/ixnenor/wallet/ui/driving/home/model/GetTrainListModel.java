/*
 * Posts the training-site-list request item asynchronously: json goes to setHeader on the
 * singleton's engine, and invokeAsync hands the reply to jsonResp.
 */
package com.ixnenor.wallet.ui.driving.home.model;

import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.invokeitem.GetTrainList;

public class GetTrainListModel {
	public void invoke(final GetTrainList innerItem,final BaseJsonResponseHandler jsonResp,final String json) {

		AsycHttpFactory.getInstance().getJavaHttpEngine().setHeader(json).invokeAsync(innerItem,AsycHttpEnum.POST,jsonResp);
	}
}
