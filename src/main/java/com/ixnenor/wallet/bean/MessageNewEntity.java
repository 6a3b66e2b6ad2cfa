/*
 * Models one service-center message as eleven strings, filled either from a server JSONObject or
 * field by field through setters. DBManager stores the same fields in xfnews_new columns whose
 * names match the JSON keys, such as push_message_time, and rebuilds entities with the no-argument
 * constructor plus setters.
 */
package com.ixnenor.wallet.bean;

import org.json.JSONObject;

/**
 * 服务中心消息（表 xfnews_new 的一行）
 */
public class MessageNewEntity {
	private String pushMessageTime;
	private String pushType;
	/**
	 * Read and written through getMesssageType and setMesssageType; its JSON key and its column
	 * are both message_type.
	 */
	private String messsageType;
	private String busiType;
	private String subBusiType;
	private String fullTextUrl;
	private String messageTitle;
	private String messageDescription;
	private String messageIcon;
	private String messageContent;
	private String other1;

	/**
	 * Leaves every field null; DBManager.queryServiceList fills them from a cursor row afterwards.
	 */
	public MessageNewEntity() {
	}

	/**
	 * Uses optString for each key, so a missing key becomes an empty string rather than null, and
	 * a number or boolean is kept in its text form. A null object throws NullPointerException at
	 * the first call. These empty strings differ from the nulls a setter-built entity may hold,
	 * which matters to DBManager's duplicate check.
	 */
	public MessageNewEntity(JSONObject object) {
		pushMessageTime = object.optString("push_message_time");
		pushType = object.optString("push_type");
		messsageType = object.optString("message_type");
		busiType = object.optString("busi_type");
		subBusiType = object.optString("sub_busi_type");
		fullTextUrl = object.optString("full_text_url");
		messageTitle = object.optString("message_title");
		messageDescription = object.optString("message_description");
		messageIcon = object.optString("message_icon");
		messageContent = object.optString("message_content");
		other1 = object.optString("other1");
	}

	public String getPushMessageTime() {
		return pushMessageTime;
	}

	public void setPushMessageTime(String pushMessageTime) {
		this.pushMessageTime = pushMessageTime;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMesssageType() {
		return messsageType;
	}

	public void setMesssageType(String messsageType) {
		this.messsageType = messsageType;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getSubBusiType() {
		return subBusiType;
	}

	public void setSubBusiType(String subBusiType) {
		this.subBusiType = subBusiType;
	}

	public String getFullTextUrl() {
		return fullTextUrl;
	}

	public void setFullTextUrl(String fullTextUrl) {
		this.fullTextUrl = fullTextUrl;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public String getMessageIcon() {
		return messageIcon;
	}

	public void setMessageIcon(String messageIcon) {
		this.messageIcon = messageIcon;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getOther1() {
		return other1;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}
}
