/*
 * Holds one pay way as plain fields: id, display name, icon URL and whether it is the chosen one.
 * QRPayListAdapter reads the last three for each row.
 */
package com.ixnenor.wallet.newxifu.qr.modle;

/**
 * 付款码可用的一种支付方式
 */
public class QRPayWayData {
	private String id;
	private String name;
	private String image_url;
	/**
	 * Defaults to false, so an item never marked shows unchecked.
	 */
	private boolean choiceFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public boolean isChoiceFlag() {
		return choiceFlag;
	}

	public void setChoiceFlag(boolean choiceFlag) {
		this.choiceFlag = choiceFlag;
	}
}
