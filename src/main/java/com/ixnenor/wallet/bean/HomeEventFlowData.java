/*
 * Holds one event-flow item as nine strings: app type, icon URL, business and event ids, name,
 * description, target URL, push time and status. Every value stays text, time and status included,
 * so any parsing or comparison falls to the caller.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 */
public class HomeEventFlowData implements Serializable {
	private String mAppType;
	private String mBizIconUrl;
	private String mBizId;
	private String mDescribe;
	private String mEventId;
	private String mEventName;
	private String mGotoUrl;
	private String mPushTime;
	private String mEventStatu;

	/**
	 * Accessors keep the field's m prefix, as in getmAppType, so renaming a field means renaming
	 * its getter and setter too.
	 */
	public String getmAppType() {
		return mAppType;
	}

	public void setmAppType(String mAppType) {
		this.mAppType = mAppType;
	}

	public String getmBizIconUrl() {
		return mBizIconUrl;
	}

	public void setmBizIconUrl(String mBizIconUrl) {
		this.mBizIconUrl = mBizIconUrl;
	}

	public String getmBizId() {
		return mBizId;
	}

	public void setmBizId(String mBizId) {
		this.mBizId = mBizId;
	}

	public String getmDescribe() {
		return mDescribe;
	}

	public void setmDescribe(String mDescribe) {
		this.mDescribe = mDescribe;
	}

	public String getmEventId() {
		return mEventId;
	}

	public void setmEventId(String mEventId) {
		this.mEventId = mEventId;
	}

	public String getmEventName() {
		return mEventName;
	}

	public void setmEventName(String mEventName) {
		this.mEventName = mEventName;
	}

	public String getmGotoUrl() {
		return mGotoUrl;
	}

	public void setmGotoUrl(String mGotoUrl) {
		this.mGotoUrl = mGotoUrl;
	}

	public String getmPushTime() {
		return mPushTime;
	}

	public void setmPushTime(String mPushTime) {
		this.mPushTime = mPushTime;
	}

	public String getmEventStatu() {
		return mEventStatu;
	}

	public void setmEventStatu(String mEventStatu) {
		this.mEventStatu = mEventStatu;
	}
}
