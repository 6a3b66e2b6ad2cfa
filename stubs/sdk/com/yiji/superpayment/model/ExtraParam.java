/*
 * Stand-in for the yiji SuperPaymentPlugin (payment and bank-card binding), which no registry
 * serves. Its bank-card screens are not rebuilt: a call is recorded and no card gets bound.
 */
package com.yiji.superpayment.model;

public class ExtraParam {
	public final String value;
	public final boolean editable;

	public ExtraParam(String value, boolean editable) {
		this.value = value;
		this.editable = editable;
	}
}
