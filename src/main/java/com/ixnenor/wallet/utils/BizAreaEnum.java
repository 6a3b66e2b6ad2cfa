/*
 * toNormalString returns the stored digit string; AREA3, for example, gives 3, whereas toString
 * gives the constant name.
 */
package com.ixnenor.wallet.utils;

/**
 * 首页业务所在的区域，对应服务端的biz_area
 */
public enum BizAreaEnum {
	AREA1("1"), AREA2("2"), AREA3("3"), AREA4("4");

	private final String value;

	BizAreaEnum(String value) {
		this.value = value;
	}

	public String toNormalString() {
		return value;
	}
}
