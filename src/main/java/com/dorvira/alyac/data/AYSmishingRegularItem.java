/*
 * Holds one regular-expression string for the smishing regular table and parcels it after the base
 * class's fields.
 */
package com.dorvira.alyac.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alyac.database.AYBigTableDataBase;

public class AYSmishingRegularItem extends AYBigTableDataBase {

	private String regular;

	public static final String TableName = "AYSmishingRegularItem";

	/**
	 * The base class reads first, then the string, matching writeToParcel.
	 */
	public AYSmishingRegularItem(Parcel source) {
		super(source);
		regular = source.readString();
	}

	public AYSmishingRegularItem(String regular) {
		this.regular = regular;
	}

	/**
	 * newArray throws, so only single items can be read from a Parcel.
	 */
	public static final Parcelable.Creator<AYSmishingRegularItem> CREATOR = new Parcelable.Creator<AYSmishingRegularItem>() {
		public AYSmishingRegularItem createFromParcel(Parcel source) {
			return new AYSmishingRegularItem(source);
		}

		public AYSmishingRegularItem[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getRegular() {
		return regular;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(regular);
	}
}
