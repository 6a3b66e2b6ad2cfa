/*
 * Stand-in for the yiji SuperPaymentPlugin (payment and bank-card binding), which no registry
 * serves. Its bank-card screens are not rebuilt: a call is recorded and no card gets bound.
 */
package com.yiji.superpayment.model;

public class ExtraParams {
	private ExtraParam realName;

	public ExtraParam getRealName() {
		return realName;
	}

	public void setRealName(ExtraParam realName) {
		this.realName = realName;
	}
}
