/*
 * Pairs a focus icon reference with a numeric project id.
 */
package com.ixnenor.wallet.bean;

public class DenoteFocus {
	private String focus_icon;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int prj_id;

	public String getFocus_icon() {
		return focus_icon;
	}

	public void setFocus_icon(String focus_icon) {
		this.focus_icon = focus_icon;
	}

	public int getPrj_id() {
		return prj_id;
	}

	public void setPrj_id(int prj_id) {
		this.prj_id = prj_id;
	}
}
