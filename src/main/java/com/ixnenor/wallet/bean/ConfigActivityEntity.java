/*
 * Holds one configured business entry as thirteen strings: area, description, icon URL, id, name,
 * type, creation time, three message counts, label, title and abstract, each with a getter and a
 * setter. The counts msg_total, new_msg and all_total are kept as text, so callers must parse them
 * before comparing them or adding to them.
 */
package com.ixnenor.wallet.bean;

public class ConfigActivityEntity {
	private String biz_area;
	private String biz_desc;
	private String biz_icon_url;
	/**
	 * A string id, so comparisons are text comparisons.
	 */
	private String biz_id;
	private String biz_name;
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String biz_type;
	private String create_time;
	/**
	 * Stored as text; parse it before any arithmetic.
	 */
	private String msg_total;
	private String new_msg;
	/**
	 * Also text, kept apart from msg_total and new_msg; nothing here relates the three counts.
	 */
	private String all_total;
	private String biz_label;
	private String biz_title;
	private String text_abstract;

	public String getBiz_area() {
		return biz_area;
	}

	public void setBiz_area(String biz_area) {
		this.biz_area = biz_area;
	}

	public String getBiz_desc() {
		return biz_desc;
	}

	public void setBiz_desc(String biz_desc) {
		this.biz_desc = biz_desc;
	}

	public String getBiz_icon_url() {
		return biz_icon_url;
	}

	public void setBiz_icon_url(String biz_icon_url) {
		this.biz_icon_url = biz_icon_url;
	}

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getBiz_name() {
		return biz_name;
	}

	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}

	public String getBiz_type() {
		return biz_type;
	}

	public void setBiz_type(String biz_type) {
		this.biz_type = biz_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMsg_total() {
		return msg_total;
	}

	public void setMsg_total(String msg_total) {
		this.msg_total = msg_total;
	}

	public String getNew_msg() {
		return new_msg;
	}

	public void setNew_msg(String new_msg) {
		this.new_msg = new_msg;
	}

	public String getAll_total() {
		return all_total;
	}

	public void setAll_total(String all_total) {
		this.all_total = all_total;
	}

	public String getBiz_label() {
		return biz_label;
	}

	public void setBiz_label(String biz_label) {
		this.biz_label = biz_label;
	}

	public String getBiz_title() {
		return biz_title;
	}

	public void setBiz_title(String biz_title) {
		this.biz_title = biz_title;
	}

	public String getText_abstract() {
		return text_abstract;
	}

	public void setText_abstract(String text_abstract) {
		this.text_abstract = text_abstract;
	}
}
