/*
 * UserAppConfigList is one config entry: five depth levels, a key and a value, plus a log flag, a
 * condition flag and a type. It can be sent as a Gson field and also passed between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must keep the same
 * field order. getString joins the path and value into one underscore-separated text.
 */
package com.bradator.global.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAppConfigList implements Parcelable {
	/**
	 * The defaults false, true and CON apply only when the seven-argument constructor is used.
	 */
	public boolean logFlag = false;
	public boolean conditionFlag = true;
	public String type = "CON";
	public String depth01;
	public String depth02;
	public String depth03;
	public String depth04;
	public String depth05;
	public String key;
	public String value;

	/**
	 * Leaves logFlag, conditionFlag and type at their field defaults.
	 */
	public UserAppConfigList(String depth01, String depth02, String depth03, String depth04, String depth05, String key, String value) {
		this.depth01 = depth01;
		this.depth02 = depth02;
		this.depth03 = depth03;
		this.depth04 = depth04;
		this.depth05 = depth05;
		this.key = key;
		this.value = value;
	}

	public UserAppConfigList(boolean logFlag, boolean conditionFlag, String type, String depth01, String depth02, String depth03, String depth04, String depth05, String key, String value) {
		this.logFlag = logFlag;
		this.conditionFlag = conditionFlag;
		this.type = type;
		this.depth01 = depth01;
		this.depth02 = depth02;
		this.depth03 = depth03;
		this.depth04 = depth04;
		this.depth05 = depth05;
		this.key = key;
		this.value = value;
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them. Changing either side
	 * means changing both.
	 */
	protected UserAppConfigList(Parcel in) {
		depth01 = in.readString();
		depth02 = in.readString();
		depth03 = in.readString();
		depth04 = in.readString();
		depth05 = in.readString();
		key = in.readString();
		value = in.readString();
		// Booleans are stored as int 1 or 0 here, and any nonzero int reads back as true.
		logFlag = in.readInt() != 0;
		conditionFlag = in.readInt() != 0;
		type = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name and uses it to rebuild entries from a
	 * Parcel.
	 */
	public static final Creator<UserAppConfigList> CREATOR = new Creator<UserAppConfigList>() {
		@Override
		public UserAppConfigList createFromParcel(Parcel in) {
			return new UserAppConfigList(in);
		}

		@Override
		public UserAppConfigList[] newArray(int size) {
			return new UserAppConfigList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(depth01);
		parcel.writeString(depth02);
		parcel.writeString(depth03);
		parcel.writeString(depth04);
		parcel.writeString(depth05);
		parcel.writeString(key);
		parcel.writeString(value);
		// Writes 1 for true and 0 for false, matching the nonzero checks in the Parcel
		// constructor.
		parcel.writeInt(logFlag ? 1 : 0);
		parcel.writeInt(conditionFlag ? 1 : 0);
		parcel.writeString(type);
	}

	public String getDepth01() {
		return depth01;
	}

	public void setDepth01(String depth01) {
		this.depth01 = depth01;
	}

	public String getDepth02() {
		return depth02;
	}

	public void setDepth02(String depth02) {
		this.depth02 = depth02;
	}

	public String getDepth03() {
		return depth03;
	}

	public void setDepth03(String depth03) {
		this.depth03 = depth03;
	}

	public String getDepth04() {
		return depth04;
	}

	public void setDepth04(String depth04) {
		this.depth04 = depth04;
	}

	public String getDepth05() {
		return depth05;
	}

	public void setDepth05(String depth05) {
		this.depth05 = depth05;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Joins the seven parts with underscores and leaves out the flags and type; null parts become
	 * the text null, e.g. depth01 a with the other depths null, key k and value v gives
	 * a_null_null_null_null_k_v.
	 */
	public String getString() {
		return depth01+"_"+depth02+"_"+depth03+"_"+depth04+"_"+depth05+"_"+key+"_"+value;
	}
}
