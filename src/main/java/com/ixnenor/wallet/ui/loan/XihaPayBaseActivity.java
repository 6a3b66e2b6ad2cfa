/*
 * Gives the loan screens draft storage in the private "spXihaCer" preferences. Each getter reads
 * one key through get with null as the default, and each setter writes one key through put. The
 * flow step is stored by enum name and turned back into a FlowEnum when read. The del methods
 * clear drafts: the loan fields but not the flow step, the whole certification, grant and withdraw
 * stores, and the listed keys of "xihanew_sp".
 */
package com.ixnenor.wallet.ui.loan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixnenor.wallet.ui.WBaseActivity;
import com.ixnenor.wallet.ui.certification.CerInBaseSPActivity;
import com.ixnenor.wallet.ui.grant.GrantDataActivity;
import com.ixnenor.wallet.ui.withdraw.WdDepositSpDataActivity;

/**
 * 嘻哈贷实名认证的草稿（姓名、身份证、有效期、邮箱、年级、三张证件照片及其服务器路径、协议内容、
 * 当前流程），存在私有的SharedPreferences里，没有时返回null；另可清除各业务的认证草稿
 */
public class XihaPayBaseActivity extends WBaseActivity {
	public static final String SP_STORE_XIHA_CER = "spXihaCer";
	private static final String KEY_CER_NAME = "cerName";
	private static final String KEY_CER_ID = "cerId";
	private static final String KEY_CER_DATE = "cerDate";
	private static final String KEY_CER_MAIL = "cerMail";
	private static final String KEY_CER_GRADE = "cerGrade";
	private static final String KEY_CORP_IMAGE1 = "corpImage1";
	private static final String KEY_CORP_IMAGE2 = "corpImage2";
	private static final String KEY_CORP_IMAGE3 = "corpImage3";
	private static final String KEY_SERVER_PATH1 = "imagePathFromServer1";
	private static final String KEY_SERVER_PATH2 = "imagePathFromServer2";
	private static final String KEY_SERVER_PATH3 = "imagePathFromServer3";
	private static final String KEY_TREATY_CONTENT = "treatyContent";
	/**
	 * Shares the file with the draft fields but is left out of delCerDate, so clearing a draft
	 * does not reset the user's place in the flow.
	 */
	private static final String KEY_FLOW_NUM = "flowNum";
	// 新版申请草稿（XihaNewDataActivity）中要清除的键，申请标记与上传错误标记保留
	private static final String SP_XIHANEW_DATA = "xihanew_sp";
	/**
	 * delXihaNewData removes exactly these keys; a field added to that draft survives clearing
	 * unless it is listed here.
	 */
	private static final String[] XIHANEW_DATA_KEYS = { "xianew_cer_name", "xianew_cer_id", "xianew_cer_grand",
			"xianew_cer_year", "xihanew_cerimage1", "xihanew_cerimage2", "xihanew_cerimage3", "xihanew_cerimage4",
			"xianew_tready_content" };

	private SharedPreferences getXihaSp() {
		return getSharedPreferences(SP_STORE_XIHA_CER, Context.MODE_PRIVATE);
	}

	/**
	 * The null default lets callers tell an unset field from a saved empty one.
	 */
	private String get(String key) {
		return getXihaSp().getString(key, null);
	}

