/*
 * Holds one donation entry: an int id and love_num count plus image URL, abstract and title
 * strings. Until set, the ints read as 0 and the strings as null, so a zero count cannot be told
 * from a missing one.
 */
package com.ixnenor.wallet.bean;

public class LoveDonationInfo {
	private int id;
	private String image_url;
	private int love_num;
	private String text_abstract;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getLove_num() {
		return love_num;
	}

	public void setLove_num(int love_num) {
		this.love_num = love_num;
	}

	public String getText_abstract() {
		return text_abstract;
	}

	public void setText_abstract(String text_abstract) {
		this.text_abstract = text_abstract;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
