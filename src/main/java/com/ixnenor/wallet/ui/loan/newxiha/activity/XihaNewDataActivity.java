/*
 * Keeps the new application's draft in one private SharedPreferences file: an apply flag,
 * certification name, id number, grade, year, a prepared-content text, four image paths and an
 * upload error flag. Each setter opens its own Editor and calls apply(), which updates memory at
 * once and writes to disk in the background. String getters return "" and boolean getters false
 * when a key is absent, so they never hand back null. delXihaNewData clears the draft by writing
 * null, which SharedPreferences treats as removing the key.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixnenor.wallet.ui.WBaseActivity;

public class XihaNewDataActivity extends WBaseActivity {

	/**
	 * Name of the preferences file shared by every accessor below; public, unlike the key names.
	 */
	public final String SP_XIHANEW_DATA = "xihanew_sp";
	private final String SP_XIHANEW_DATA_APPLY = "xihanew_value_apply";
	private final String SP_XIHANEW_CERDATA_NAME = "xianew_cer_name";
	private final String SP_XIHANEW_CERDATA_ID = "xianew_cer_id";
	private final String SP_XIHANEW_CERDATA_GRAND = "xianew_cer_grand";
	private final String SP_XIHANEW_CERDATA_YEAR = "xianew_cer_year";
	private final String SP_XIHANEW_TREADY_CONTENT = "xianew_tready_content";
	private final String SP_XIHANEW_CER_IMAG1 = "xihanew_cerimage1";
	private final String SP_XIHANEW_CER_IMAG2 = "xihanew_cerimage2";
	private final String SP_XIHANEW_CER_IMAG3 = "xihanew_cerimage3";
	private final String SP_XIHANEW_CER_IMAG4 = "xihanew_cerimage4";
	private final String SP_XIHANEW_UPLOAD_ERROR_FLAG = "xihanew_upload_error";

	/**
	 * 删除所有的数据
	 */
	public void delXihaNewData() {
		// Makes nine separate apply calls rather than one batch, and leaves the apply flag and the
		// upload error flag untouched.
		setXihaNewCerName(null);
		setXihaNewCerId(null);
		setXihaNewCerGrand(null);
		setXihaNewCerYear(null);
		setXihaNewCerImage1Path(null);
		setXihaNewCerImage2Path(null);
		setXihaNewCerImage3Path(null);
		setXihaNewCerImage4Path(null);
		setXihaNewTreadyContent(null);
	}

	public boolean getXihaNewApply() {
		// Stays false until setXihaNewApply(true) is called, as the apply screen does after
		// confirmation.
		return getXihaNewSP().getBoolean(SP_XIHANEW_DATA_APPLY, false);
	}

	public SharedPreferences getXihaNewSP() {
		// Looked up on every read and write rather than cached; Android returns the same instance
		// for the same file name.
		return getSharedPreferences(SP_XIHANEW_DATA, Context.MODE_PRIVATE);
	}

	public void setXihaNewApply(boolean mMobik) {
		Editor editor = getXihaNewSP().edit();
		editor.putBoolean(SP_XIHANEW_DATA_APPLY, mMobik);
		editor.apply();

	}

	public void setXihaNewCerName(String name) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CERDATA_NAME, name);
		editor.apply();

	}

	public String getXihaNewCerName() {
		return getXihaNewSP().getString(SP_XIHANEW_CERDATA_NAME, "");
	}

	/**
	 * 身份证编号
	 * 
	 * @param id
	 */
	public void setXihaNewCerId(String id) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CERDATA_ID, id);
		editor.apply();
	}

	/**
	 * 身份证编号
	 */
	public String getXihaNewcERId() {
		// After delXihaNewData removes the key, this returns "" rather than null.
		return getXihaNewSP().getString(SP_XIHANEW_CERDATA_ID, "");
	}

	/**
	 * 请填写准确年限
	 * 
	 * @param year
	 */
	public void setXihaNewCerYear(String year) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CERDATA_YEAR, year);
		editor.apply();
	}

	/**
	 * 请填写准确年限(年.月)
	 */
	public String getXihaNewCerYear() {
		return getXihaNewSP().getString(SP_XIHANEW_CERDATA_YEAR, "");
	}

	/**
	 * 设置年级
	 * 
	 * @param path
	 */
	public void setXihaNewCerGrand(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CERDATA_GRAND, path);
		editor.apply();
	}

	/**
	 * 获取年级
	 */
	public String getXihaNewCerGrand() {
		return getXihaNewSP().getString(SP_XIHANEW_CERDATA_GRAND, "");
	}

	/**
	 * 设置准备
	 * 
	 * @param path
	 */
	public void setXihaNewTreadyContent(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_TREADY_CONTENT, path);
		editor.apply();
	}

	/**
	 * 获取准备
	 */
	public String getXihaNewTreadyContent() {
		return getXihaNewSP().getString(SP_XIHANEW_TREADY_CONTENT, "");
	}

	public void setXihaNewCerImage1Path(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CER_IMAG1, path);
		editor.apply();
	}

	/**
	 * Each of the four image paths has its own key, numbered 1 to 4, and reads back as "" when
	 * unset or cleared.
	 */
	public String getXihaNewCerImage1Pat() {
		return getXihaNewSP().getString(SP_XIHANEW_CER_IMAG1, "");
	}

	public void setXihaNewCerImage2Path(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CER_IMAG2, path);
		editor.apply();
	}

	public String getXihaNewCerImage2Pat() {
		return getXihaNewSP().getString(SP_XIHANEW_CER_IMAG2, "");
	}

	public void setXihaNewCerImage3Path(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CER_IMAG3, path);
		editor.apply();
	}

	public String getXihaNewCerImage3Pat() {
		return getXihaNewSP().getString(SP_XIHANEW_CER_IMAG3, "");
	}

	public void setXihaNewCerImage4Path(String path) {
		Editor editor = getXihaNewSP().edit();
		editor.putString(SP_XIHANEW_CER_IMAG4, path);
		editor.apply();
	}

	public String getXihaNewCerImage4Pat() {
		return getXihaNewSP().getString(SP_XIHANEW_CER_IMAG4, "");
	}

	public boolean isXihaNewUploadError() {
		// Not reset by delXihaNewData; only setXihaNewUploadErrorFlag changes it.
		return getXihaNewSP().getBoolean(SP_XIHANEW_UPLOAD_ERROR_FLAG, false);
	}

	public void setXihaNewUploadErrorFlag(boolean value) {
		Editor editor = getXihaNewSP().edit();
		editor.putBoolean(SP_XIHANEW_UPLOAD_ERROR_FLAG, value);
		editor.apply();
	}

}
