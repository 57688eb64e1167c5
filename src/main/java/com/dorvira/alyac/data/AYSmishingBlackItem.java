/*
 * Holds one smishing blacklist entry, a string plus a protobuf BlackType, and parcels it. The type
 * goes into the Parcel as its protobuf number and is read back through valueOf, so both sides must
 * keep the order string first, then number.
 */
package com.dorvira.alyac.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alyac.database.AYBigTableDataBase;
import com.dorvira.mobile.smishing.protobuf.SmishingProto;

public class AYSmishingBlackItem extends AYBigTableDataBase {

	SmishingProto.BlackType type;
	String data;

	public static final String TableName = "AYSmishingBlackItem";

	public AYSmishingBlackItem(Parcel source) {
		data = source.readString();
		type = SmishingProto.BlackType.valueOf(source.readInt());
	}

	public AYSmishingBlackItem(SmishingProto.BlackType type, String data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * newArray throws, so this type can be read from a Parcel one item at a time but not as a
	 * typed array.
	 */
	public static final Parcelable.Creator<AYSmishingBlackItem> CREATOR = new Parcelable.Creator<AYSmishingBlackItem>() {
		public AYSmishingBlackItem createFromParcel(Parcel source) {
			return new AYSmishingBlackItem(source);
		}

		public AYSmishingBlackItem[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getData() {
		return data;
	}

	public SmishingProto.BlackType getType() {
		return type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setType(SmishingProto.BlackType type) {
		this.type = type;
	}

	/**
	 * Writes data, then the type number, the same order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeInt(type.getNumber());
	}
}
