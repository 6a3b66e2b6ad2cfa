package com.ixnenor.wallet.ui.phone_recharge.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.XifuBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared parent for the phone recharge fragments. It keeps the last two entered phone numbers in a
 * private preferences file and builds the intent that opens the pay center.
 */
public class PhonePayBaseFragment extends XifuBaseFragment
{
	public static final String SHAREDPERENCE_MAIN="phoneCacheTellMain";
	public static final String SHAREDPERENCE_KEY_1="cachePhone1";
	public static final String SHAREDPERENCE_KEY_2="cachePhone2";
	
	private SharedPreferences mSharePerence;
	
	/**
	 * Needs the fragment to be attached, because getActivity() is dereferenced directly.
	 */
	private SharedPreferences getPhoneSharePerence()
	{
		return this.getActivity().getSharedPreferences(SHAREDPERENCE_MAIN,Context.MODE_PRIVATE);
	}
	public String getSPPhone1()
	{
		// Returns an empty string, not null, when nothing has been saved yet.
		return getPhoneSharePerence().getString(SHAREDPERENCE_KEY_1, "");
	}
	public String getSPPhone2()
	{
		return getPhoneSharePerence().getString(SHAREDPERENCE_KEY_2, "");
	}
	public void setSPPhone1(String phone)
	{
		Editor editor=getPhoneSharePerence().edit();
		editor.putString(SHAREDPERENCE_KEY_1, phone);
		// apply() writes to disk in the background, and the in-memory value changes at once.
		editor.apply();
	}
	public void setSPPhone2(String phone)
	{
		Editor editor=getPhoneSharePerence().edit();
		editor.putString(SHAREDPERENCE_KEY_2, phone);
		editor.apply();
	}
	/**
	 * Throws JSONException if "data" is missing or is not an object. All six values come from that
	 * same "data" object.
	 */
	public Intent getPayCenterIntent(JSONObject json) throws JSONException {
		PayCenterInfoBaseEntity entity = new PayCenterInfoBaseEntity();
		entity.setGoods_name(getValueFromJson(json.getJSONObject("data"), "goods_name"));
		entity.setOrder_no(getValueFromJson(json.getJSONObject("data"), "order_no"));
		entity.setPay_amount(getValueFromJson(json.getJSONObject("data"), "pay_amount"));
		entity.setSeller_name(getValueFromJson(json.getJSONObject("data"), "seller_name"));
		entity.setBiz_no(getValueFromJson(json.getJSONObject("data"), "biz_no"));
		Intent intent=new Intent(getActivity(), PayCenterActivity.class);
		// The pay type list travels as a plain string extra, and the entity travels separately
		// under "baseEntity".
		intent.putExtra("pay_type_list", getValueFromJson(json.getJSONObject("data"), "pay_type_list"));
		Bundle bundle=new Bundle();
		bundle.putSerializable("baseEntity", entity);
		intent.putExtras(bundle);
		return intent;
	}
}
