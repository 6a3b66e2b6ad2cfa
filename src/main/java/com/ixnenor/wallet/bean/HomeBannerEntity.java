/*
 * Carries one home banner as two strings, an image URL and a redirect URL, filled and read only
 * through setters and getters.
 */
package com.ixnenor.wallet.bean;

public class HomeBannerEntity {
	private String ad_img_url_m;
	private String ad_redirect_url;

	public String getAd_img_url_m() {
		return ad_img_url_m;
	}

	public void setAd_img_url_m(String ad_img_url_m) {
		this.ad_img_url_m = ad_img_url_m;
	}

	public String getAd_redirect_url() {
		return ad_redirect_url;
	}

	public void setAd_redirect_url(String ad_redirect_url) {
		this.ad_redirect_url = ad_redirect_url;
	}
}
