/*
 * Holds withdrawal and certification values as string entries in one private SharedPreferences
 * file named by SP_STORE_WITHDRAW_LIST. Every getter reopens that file and returns null for an
 * unset key, and every setter writes a single key with apply. delWdCerDate clears the
 * certification keys together.
 */
package com.ixnenor.wallet.ui.withdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixnenor.wallet.ui.certification.CerInBaseSPActivity;

public class WdDepositSpDataActivity extends CerInBaseSPActivity {

	//服务器返回的图片路径
    private String SP_STORE_IAMGEPATH_FROM_SERVER1 =  "imagePathFromServer1";
    private String SP_STORE_IAMGEPATH_FROM_SERVER2 =  "imagePathFromServer2";
	/**
	 * Public and static so other code can open the same preferences file by name.
	 */
	public static String SP_STORE_WITHDRAW_LIST = "spWdList";
	private String SP_STORE_CER_ID = "cerId";
	private String SP_STORE_CER_NAME = "cerName";
	private String SP_STORE_CER_DATE = "cerDate";
	private String SP_STORE_CORPIMAGE_LIST_VALUE1 = "spCorpListv1";
	private String SP_STORE_CORPIMAGE_LIST_VALUE2 = "spCorpListv2";
	
	private String SP_GET_BALANCE = "spGetBalance";
	
	/**
	 * Looked up on every access instead of cached in a field.
	 */
	private SharedPreferences getSp() {
		return getSharedPreferences(SP_STORE_WITHDRAW_LIST, Context.MODE_PRIVATE);
	}
	
	public String getSpGetBalance() {
		return getSp().getString(SP_GET_BALANCE, null);
	}
	
	public void setSpGetBalance(String string) {
		Editor editor = getSp().edit();
		editor.putString(SP_GET_BALANCE, string);
		// apply writes to disk in the background, so a getter called right after already sees the
		// new value in memory.
		editor.apply();
	}
	public String getImageServerPath1() {
		return getSp().getString(SP_STORE_IAMGEPATH_FROM_SERVER1, null);
	}

	public void setImageServerPath1(String imagePathFromServer1) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_IAMGEPATH_FROM_SERVER1, imagePathFromServer1);
		editor.apply();
	}
	public String getImageServerPath2() {
		return getSp().getString(SP_STORE_IAMGEPATH_FROM_SERVER2, null);
	}

	public void setImageServerPath2(String imagePathFromServer2) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_IAMGEPATH_FROM_SERVER2, imagePathFromServer2);
		editor.apply();
	}
	
	
	public String getCerId() {
		return getSp().getString(SP_STORE_CER_ID, null);
	}

	public void setWdCerId(String cerId) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_CER_ID, cerId);
		editor.apply();
	}

	public String getCerName() {
		return getSp().getString(SP_STORE_CER_NAME, null);
	}

	public void setWdCerName(String name) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_CER_NAME, name);
		editor.apply();
	}

	public String getCerDate() {
		return getSp().getString(SP_STORE_CER_DATE, null);
	}

	public void setWdCerDate(String time) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_CER_DATE, time);
		editor.apply();
	}

	public String getCorpImage1() {
		return getSp().getString(SP_STORE_CORPIMAGE_LIST_VALUE1, null);
	}

	public void setWdCorpImag1(String cropValue) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_CORPIMAGE_LIST_VALUE1, cropValue);
		editor.apply();
	}

	public String getCorpImage2() {
		return getSp().getString(SP_STORE_CORPIMAGE_LIST_VALUE2, null);
	}

	public void setWdCorpImag2(String cropValue) {
		Editor editor = getSp().edit();
		editor.putString(SP_STORE_CORPIMAGE_LIST_VALUE2, cropValue);
		editor.apply();
	}

	/**
	 * Putting null for a key removes it, so each certification getter returns null afterwards. The
	 * balance and both server image paths are left untouched.
	 */
	public void delWdCerDate() {
		setWdCerId(null);
		setWdCerName(null);
		setWdCerDate(null);
		setWdCorpImag1(null);
		setWdCorpImag2(null);
	}

}
