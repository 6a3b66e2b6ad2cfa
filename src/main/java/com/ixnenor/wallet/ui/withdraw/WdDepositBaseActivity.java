package com.ixnenor.wallet.ui.withdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 提现实名认证的草稿：姓名、身份证、有效期、证件照片及其服务器路径，没有时返回null
 */
public class WdDepositBaseActivity extends WBaseActivity {
	public static final String SP_STORE_WD_CER = "spWdCer";
	private static final String KEY_CERNAME = "cerName";
	private static final String KEY_CERID = "cerId";
	private static final String KEY_CERDATE = "cerDate";
	private static final String KEY_CORPIMAGE1 = "corpImage1";
	private static final String KEY_CORPIMAGE2 = "corpImage2";
	private static final String KEY_IMAGEPATHFROMSERVER1 = "imagePathFromServer1";
	private static final String KEY_IMAGEPATHFROMSERVER2 = "imagePathFromServer2";

	private SharedPreferences getWdDepositBaseSp() {
		return getSharedPreferences(SP_STORE_WD_CER, Context.MODE_PRIVATE);
	}

	/** 删除资料 **/
	public void delWdCerDate() {
		Editor editor = getWdDepositBaseSp().edit();
		editor.remove(KEY_CERNAME);
		editor.remove(KEY_CERID);
		editor.remove(KEY_CERDATE);
		editor.remove(KEY_CORPIMAGE1);
		editor.remove(KEY_CORPIMAGE2);
		editor.remove(KEY_IMAGEPATHFROMSERVER1);
		editor.remove(KEY_IMAGEPATHFROMSERVER2);
		editor.apply();
	}

	public String getCerName() {
		return getWdDepositBaseSp().getString(KEY_CERNAME, null);
	}

	public void setWdCerName(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_CERNAME, value);
		editor.apply();
	}

	public String getCerId() {
		return getWdDepositBaseSp().getString(KEY_CERID, null);
	}

	public void setWdCerId(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_CERID, value);
		editor.apply();
	}

	public String getCerDate() {
		return getWdDepositBaseSp().getString(KEY_CERDATE, null);
	}

	public void setWdCerDate(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_CERDATE, value);
		editor.apply();
	}

	public String getCorpImage1() {
		return getWdDepositBaseSp().getString(KEY_CORPIMAGE1, null);
	}

	public void setWdCorpImag1(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_CORPIMAGE1, value);
		editor.apply();
	}

	public String getCorpImage2() {
		return getWdDepositBaseSp().getString(KEY_CORPIMAGE2, null);
	}

	public void setWdCorpImag2(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_CORPIMAGE2, value);
		editor.apply();
	}

	public String getImageServerPath1() {
		return getWdDepositBaseSp().getString(KEY_IMAGEPATHFROMSERVER1, null);
	}

	public void setImageServerPath1(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_IMAGEPATHFROMSERVER1, value);
		editor.apply();
	}

	public String getImageServerPath2() {
		return getWdDepositBaseSp().getString(KEY_IMAGEPATHFROMSERVER2, null);
	}

	public void setImageServerPath2(String value) {
		Editor editor = getWdDepositBaseSp().edit();
		editor.putString(KEY_IMAGEPATHFROMSERVER2, value);
		editor.apply();
	}
}
