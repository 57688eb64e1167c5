/*
 * Wraps a cursor and presents one extra column, appended after the wrapped columns, whose value is
 * the same extraValue on every row. Positioning, row count and observer registration are delegated
 * to the wrapped cursor. Each typed getter returns extraValue when asked for the index equal to
 * the wrapped column count. Once the wrapped cursor is null or closed, the wrapper reports no
 * rows, a lone "_id" column, and null, 0 or false from its getters.
 */
package com.android.cache;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;

import com.android.common.io.CursorCloser;

public class ExtraColumnCursor extends AbstractCursor {
    private final Cursor cursor;
    private final String extraColumnName;
    private final Object extraValue;

    public ExtraColumnCursor(Cursor cursor,
                             String extraColumnName,
                             Object extraValue) {
        this.cursor = cursor;
        this.extraColumnName = extraColumnName;
        this.extraValue = extraValue;
    }

    @Override
    public int getCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public String[] getColumnNames() {
        // For wrapped columns {_id, number} this returns {_id, number, extraColumnName}.
        // AbstractCursor.getColumnIndex searches this array, so the extra column resolves to index
        // 2.
        if (cursor != null && !cursor.isClosed()) {
            String[] names = cursor.getColumnNames();
            int length = names.length;
            String[] cumulativeNames = new String[length + 1];
            System.arraycopy(names, 0, cumulativeNames, 0, length);
            cumulativeNames[length] = this.extraColumnName;
            return cumulativeNames;
        }
        return new String[]{"_id"};
    }

    @Override
    public String getString(int index) {
        if (cursor != null && !cursor.isClosed()) {
            // The extra column's index equals the wrapped cursor's column count; any other index
            // goes to the wrapped cursor unchanged.
            if (index == cursor.getColumnCount()) {
                return (String) this.extraValue;
            }
            return cursor.getString(index);
        }
        return null;
    }

    @Override
    public short getShort(int column) {
        if (cursor != null && !cursor.isClosed()) {
            if (column == cursor.getColumnCount()) {
                // The cast requires extraValue to be a Short here, and likewise the matching boxed
                // type in each numeric getter. A null extraValue throws NullPointerException when
                // unboxed.
                return (Short) this.extraValue;
            }
            return cursor.getShort(column);
        }
        return 0;
    }

    @Override
    public int getInt(int column) {
        if (cursor != null && !cursor.isClosed()) {
            if (column == cursor.getColumnCount()) {
                return (Integer) this.extraValue;
            }
            return cursor.getInt(column);
        }
        return 0;
    }

    @Override
    public long getLong(int column) {
        if (cursor != null && !cursor.isClosed()) {
            if (column == cursor.getColumnCount()) {
                return (Long) this.extraValue;
            }
            return cursor.getLong(column);
        }
        return 0;
    }

    @Override
    public float getFloat(int column) {
        if (cursor != null && !cursor.isClosed()) {

            if (column == cursor.getColumnCount()) {
                return (Float) this.extraValue;
            }
            return cursor.getFloat(column);
        }
        return 0;
    }

    @Override
    public double getDouble(int column) {
        if (cursor != null && !cursor.isClosed()) {

            if (column == cursor.getColumnCount()) {
                return (Double) this.extraValue;
            }
            return cursor.getDouble(column);
        }
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        if (cursor != null && !cursor.isClosed()) {
            if (column == cursor.getColumnCount()) {
                // A null extraValue makes the extra column read as null on every row.
                return this.extraValue == null;
            }
            return cursor.isNull(column);
        }
        return false;
    }

    @Override
    public boolean onMove(int oldPosition,
                          int newPosition) {
        if (cursor != null && !cursor.isClosed()) {
            // AbstractCursor calls onMove after its own bounds check against getCount, and this
            // result decides whether the wrapper's move succeeds.
            return cursor.moveToPosition(newPosition);
        }
        return false;
    }

    @Override
    public void close() {
        // Closing the wrapper also closes the wrapped cursor, so the wrapper owns it once
        // constructed.
        CursorCloser.closeQuietly(cursor);
        super.close();
    }

    @Override
    public void registerContentObserver(final ContentObserver observer) {
        // Observers go straight to the wrapped cursor, so change notifications come from the
        // underlying data rather than from this wrapper.
        cursor.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
    }

}
