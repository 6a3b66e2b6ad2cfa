/*
 * Holds a business entry's display name and its image reference as two strings with getters and
 * setters.
 */
package com.ixnenor.wallet.bean;

public class BizInfo {
	private String biz_name;
	private String image;

	public String getBiz_name() {
		return biz_name;
	}

	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
