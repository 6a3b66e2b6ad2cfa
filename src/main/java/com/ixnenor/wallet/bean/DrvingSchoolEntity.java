/*
 * Driving school details that move between components as a Parcelable. Thirteen strings cover the
 * amounts, advantages, introduction, key, logo, name, nearest training site and an installment
 * flag. writeToParcel writes every field in declaration order, the Parcel constructor reads them
 * back in that same order, and CREATOR builds instances through that constructor. A Parcel carries
 * no field names, so reordering or adding a field on only one side shifts every later value into
 * the wrong field.
 */
package com.ixnenor.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrvingSchoolEntity implements Parcelable {
	/**
	 * All amounts in this class are strings; parse them before comparing or adding.
	 */
	private String apply_amount;
	private String default_total_amount;
	private String driving_school_advantage;
	private String driving_school_introduction;
	private String driving_school_key;
	private String driving_school_logo;
	private String driving_school_name;
	private String first_amount;
	private String market_amount;
	private String nearest_train_area_name;
	/**
	 * Distance is kept as text; parse it before sorting or comparing by it.
	 */
	private String nearest_train_distance;
	private String nearest_train_name;
	/**
	 * A string flag, not a boolean; its values are not checked here.
	 */
	private String support_installment;

	/**
	 * Empty constructor so the object can be built one field at a time.
	 */
	public DrvingSchoolEntity() {
	}

	/**
	 * Reads thirteen strings in the order writeToParcel writes them. For example, the seventh
	 * value read is the school name because it is the seventh written.
	 */
	protected DrvingSchoolEntity(Parcel in) {
		apply_amount = in.readString();
		default_total_amount = in.readString();
		driving_school_advantage = in.readString();
		driving_school_introduction = in.readString();
		driving_school_key = in.readString();
		driving_school_logo = in.readString();
		driving_school_name = in.readString();
		first_amount = in.readString();
		market_amount = in.readString();
		nearest_train_area_name = in.readString();
		nearest_train_distance = in.readString();
		nearest_train_name = in.readString();
		support_installment = in.readString();
	}

	/**
	 * Parcelable unmarshalling looks up this static CREATOR field; without it, reading the object
	 * back from a Bundle or Intent fails.
	 */
	public static final Creator<DrvingSchoolEntity> CREATOR = new Creator<DrvingSchoolEntity>() {
		@Override
		public DrvingSchoolEntity createFromParcel(Parcel in) {
			return new DrvingSchoolEntity(in);
		}

		@Override
		public DrvingSchoolEntity[] newArray(int size) {
			return new DrvingSchoolEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// The contents hold no file descriptors, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the order on the Parcel and must match the constructor; null strings come
		// back as null.
		dest.writeString(apply_amount);
		dest.writeString(default_total_amount);
		dest.writeString(driving_school_advantage);
		dest.writeString(driving_school_introduction);
		dest.writeString(driving_school_key);
		dest.writeString(driving_school_logo);
		dest.writeString(driving_school_name);
		dest.writeString(first_amount);
		dest.writeString(market_amount);
		dest.writeString(nearest_train_area_name);
		dest.writeString(nearest_train_distance);
		dest.writeString(nearest_train_name);
		// Written last, so it must also be read last.
		dest.writeString(support_installment);
	}

	public String getApply_amount() {
		return apply_amount;
	}

	public void setApply_amount(String apply_amount) {
		this.apply_amount = apply_amount;
	}

	public String getDefault_total_amount() {
		return default_total_amount;
	}

	public void setDefault_total_amount(String default_total_amount) {
		this.default_total_amount = default_total_amount;
	}

	public String getDriving_school_advantage() {
		return driving_school_advantage;
	}

	public void setDriving_school_advantage(String driving_school_advantage) {
		this.driving_school_advantage = driving_school_advantage;
	}

	public String getDriving_school_introduction() {
		return driving_school_introduction;
	}

	public void setDriving_school_introduction(String driving_school_introduction) {
		this.driving_school_introduction = driving_school_introduction;
	}

	public String getDriving_school_key() {
		return driving_school_key;
	}

	public void setDriving_school_key(String driving_school_key) {
		this.driving_school_key = driving_school_key;
	}

	public String getDriving_school_logo() {
		return driving_school_logo;
	}

	public void setDriving_school_logo(String driving_school_logo) {
		this.driving_school_logo = driving_school_logo;
	}

	public String getDriving_school_name() {
		return driving_school_name;
	}

	public void setDriving_school_name(String driving_school_name) {
		this.driving_school_name = driving_school_name;
	}

	public String getFirst_amount() {
		return first_amount;
	}

	public void setFirst_amount(String first_amount) {
		this.first_amount = first_amount;
	}

	public String getMarket_amount() {
		return market_amount;
	}

	public void setMarket_amount(String market_amount) {
		this.market_amount = market_amount;
	}

	public String getNearest_train_area_name() {
		return nearest_train_area_name;
	}

	public void setNearest_train_area_name(String nearest_train_area_name) {
		this.nearest_train_area_name = nearest_train_area_name;
	}

	public String getNearest_train_distance() {
		return nearest_train_distance;
	}

	public void setNearest_train_distance(String nearest_train_distance) {
		this.nearest_train_distance = nearest_train_distance;
	}

	public String getNearest_train_name() {
		return nearest_train_name;
	}

	public void setNearest_train_name(String nearest_train_name) {
		this.nearest_train_name = nearest_train_name;
	}

	public String getSupport_installment() {
		return support_installment;
	}

	public void setSupport_installment(String support_installment) {
		this.support_installment = support_installment;
	}
}
