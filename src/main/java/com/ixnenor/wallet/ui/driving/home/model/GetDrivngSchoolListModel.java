/*
 * Posts the driving-school-list request item without blocking, first passing json to setHeader on
 * the shared engine, then letting invokeAsync report the result to jsonResp.
 */
package com.ixnenor.wallet.ui.driving.home.model;

import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.invokeitem.GetDrivingSchoolList;

public class GetDrivngSchoolListModel {
	public void invoke(final GetDrivingSchoolList innerItem,final BaseJsonResponseHandler jsonResp,final String json) {

		AsycHttpFactory.getInstance().getJavaHttpEngine().setHeader(json).invokeAsync(innerItem,AsycHttpEnum.POST,jsonResp);
	}
}
