/*
 * Holds one field listing as seven strings (distance, coordinates, names, operating-hours text and
 * a picture list) and moves it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, since a Parcel stores values by
 * position, not by name.
 */
package com.ixnenor.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainFieldEntity implements Parcelable {
	private String field_distance;
	private String field_latitude;
	private String field_longitude;
	private String field_name;
	private String field_position_name;
	private String operate_time_desc;
	/**
	 * Kept as one string, so any list structure inside it is decoded by the caller.
	 */
	private String pic_list;

	public TrainFieldEntity() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a new field must be added at the same place
	 * in both, or later values shift into the wrong fields.
	 */
	protected TrainFieldEntity(Parcel in) {
		field_distance = in.readString();
		field_latitude = in.readString();
		field_longitude = in.readString();
		field_name = in.readString();
		field_position_name = in.readString();
		operate_time_desc = in.readString();
		pic_list = in.readString();
	}

	/**
	 * Required by Parcelable; the framework calls createFromParcel to rebuild an instance and
	 * newArray when unparceling arrays.
	 */
	public static final Creator<TrainFieldEntity> CREATOR = new Creator<TrainFieldEntity>() {
		@Override
		public TrainFieldEntity createFromParcel(Parcel in) {
			return new TrainFieldEntity(in);
		}

		@Override
		public TrainFieldEntity[] newArray(int size) {
			return new TrainFieldEntity[size];
		}
	};

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(field_distance);
		dest.writeString(field_latitude);
		dest.writeString(field_longitude);
		dest.writeString(field_name);
		dest.writeString(field_position_name);
		dest.writeString(operate_time_desc);
		dest.writeString(pic_list);
	}

	public String getField_distance() {
		return field_distance;
	}

	public void setField_distance(String field_distance) {
		this.field_distance = field_distance;
	}

	public String getField_latitude() {
		return field_latitude;
	}

	public void setField_latitude(String field_latitude) {
		this.field_latitude = field_latitude;
	}

	public String getField_longitude() {
		return field_longitude;
	}

	public void setField_longitude(String field_longitude) {
		this.field_longitude = field_longitude;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public String getField_position_name() {
		return field_position_name;
	}

	public void setField_position_name(String field_position_name) {
		this.field_position_name = field_position_name;
	}

	public String getOperate_time_desc() {
		return operate_time_desc;
	}

	public void setOperate_time_desc(String operate_time_desc) {
		this.operate_time_desc = operate_time_desc;
	}

	public String getPic_list() {
		return pic_list;
	}

	public void setPic_list(String pic_list) {
		this.pic_list = pic_list;
	}
}
