/*
 * Reads the current user's profile JSON from shared preferences once, in getInstance, and serves
 * each field by key through getters that never return null. Each instance is a snapshot, so later
 * writes to the preference need a fresh getInstance.
 */
package com.ixnenor.wallet.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户资料，取自登录后保存的 datas/currentuser_profile
 */
public class ProFileEntity {
	private JSONObject profile;

	private ProFileEntity(JSONObject profile) {
		this.profile = profile;
	}

	/**
	 * A missing key yields an empty string, which JSONObject rejects; that case and malformed text
	 * both fall back to an empty object, so every getter then returns an empty string.
	 */
	public static ProFileEntity getInstance(Context context) {
		String data = context.getSharedPreferences("datas", Context.MODE_PRIVATE)
				.getString("currentuser_profile", "");
		JSONObject profile;
		try {
			profile = new JSONObject(data);
		} catch (JSONException e) {
			profile = new JSONObject();
		}
		return new ProFileEntity(profile);
	}

	private String get(String key) {
		return profile.optString(key, "");
	}

	public String getBindedCardNum() {
		return get("binded_card_num");
	}

	public String getIs_cert() {
		return get("is_cert");
	}

	public String getMobile() {
		return get("mobile");
	}

	public String getReal_name() {
		return get("real_name");
	}

	public String getSchool_id() {
		return get("school_id");
	}

	public String getSchool_logo() {
		return get("school_logo");
	}

	public String getSchool_name() {
		return get("school_name");
	}

	public String getStudentno() {
		return get("studentno");
	}

	public String getStuempno() {
		return get("stuempno");
	}

	public String getYjf_balance() {
		return get("yjf_balance");
	}

	public String getYjf_bind_id() {
		return get("yjf_bind_id");
	}

	public String getYkt_type() {
		return get("ykt_type");
	}
}
