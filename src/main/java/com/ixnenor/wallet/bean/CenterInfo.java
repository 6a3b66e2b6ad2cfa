/*
 * Announcement record holding a title, an abstract, an image and text links, the creation time, a
 * school id, a tag and a numeric id. ServiceInfoListAdapter reads title, text_abstract and
 * create_time for each row.
 */
package com.ixnenor.wallet.bean;

public class CenterInfo {
	private String create_time;
	private String image_url;
	private String school_id;
	private String text_abstract;
	private String text_url;
	private String title;
	private String full_text_url;
	/**
	 * The only numeric field; it stays 0 until set.
	 */
	private int id;
	/**
	 * A string field, separate from any View tag.
	 */
	private String tag;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getText_abstract() {
		return text_abstract;
	}

	public void setText_abstract(String text_abstract) {
		this.text_abstract = text_abstract;
	}

	public String getText_url() {
		return text_url;
	}

	public void setText_url(String text_url) {
		this.text_url = text_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFull_text_url() {
		return full_text_url;
	}

	public void setFull_text_url(String full_text_url) {
		this.full_text_url = full_text_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
