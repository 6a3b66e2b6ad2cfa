/*
 * Serializable banner item holding an image URL, the URL to open on tap and a string id, each with
 * a getter and a setter.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

public class BannerEntity implements Serializable {
	private String imgUrl;
	private String redirectUrl;
	/**
	 * A string, not a number.
	 */
	private String id;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
