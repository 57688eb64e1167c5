/*
 * Parcelable base carrying a table index, written first and read first, so subclasses append their
 * own fields after it in both directions.
 */
package com.dorvira.alyac.database;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AYBigTableDataBase implements Parcelable {
	private int tableIdx;

	public AYBigTableDataBase() {
	}

	public AYBigTableDataBase(Parcel in) {
		this.tableIdx = in.readInt();
	}

	public int getTableIdx() {
		return tableIdx;
	}

	public void setTableIdx(int tableIdx) {
		this.tableIdx = tableIdx;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.tableIdx);
	}


}
