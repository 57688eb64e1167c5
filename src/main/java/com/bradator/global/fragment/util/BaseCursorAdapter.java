package com.bradator.global.fragment.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * CursorAdapter for RecyclerView
 * <p/>
 * 
 * @param <VH>
 *            RecyclerView.ViewHolder
 * 
 * 
 */
public abstract class BaseCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private final String tagName = getClass().getSimpleName();

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	protected final int viewTypeHeader = 0;
	protected final int viewTypeItem = 1;
	protected final int viewTypeInvalid = 2;

	protected Context context;
	/**
	 * ListView 용 Index 추가
	 */
	protected int headerCount = 0;
	/**
	 * Cursor 내용이 값이라면 0, Item 이라면 1
	 */
	protected String headerKey = "IsHeaderItem";
	protected String positionKey = "Item_position";

	protected Cursor cursor;
	protected int idColumnIndex;
	protected int selectedPosition;
	protected boolean cursorValid;

	public int lastPosition = 0;
	public int loadMode = 0;

	protected DataSetObserver changeObserver;

	/**
	 * @param cursor
	 *            The cursor from which to get the data.
	 */
	public BaseCursorAdapter(Context context, Cursor cursor, int headerCount) {
		this.context = context;
		this.cursor = cursor;
		this.cursorValid = (cursor != null);
		// A missing _id column gives -1 here. swapCursor uses getColumnIndexOrThrow instead.
		this.idColumnIndex = cursorValid ? this.cursor.getColumnIndex("_id") : -1;

		changeObserver = new CursorObserver();
		if (null != this.cursor) this.cursor.registerDataSetObserver(changeObserver);

		this.headerCount = headerCount;
	}

	public Cursor getCursor () {
		return cursor;
	}

	@Override
	public int getItemCount () {
		Cursor cursor = this.cursor;
		if (cursorValid && (null != cursor)) {
			// Header rows take positions 0 to headerCount - 1, so cursor row = position -
			// headerCount. With headerCount 2, position 2 reads row 0.
			return cursor.getCount() + headerCount;
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId (int position) {
		Cursor cursor = this.cursor;
		if (cursorValid && (null != cursor)) {
			// For header positions the row is negative, moveToPosition fails, and the id is 0.
			if (cursor.moveToPosition(position - headerCount)) {
				return cursor.getLong(idColumnIndex);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void setHasStableIds (boolean hasStableIds) {
		// The argument is ignored and stable ids are always on, so _id values must be unique.
		super.setHasStableIds(true);
	}

	public abstract void onBindViewHolder (VH viewHolder, Cursor cursor);

	@Override
	public void onBindViewHolder (VH viewHolder, int position) {
		if (!cursorValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}

		if (null == cursor) {
			return;
		}

		// 커서에 타입 기록
		Cursor cursor = this.cursor;
		try {
			// The row kind and adapter position are written into the cursor extras under headerKey
			// and positionKey for onBindViewHolder(VH, Cursor) to read. Any exception is only logged, and onBindViewHolder
			// still runs.
			if (cursor.getExtras() != null) {

				if (position <= headerCount - 1) {
					cursor.getExtras().putInt(headerKey, TYPE_HEADER);
				} else {
					if (!cursor.moveToPosition(position - headerCount)) {
						cursor.getExtras().putInt(headerKey, viewTypeInvalid);
						// Marks the row invalid, then throws. The catch below swallows the
						// exception, so onBindViewHolder(VH, Cursor) gets a cursor on an unmoved row.
						throw new IllegalStateException("couldn't move cursor to position " + (position - headerCount));
					}

					cursor.getExtras().putInt(headerKey, TYPE_ITEM);

				}

				cursor.getExtras().putInt(positionKey, position);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		onBindViewHolder(viewHolder, cursor);
	}

	private class CursorObserver extends DataSetObserver {

		@Override
		public void onChanged () {
			super.onChanged();
			// onChanged marks the cursor usable again. After onInvalidated, getItemCount returns 0
			// and onBindViewHolder throws.
			cursorValid = true;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated () {
			super.onInvalidated();
			cursorValid = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * Swap the current cursor with a new one, closing the old cursor if it is
	 * not the same as the new cursor.
	 * 
	 * @param newCursor
	 *            cursor to change to
	 */
	public void changeCursor (Cursor newCursor) {
		// The old cursor is closed only when it differs from the new one; swapCursor returns null
		// for the same cursor.
		Cursor oldCursor = swapCursor(newCursor);
		if (null != oldCursor) {
			oldCursor.close();
		}
	}

	/**
	 * Swap the current cursor to the new one and return the old one.
	 * 
	 * @param newCursor
	 *            cursor to change to
	 * 
	 * @return old cursor
	 */
	public Cursor swapCursor (Cursor newCursor) {
		// Passing the current cursor is a no-op: nothing is unregistered, closed or notified.
		if (newCursor == cursor) {
			return null;
		}

		Cursor oldCursor = cursor;
		if (null != oldCursor && null != changeObserver) {
			oldCursor.unregisterDataSetObserver(changeObserver);
		}

		cursor = newCursor;
		if (null != cursor) {
			if (null != changeObserver) {
				cursor.registerDataSetObserver(changeObserver);
			}
			// Throws IllegalArgumentException when the new cursor has no _id column. By then the
			// cursor is already assigned and observed.
			idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
			cursorValid = true;
			notifyDataSetChanged();
		} else {
			idColumnIndex = -1;
			cursorValid = false;
			notifyDataSetChanged();
		}
		// swapCursor does not close the old cursor; the caller owns it.
		return oldCursor;
	}

	public int getSelectedPosition () {
		return selectedPosition;
	}

	public void setSelectedPosition (int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
