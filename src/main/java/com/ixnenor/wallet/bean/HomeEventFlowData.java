package com.ixnenor.wallet.bean;

import java.io.Serializable;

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

	public String getMAppType() {
		return mAppType;
	}

	public void setMAppType(String mAppType) {
		this.mAppType = mAppType;
	}

	public String getMBizIconUrl() {
		return mBizIconUrl;
	}

	public void setMBizIconUrl(String mBizIconUrl) {
		this.mBizIconUrl = mBizIconUrl;
	}

	public String getMBizId() {
		return mBizId;
	}

	public void setMBizId(String mBizId) {
		this.mBizId = mBizId;
	}

	public String getMDescribe() {
		return mDescribe;
	}

	public void setMDescribe(String mDescribe) {
		this.mDescribe = mDescribe;
	}

	public String getMEventId() {
		return mEventId;
	}

	public void setMEventId(String mEventId) {
		this.mEventId = mEventId;
	}

	public String getMEventName() {
		return mEventName;
	}

	public void setMEventName(String mEventName) {
		this.mEventName = mEventName;
	}

	public String getMGotoUrl() {
		return mGotoUrl;
	}

	public void setMGotoUrl(String mGotoUrl) {
		this.mGotoUrl = mGotoUrl;
	}

	public String getMPushTime() {
		return mPushTime;
	}

	public void setMPushTime(String mPushTime) {
		this.mPushTime = mPushTime;
	}

	public String getMEventStatu() {
		return mEventStatu;
	}

	public void setMEventStatu(String mEventStatu) {
		this.mEventStatu = mEventStatu;
	}
}