	/**
	 * One editor per call, applied at once, and the next get sees the value immediately.
	 */
	private void put(String key, String value) {
		Editor editor = getXihaSp().edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Removes every key in the named file, whatever it holds.
	 */
	private void clear(String spName) {
		getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().apply();
	}

	/** 删除嘻哈贷认证资料（流程位置保留） **/
	public void delCerDate() {
		// All twelve draft keys go through one editor and one apply, so they are removed together.
		Editor editor = getXihaSp().edit();
		for (String key : new String[] { KEY_CER_NAME, KEY_CER_ID, KEY_CER_DATE, KEY_CER_MAIL, KEY_CER_GRADE,
				KEY_CORP_IMAGE1, KEY_CORP_IMAGE2, KEY_CORP_IMAGE3, KEY_SERVER_PATH1, KEY_SERVER_PATH2,
				KEY_SERVER_PATH3, KEY_TREATY_CONTENT }) {
			editor.remove(key);
		}
		editor.apply();
	}

	public void delCerCerDate() {
		// These three clear whole stores by the file names that their own classes publish.
		clear(CerInBaseSPActivity.SP_STORE_CER_LIST);
	}

	public void delGrantCerData() {
		clear(GrantDataActivity.SP_STORE_GRANT_CER);
	}

	public void delWdCerDate() {
		clear(WdDepositSpDataActivity.SP_STORE_WITHDRAW_LIST);
	}

	public void delXihaNewData() {
		Editor editor = getSharedPreferences(SP_XIHANEW_DATA, Context.MODE_PRIVATE).edit();
		for (String key : XIHANEW_DATA_KEYS) {
			editor.remove(key);
		}
		editor.apply();
	}

	public String getCerName() {
		return get(KEY_CER_NAME);
	}

	public void setCerName(String value) {
		put(KEY_CER_NAME, value);
	}

	public String getCerId() {
		return get(KEY_CER_ID);
	}

	public void setCerId(String value) {
		put(KEY_CER_ID, value);
	}

	public String getCerDate() {
		return get(KEY_CER_DATE);
	}

	public void setCerDate(String value) {
		put(KEY_CER_DATE, value);
	}

	public String getCerMail() {
		return get(KEY_CER_MAIL);
	}

	public void setCerMail(String value) {
		put(KEY_CER_MAIL, value);
	}

	public String getCerGrade() {
		return get(KEY_CER_GRADE);
	}

	public void setCerGrade(String value) {
		put(KEY_CER_GRADE, value);
	}

	public String getCorpImage1() {
		return get(KEY_CORP_IMAGE1);
	}

	/**
	 * Writes the same key that getCorpImage1 reads.
	 */
	public void setXhCorpImag1(String value) {
		put(KEY_CORP_IMAGE1, value);
	}

	public String getCorpImage2() {
		return get(KEY_CORP_IMAGE2);
	}

	public void setXhCorpImag2(String value) {
		put(KEY_CORP_IMAGE2, value);
	}

	public String getCorpImage3() {
		return get(KEY_CORP_IMAGE3);
	}

	public void setCorpImag3(String value) {
		put(KEY_CORP_IMAGE3, value);
	}

	public String getImageServerPath1() {
		return get(KEY_SERVER_PATH1);
	}

	public void setImageServerPath1(String value) {
		put(KEY_SERVER_PATH1, value);
	}

	public String getImageServerPath2() {
		return get(KEY_SERVER_PATH2);
	}

	public void setImageServerPath2(String value) {
		put(KEY_SERVER_PATH2, value);
	}

	public String getImageServerPath3() {
		return get(KEY_SERVER_PATH3);
	}

	public void setImageServerPath3(String value) {
		put(KEY_SERVER_PATH3, value);
	}

	public String getTreatyContent() {
		return get(KEY_TREATY_CONTENT);
	}

	/** 记录用户走到了哪一步，XihaFlowActivity据此显示 **/
	public void setFlowNum(XihaFlowActivity.FlowEnum flow) {
		// The enum name is what gets stored, so renaming a FlowEnum constant makes previously
		// saved values unreadable.
		put(KEY_FLOW_NUM, flow.name());
	}

	public XihaFlowActivity.FlowEnum getFlowNum() {
		String flow = get(KEY_FLOW_NUM);
		// A missing key gives null; a stored name that is not a current constant makes valueOf
		// throw IllegalArgumentException.
		return flow == null ? null : XihaFlowActivity.FlowEnum.valueOf(flow);
	}

	public String sToString(Object object) {
		// Null becomes "" and anything else becomes its toString, so 12 becomes "12".
		return object == null ? "" : object.toString();
	}

	public void showToast(Context context, int resId) {
		// Resolves the string resource with getString and passes the text on to the String
		// version.
		showToast(context, getString(resId));
	}
}
