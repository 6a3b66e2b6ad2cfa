/*
 * Keeps certification data as string entries in one private SharedPreferences file, for activities
 * that extend this class. Each getter reads one key and gives null when it is absent. Each setter
 * opens its own editor and applies one key, and delCerCerDate clears all eight keys through those
 * setters.
 */
package com.ixnenor.wallet.ui.certification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixnenor.wallet.ui.grant.GrantDataActivity;

public class CerInBaseSPActivity extends GrantDataActivity {
	/**
	 * Public and static, so other code can open the same preferences file by this name.
	 */
	public static String SP_STORE_CER_LIST = "spWdList";
	private String SP_STORE_CER_ID = "cerId";
	private String SP_STORE_CER_NAME = "cerName";
	private String SP_STORE_CER_DATE = "cerDate";
	private String SP_STORE_CORPIMAGE_LIST_VALUE1 = "spCorpListv1";
	private String SP_STORE_CORPIMAGE_LIST_VALUE2 = "spCorpListv2";
	private String SP_STORE_IAMGEPATH_FROM_SERVER1 = "imagePathFromServer1";
	private String SP_STORE_IAMGEPATH_FROM_SERVER2 = "imagePathFromServer2";

	/**
	 * Looked up by name on every call; MODE_PRIVATE keeps the file to this app.
	 */
	private SharedPreferences getCerSp() {
		return getSharedPreferences(SP_STORE_CER_LIST, Context.MODE_PRIVATE);
	}

	// 删除资料
	public void delCerCerDate() {
		// Writing null through putString removes the key, so afterwards every getter returns null.
		// Each key is cleared with its own edit, so the eight removals are not one atomic change.
		setCerCerId(null);
		setCerCerName(null);
		setCerCerDate(null);
		

		setCerCorpImag1(null);
		setCerCorpImag2(null);
		setImageServerPath1(null);
		setImageServerPath2(null);
	}

	/**
	 * Null when never set or after delCerCerDate.
	 */
	public String getCerDate() {
		return getCerSp().getString(SP_STORE_CER_DATE, null);
	}

	public String getCerId() {
		return getCerSp().getString(SP_STORE_CER_ID, null);
	}

	public String getCerName() {
		return getCerSp().getString(SP_STORE_CER_NAME, null);
	}

	public String getCorpImage1() {
		return getCerSp()
				.getString(SP_STORE_CORPIMAGE_LIST_VALUE1, null);
	}

	public String getCorpImage2() {
		return getCerSp()
				.getString(SP_STORE_CORPIMAGE_LIST_VALUE2, null);
	}

	public String getImageServerPath1() {
		return getCerSp().getString(
				SP_STORE_IAMGEPATH_FROM_SERVER1, null);
	}

	public String getImageServerPath2() {
		return getCerSp().getString(
				SP_STORE_IAMGEPATH_FROM_SERVER2, null);
	}

	public void setCerCerDate(String cerName) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after sees the new value.
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_CER_DATE, cerName);
		editor.apply();
	}

	public void setCerCerId(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_CER_ID, accessKey);
		editor.apply();
	}

	public void setCerCerName(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_CER_NAME, accessKey);
		editor.apply();
	}

	public void setCerCorpImag1(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_CORPIMAGE_LIST_VALUE1, accessKey);
		editor.apply();
	}

	public void setCerCorpImag2(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_CORPIMAGE_LIST_VALUE2, accessKey);
		editor.apply();
	}

	public void setImageServerPath1(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_IAMGEPATH_FROM_SERVER1, accessKey);
		editor.apply();
	}

	public void setImageServerPath2(String accessKey) {
		Editor editor = getCerSp().edit();
		editor.putString(SP_STORE_IAMGEPATH_FROM_SERVER2, accessKey);
		editor.apply();
	}
}
