/*
 * Holds one regular-expression string for the smishing exception table and parcels it after the
 * base class's fields.
 */
package com.dorvira.alyac.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alyac.database.AYBigTableDataBase;

public class AYSmishingExRegularItem extends AYBigTableDataBase {

	private String exRegular;

	public static final String TableName = "AYSmishingExRegularItem";

	/**
	 * The base class reads its fields first, so this string must come after them, matching
	 * writeToParcel.
	 */
	public AYSmishingExRegularItem(Parcel source) {
		super(source);
		exRegular = source.readString();
	}

	public AYSmishingExRegularItem(String exRegular) {
		this.exRegular = exRegular;
	}

	/**
	 * newArray throws, so only single items can be read from a Parcel.
	 */
	public static final Parcelable.Creator<AYSmishingExRegularItem> CREATOR = new Parcelable.Creator<AYSmishingExRegularItem>() {
		public AYSmishingExRegularItem createFromParcel(Parcel source) {
			return new AYSmishingExRegularItem(source);
		}

		public AYSmishingExRegularItem[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getExRegular() {
		return exRegular;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(exRegular);
	}
}
