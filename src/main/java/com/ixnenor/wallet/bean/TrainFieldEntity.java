package com.ixnenor.wallet.bean;

import java.io.Serializable;

public class TrainFieldEntity implements Serializable {
	private String field_distance;
	private String field_latitude;
	private String field_longitude;
	private String field_name;
	private String field_position_name;
	private String operate_time_desc;
	private String pic_list;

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
