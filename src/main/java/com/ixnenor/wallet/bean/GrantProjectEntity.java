/*
 * Describes one grant project with amount, end time, introduction, key and name as strings, plus a
 * GrantStateEnum state that getEnumStr turns into a Chinese display label.
 */
package com.ixnenor.wallet.bean;

import java.io.Serializable;

/**
 * 助学金项目
 */
public class GrantProjectEntity implements Serializable {
	public enum GrantStateEnum {
		/** 未领取（可领）、领取中（转款中）、已结束（过期）、已领取 **/
		UNGET, GETTING, OVER, SUCCESS;

		/**
		 * UNGET, GETTING and SUCCESS each get their own label; OVER falls to the default branch
		 * and shows the ended label. A null state throws NullPointerException when the switch
		 * reads it.
		 */
		public static String getEnumStr(GrantStateEnum state) {
			switch (state) {
			case UNGET:
				return "未领取";
			case GETTING:
				return "领取中";
			case SUCCESS:
				return "已领取";
			default:
				return "已结束";
			}
		}
	}

	private String amount;
	/**
	 * Null until set, and getEnumStr would reject a null.
	 */
	private GrantStateEnum endState;
	private String proEndTime;
	private String proIndroduction;
	private String proKey;
	private String proName;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public GrantStateEnum getEndState() {
		return endState;
	}

	public void setEndState(GrantStateEnum endState) {
		this.endState = endState;
	}

	public String getProEndTime() {
		return proEndTime;
	}

	public void setProEndTime(String proEndTime) {
		this.proEndTime = proEndTime;
	}

	public String getProIndroduction() {
		return proIndroduction;
	}

	public void setProIndroduction(String proIndroduction) {
		this.proIndroduction = proIndroduction;
	}

	public String getProKey() {
		return proKey;
	}

	public void setProKey(String proKey) {
		this.proKey = proKey;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}
}
