/*
 * Stores the grant certification draft field by field in the private "spGrantCer" preferences.
 * Each getter reads one key with null as the default, and each setter writes one key. Nothing is
 * cached in fields, so every call goes through getGrantDataSp(), and another class can clear the
 * same store by its public name. rebindEdiText helps refill a form from these values.
 */
package com.ixnenor.wallet.ui.grant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.EditText;

import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 助学金认证的草稿：姓名、身份证、有效期、证件照片及其服务器路径，存在私有的SharedPreferences里，没有时返回null
 */
public class GrantDataActivity extends WBaseActivity {
	/**
	 * Public because XihaPayBaseActivity clears this store by name.
	 */
	public static final String SP_STORE_GRANT_CER = "spGrantCer";
	private static final String KEY_GRANTCERNAME = "grantCerName";
	private static final String KEY_GRANTCERID = "grantCerId";
	private static final String KEY_GRANTCERDATE = "grantCerDate";
	private static final String KEY_GRANTCORPIMAGE1 = "grantCorpImage1";
	private static final String KEY_GRANTCORPIMAGE2 = "grantCorpImage2";
	private static final String KEY_GRANTIMAGEPATHFROMSERVER1 = "grantImagePathFromServer1";
	private static final String KEY_GRANTIMAGEPATHFROMSERVER2 = "grantImagePathFromServer2";

	/**
	 * The same name and mode on each call, so every accessor works on one store shared by all
	 * activities of the app.
	 */
	private SharedPreferences getGrantDataSp() {
		return getSharedPreferences(SP_STORE_GRANT_CER, Context.MODE_PRIVATE);
	}

	public String getGrantCerName() {
		// Null means the field was never stored or was removed, which is distinct from an empty
		// string the user saved.
		return getGrantDataSp().getString(KEY_GRANTCERNAME, null);
	}

	public void setGrantCerName(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTCERNAME, value);
		// apply writes to disk in the background, but a getter called right after already sees the
		// new value in memory.
		editor.apply();
	}

	public String getGrantCerId() {
		return getGrantDataSp().getString(KEY_GRANTCERID, null);
	}

	public void setGrantCerId(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTCERID, value);
		editor.apply();
	}

	public String getGrantCerDate() {
		return getGrantDataSp().getString(KEY_GRANTCERDATE, null);
	}

	public void setGrantCerDate(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTCERDATE, value);
		editor.apply();
	}

	public String getGrantCorpImage1() {
		return getGrantDataSp().getString(KEY_GRANTCORPIMAGE1, null);
	}

	public void setGrantCorpImage1(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTCORPIMAGE1, value);
		editor.apply();
	}

	public String getGrantCorpImage2() {
		return getGrantDataSp().getString(KEY_GRANTCORPIMAGE2, null);
	}

	public void setGrantCorpImage2(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTCORPIMAGE2, value);
		editor.apply();
	}

	public String getGrantImageServerPath1() {
		return getGrantDataSp().getString(KEY_GRANTIMAGEPATHFROMSERVER1, null);
	}

	public void setGrantImageServerPath1(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTIMAGEPATHFROMSERVER1, value);
		editor.apply();
	}

	public String getGrantImageServerPath2() {
		return getGrantDataSp().getString(KEY_GRANTIMAGEPATHFROMSERVER2, null);
	}

	public void setGrantImageServerPath2(String value) {
		Editor editor = getGrantDataSp().edit();
		editor.putString(KEY_GRANTIMAGEPATHFROMSERVER2, value);
		editor.apply();
	}

	/** 重新填入输入框并把光标放到末尾 **/
	public void rebindEdiText(EditText editText, String text) {
		editText.setText(text);
		// Example: "abc" has length 3, so the cursor sits after the last character instead of at
		// the start.
		editText.setSelection(editText.getText().length());
	}
}
