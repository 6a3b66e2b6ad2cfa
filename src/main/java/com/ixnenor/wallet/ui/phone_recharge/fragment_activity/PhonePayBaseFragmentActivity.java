/*
 * Base activity for the phone recharge screens. It also holds the Serializable result record that
 * PhonePayFlowResultActivity receives as an extra.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import com.ixnenor.wallet.ui.WBaseActivity;

import java.io.Serializable;

public class PhonePayBaseFragmentActivity extends WBaseActivity
{

	/**
	 * Serializable so it can be passed in an Intent Bundle. Each string constant pairs with a
	 * field: FREEZE_NO with freezeOrderNo, PRODUCT_NO with productOrderNo, RETCODE_IN_DATA with
	 * retCodeInData, and so on. otherBankFrom has no constant.
	 */
	public static class PhonePayFlowResultEntity implements Serializable
	{
		public static final String FREEZE_NO="freeze_order_no";
		public static final String FREEZE_STATUS="freeze_status";
		public static final String PRODUCT_NO="deduct_order_no";
		public static final String PRODUCT_STATUS="deduct_status";
		public static final String RETCODE_IN_DATA="retcode";
		public static final String RETMSG_IN_DATA="retmsg";
		public static final String STATUS="status";
		private String freezeOrderNo;
		private String freezeStatus;
		private String otherBankFrom;
		private String productOrderNo;
		private String productStatus;
		private String retCodeInData;
		private String retMsgInData;
		/**
		 * Kept as text, but PhonePayFlowResultActivity runs it through Integer.parseInt, so it
		 * must hold a decimal integer. A null or non-numeric value makes that screen throw
		 * NumberFormatException.
		 */
		private String status;
		public String getFreezeOrderNo() {
			return freezeOrderNo;
		}
		public String getFreezeStatus() {
			return freezeStatus;
		}
		public String getOtherBankFrom() {
			return otherBankFrom;
		}
		public String getProductOrderNo() {
			return productOrderNo;
		}
		public String getProductStatus() {
			return productStatus;
		}
		public String getRetCodeInData() {
			return retCodeInData;
		}
		public String getRetMsgInData() {
			return retMsgInData;
		}
		public String getStatus() {
			return status;
		}
		public void setFreezeOrderNo(String freezeOrderNo) {
			this.freezeOrderNo = freezeOrderNo;
		}
		public void setFreezeStatus(String freezeStatus) {
			this.freezeStatus = freezeStatus;
		}
		public void setOtherBankFrom(String otherBankFrom) {
			this.otherBankFrom = otherBankFrom;
		}
		public void setProductOrderNo(String productOrderNo) {
			this.productOrderNo = productOrderNo;
		}
		public void setProductStatus(String productStatus) {
			this.productStatus = productStatus;
		}
		public void setRetCodeInData(String retCodeInData) {
			this.retCodeInData = retCodeInData;
		}
		public void setRetMsgInData(String retMsgInData) {
			this.retMsgInData = retMsgInData;
		}
		public void setStatus(String status) {
			this.status = status;
		}
	}
}
