/*
 * Update information that moves between components as a Parcelable: version, forced flag, APK
 * link, file name, checksum and change log, all strings. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.ixnenor.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息
 */
public class CheckUpdateEntity implements Parcelable {
	private String version;
	/**
	 * A string flag, not a boolean; its values are not checked here.
	 */
	private String is_forced;
	private String apk_url;
	private String file_name;
	private String md5;
	private String update_log;

	/**
	 * No-arg constructor for building the object one field at a time.
	 */
	public CheckUpdateEntity() {
	}

	/**
	 * Reads in the same order writeToParcel writes; a new field must go in the same place in both
	 * methods.
	 */
	protected CheckUpdateEntity(Parcel in) {
		version = in.readString();
		is_forced = in.readString();
		apk_url = in.readString();
		file_name = in.readString();
		md5 = in.readString();
		update_log = in.readString();
	}

	/**
	 * Parcelable requires this so the system can recreate single instances and arrays.
	 */
	public static final Creator<CheckUpdateEntity> CREATOR = new Creator<CheckUpdateEntity>() {
		@Override
		public CheckUpdateEntity createFromParcel(Parcel in) {
			return new CheckUpdateEntity(in);
		}

		@Override
		public CheckUpdateEntity[] newArray(int size) {
			return new CheckUpdateEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// The contents hold no file descriptors, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel writes a null string and reads it back as null.
		dest.writeString(version);
		dest.writeString(is_forced);
		dest.writeString(apk_url);
		dest.writeString(file_name);
		dest.writeString(md5);
		dest.writeString(update_log);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIs_forced() {
		return is_forced;
	}

	public void setIs_forced(String is_forced) {
		this.is_forced = is_forced;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUpdate_log() {
		return update_log;
	}

	public void setUpdate_log(String update_log) {
		this.update_log = update_log;
	}
}
