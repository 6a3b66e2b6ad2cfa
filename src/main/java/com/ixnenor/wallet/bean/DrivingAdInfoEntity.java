/*
 * Holds an ad's image URL and the URL to open when it is tapped, both plain strings with getters
 * and setters.
 */
package com.ixnenor.wallet.bean;

public class DrivingAdInfoEntity {
	private String img_url_l;
	private String redirect_url;

	public String getImg_url_l() {
		return img_url_l;
	}

	public void setImg_url_l(String img_url_l) {
		this.img_url_l = img_url_l;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
}
