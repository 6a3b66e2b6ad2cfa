/*
 * Holds four strings, a page URL, an id, isVeinInfo and needStuempno, behind plain accessors that
 * neither parse nor validate them.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

/**
 * Serializable lets an instance travel inside a Bundle or Intent; with no serialVersionUID
 * declared, Java derives one from the class shape.
 */
public class GoToProjectModle implements Serializable {
	private String biz_h5_url;
	private String biz_id;
	private String isVeinInfo;
	private String needStuempno;

	public String getBiz_h5_url() {
		return biz_h5_url;
	}

	public void setBiz_h5_url(String biz_h5_url) {
		this.biz_h5_url = biz_h5_url;
	}

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getIsVeinInfo() {
		return isVeinInfo;
	}

	public void setIsVeinInfo(String isVeinInfo) {
		this.isVeinInfo = isVeinInfo;
	}

	public String getNeedStuempno() {
		return needStuempno;
	}

	public void setNeedStuempno(String needStuempno) {
		this.needStuempno = needStuempno;
	}
}
