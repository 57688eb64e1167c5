/*
 * Stores Parcelable items in one SQLite table and rebuilds them. The constructor makes sure the
 * table exists. pushDataWithBeginTransaction flattens an item into a Parcel and inserts its bytes,
 * then writes the new row key back into the item. getData walks the rows in key order and rebuilds
 * each one by reflection from its stored class name. convertor turns the resulting base-typed list
 * into a typed one.
 */
package com.dorvira.alyac.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table of the big-table store: each row holds one AYBigTableDataBase item, kept as its
 * class name and its Parcel bytes, in insertion order. The row key becomes the item's tableIdx.
 */
public class AYBigTableTable {
	public static final String KEY = "idx";
	public static final String CLASS = "class";
	public static final String DATA = "data";

	private final String name;
	private final IAYObtainDB db;

	public AYBigTableTable(String name, IAYObtainDB db) {
		this.name = name;
		this.db = db;
		// The table is created when the object is built, so the reads and writes below can assume
		// it exists.
		db.createTableDiscardException(name, KEY);
	}

	/**
	 * Runs inside the transaction the caller began (AYBigTableDB.beginTransaction).
	 */
	public void deleteAllWithBeginTransaction() {
		// Null where-clause and arguments make SQLite delete every row; the autoincrement counter
		// is kept, so later keys do not restart.
		db.getDB().delete("\"" + name + "\"", null, null);
	}

	public void pushDataWithBeginTransaction(AYBigTableDataBase data) {
		// The Parcel comes from the platform pool and goes back in finally, even when writing or
		// inserting throws.
		Parcel parcel = Parcel.obtain();
		try {
			data.writeToParcel(parcel, 0);
			ContentValues values = new ContentValues();
			values.put(CLASS, data.getClass().getName());
			values.put(DATA, parcel.marshall());
			// insertOrThrow throws on failure instead of returning -1, so an item never receives a
			// bogus index; the long row id is narrowed to int.
			data.setTableIdx((int) db.getDB().insertOrThrow("\"" + name + "\"", null, values));
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Rows in insertion order; the caller closes the cursor.
	 */
	public Cursor getCursor() {
		// Sorting on the ascending autoincrement key returns rows in the order they were pushed.
		return db.getDB().query("\"" + name + "\"", new String[]{KEY, CLASS, DATA}, null, null, null, null, KEY);
	}

	public List<AYBigTableDataBase> getData() {
		List<AYBigTableDataBase> items = new ArrayList<AYBigTableDataBase>();
		Cursor cursor = getCursor();
		try {
			while (cursor.moveToNext()) {
				items.add(dispatchBaseData(cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * Rebuilds the item of the cursor's current row through its class's CREATOR.
	 */
	public AYBigTableDataBase dispatchBaseData(Cursor cursor) {
		byte[] bytes = cursor.getBlob(cursor.getColumnIndexOrThrow(DATA));
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data, so it must be reset to 0
			// before the creator reads anything.
			parcel.setDataPosition(0);
			// The stored name comes from getClass().getName(), so the class must still exist under
			// that name and expose a static CREATOR field; otherwise a reflective exception is
			// thrown and wrapped below.
			Parcelable.Creator<?> creator = (Parcelable.Creator<?>) Class.forName(cursor.getString(cursor.getColumnIndexOrThrow(CLASS)))
					.getField("CREATOR").get(null);
			AYBigTableDataBase item = (AYBigTableDataBase) creator.createFromParcel(parcel);
			item.setTableIdx(cursor.getInt(cursor.getColumnIndexOrThrow(KEY)));
			return item;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot rebuild a row of " + name, e);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Casts the items of getData() to the table's item class.
	 */
	public static class convertor<T> {
		@SuppressWarnings("unchecked")
		public List<T> getData(List list) {
			List<T> items = new ArrayList<T>(list.size());
			for (Object item : list) {
				// Because of erasure the cast is not checked here; an element of the wrong type
				// only fails with ClassCastException when the caller uses it as T.
				items.add((T) item);
			}
			return items;
		}
	}
}
