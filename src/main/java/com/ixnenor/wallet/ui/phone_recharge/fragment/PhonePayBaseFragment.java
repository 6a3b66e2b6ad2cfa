/*
 * Keeps up to two phone numbers in a private SharedPreferences file and turns a server reply into
 * an Intent for PayCenterActivity. getPayCenterIntent reads each order field from the reply's
 * "data" object, packs them into a PayCenterInfoBaseEntity that travels as a serialized Bundle
 * extra, and sends the payment type list as its own string extra. Two nested holders carry
 * flow-package and fare price values between screens.
 */
package com.ixnenor.wallet.ui.phone_recharge.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.ixnenor.wallet.bean.AbsPayCenterInfoBaseEntity;
import com.ixnenor.wallet.bean.PayCenterInfoBaseEntity;
import com.ixnenor.wallet.ui.PayCenterActivity;
import com.ixnenor.wallet.ui.XifuBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PhonePayBaseFragment extends XifuBaseFragment
{
	public static final String SHAREDPERENCE_MAIN="phoneCacheTellMain";
	public static final String SHAREDPERENCE_KEY_1="cachePhone1";
	public static final String SHAREDPERENCE_KEY_2="cachePhone2";
	
	private SharedPreferences mSharePerence;
	
	/**
	 * Fetches the preferences again on every call instead of caching them, so the fragment must be
	 * attached: getActivity() is null before attach or after detach, and the call would then
	 * throw.
	 */
	private SharedPreferences getPhoneSharePerence()
	{
		return this.getActivity().getSharedPreferences(SHAREDPERENCE_MAIN,Context.MODE_PRIVATE);
	}
	public String getSPPhone1()
	{
		// Gives an empty string when nothing has been saved under this key yet.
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
		// apply() updates the in-memory copy at once and writes to disk in the background, so a
		// getSPPhone1() right after this call already sees the new number.
		editor.apply();
	}
	public void setSPPhone2(String phone)
	{
		Editor editor=getPhoneSharePerence().edit();
		editor.putString(SHAREDPERENCE_KEY_2, phone);
		editor.apply();
	}
	/**
	 * getJSONObject("data") throws JSONException if the reply has no "data" object, so no Intent
	 * is built for a malformed reply.
	 */
	public Intent getPayCenterIntent(JSONObject json) throws JSONException {
		PayCenterInfoBaseEntity entity = new PayCenterInfoBaseEntity();
		entity.setGoods_name(getValueFromJson(json.getJSONObject("data"), "goods_name"));
		entity.setOrder_no(getValueFromJson(json.getJSONObject("data"), "order_no"));
		entity.setPay_amount(getValueFromJson(json.getJSONObject("data"), "pay_amount"));
		entity.setSeller_name(getValueFromJson(json.getJSONObject("data"), "seller_name"));
		entity.setBiz_no(getValueFromJson(json.getJSONObject("data"), "biz_no"));
		Intent intent=new Intent(getActivity(), PayCenterActivity.class);
		// The payment type list goes into a separate extra rather than into the entity, so
		// PayCenterActivity reads it under "pay_type_list" and reads the order under "baseEntity".
		intent.putExtra("pay_type_list", getValueFromJson(json.getJSONObject("data"), "pay_type_list"));
		Bundle bundle=new Bundle();
		bundle.putSerializable("baseEntity", entity);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Flow-package order values; it is Serializable so it can ride in an Intent extra, and
	 * PhonePayFlowResultActivity reads it under "dataFromUser".
	 */
	public static class PhoneFlowEntity extends
			AbsPayCenterInfoBaseEntity implements Serializable {
		static final String AMOUNT = "flow_amount";
		static final String FLOW = "flow_amount";
		static final String MOBILNUM = "mobilNum";
		static final String NEWPRICE = "sale_price";
		static final String PRICE = "parprice";
		static final String PRODUCTID = "product_id";
		private static PhoneFlowEntity instance;
		private String flow;
		private String flowAmount;
		private String newPrice;
		private String payMobilNum;
		private String price;
		private String productId;

		PhoneFlowEntity() {
		}

		/**
		 * Lazily creates one shared instance on the first call, but the package-private
		 * constructor still lets other instances be made.
		 */
		public static PhoneFlowEntity getInstance() {
			if (instance == null)
				instance = new PhoneFlowEntity();
			return instance;
		}

		public String getFlow() {
			return flow;
		}

		public String getFlowAmount() {
			return flowAmount;
		}

		public String getNewPrice() {
			return newPrice;
		}

		public String getPayMobilNum() {
			return payMobilNum;
		}

		public String getPrice() {
			return price;
		}

		public String getProductId() {
			return productId;
		}

		public void setFlow(String flow) {
			this.flow = flow;
		}

		public void setFlowAmount(String flowAmount) {
			this.flowAmount = flowAmount;
		}

		public void setNewPrice(String newPrice) {
			this.newPrice = newPrice;
		}

		public void setPayMobilNum(String payMobilNum) {
			this.payMobilNum = payMobilNum;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}
	}

	/**
	 * Pairs a face price with a sale price and keeps a reference to the fragment that created it.
	 */
	static class PhoneFareEntity {
		final PhonePayBaseFragment fragment;
		private String NewPrice;
		private String price;

		public PhoneFareEntity(final PhonePayBaseFragment phonePayBaseFragment,
				String price, String newPrice) {
			this.fragment = phonePayBaseFragment;
			this.price = price;
			NewPrice = newPrice;
		}

		public String getNewPrice() {
			return NewPrice;
		}

		public String getPrice() {
			return price;
		}
	}
}
