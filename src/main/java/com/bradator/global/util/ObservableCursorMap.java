package com.bradator.global.util;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Observable store of content from a database cursor.
 * Provides key based access to the cursor data
 * and supports auto-update the cursor through {@link android.content.ContentObserver}.
 * 
 * When the auto update is on and no observers are registered, the first
 * {@link #getRow(String)} call after a data change refreshes the data. This makes sure
 * the data is not refreshed more than when it is accessed by the app.
 * 
 * NOTE:
 * You need to keep track of instances of this class
 * because it holds a resource on the database cursor.
 * Call {@link #close()} when ready for this instance to be destroyed.
 * As an extra safeguard, it'll be called when the garbage collection
 * runs {@link #finalize()}.
 * 
 * Example:
 * <code>
 *     Loader<Cursor> loader = new CursorLoader(context, Uri, projection, selection, selectionArgs, sortOrder);
 *     ObservableCursorMap keyedCursor = new ObservableCursorMap(loader.loadInBackground(), "cursor key col name", true, null);
 *     keyedCursor.addObserver(this);
 * </code>
 */
public class ObservableCursorMap extends Observable {
    private volatile Cursor cursor;
    private int keyColumnIndex;
    private String[] columnNames;
    private Handler handler = null;
    private ContentObserver observer;
    private boolean observing = false;
    private Map<String, ContentValues> rows = null;
    private boolean stale = false;
    
    /**
     * When observing, rows are loaded lazily on the first getRow or getRows call; otherwise they
     * are filled here. The key column must exist, or getColumnIndexOrThrow throws.
     */
    public ObservableCursorMap(Cursor cursor, String keyColumnName, boolean observing, Handler handler) {
        this.cursor = cursor;
        this.columnNames = this.cursor.getColumnNames();
        this.keyColumnIndex = this.cursor.getColumnIndexOrThrow(keyColumnName);
        this.handler = handler;

        setObserving(observing);
        if (!observing)
            fillRows(cursor);
    }
    
    /**
     * Start or stop content observer.
     * When true, the cursor will be registered on the ContentResolver as an observer
     * and the data is marked stale, so {@link #getRow(String)} will refresh it.
     * When false, unregister the observer if registered.
     * @param observing
     */
    public void setObserving(boolean observing) {
        if (observing == this.observing)
            return;
        this.observing = observing;
        if (!this.observing) {
            cursor.unregisterContentObserver(observer);
            observer = null;
        }
        else {
            if (handler == null) {
                handler = new Handler();
            }
            if (observer == null) {
                // With observers registered, the data is refreshed at once so they are notified.
                // With none, it is only marked stale and the work waits for the next access.
                observer = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (countObservers() != 0)
                            requery();
                        else
                            stale = true;
                    }
                };
            }
            cursor.registerContentObserver(observer);

            // Marking the data stale makes the first access load it.
            stale = true;
        }
    }
    
    /**
     * Get the ContentValues representing the row referenced by <code>key</code>.
     * If the cursor is stale, this call will refresh the data.
     * @param key
     * @return Content values of the row selected by the key. <code>null</code> if not found.
     */
    public synchronized ContentValues getRow(String key) {
        if (stale)
            requery();
        return rows.get(key);
    }
    
    /**
     * Refresh the data stored by this instance.
     * This should rarely be called since it's normally triggered by the ContentObserver.
     */
    public void requery() {
        // The volatile field is read once. After close it is null, and this method returns without
        // changing anything.
        Cursor toClose = cursor;
        if (toClose == null)
            return;
        
        // stale is cleared before requery, so if requery fails the rows keep their old contents
        // and the next access does not retry.
        stale = false;
        
        if (!toClose.requery())
            return;
        
        fillRows(toClose);
        
        setChanged();
        notifyObservers();
    }

    // Keys are the key column values with '-' removed.
    private synchronized void fillRows(Cursor cursor) {
        // The previous row count is used only as a capacity hint.
        int hint = rows != null ? rows.size() : 0;
        rows = new HashMap<String, ContentValues>(hint);
        while (cursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            for (int i = 0; i < columnNames.length; i++) {
                if (i == keyColumnIndex)
                    continue;
                cv.put(columnNames[i], cursor.getString(i));
            }

            rows.put(cursor.getString(keyColumnIndex).replaceAll("-", ""), cv);
        }
    }
    
    /**
     * Get a map of key to row {@link ContentValues}.
     * If the cursor is stale, this call will refresh the data.
     */
    public synchronized Map<String, ContentValues> getRows() {
        if (stale)
            requery();
        return rows;
    }
    
    public synchronized void close() {
        if (observer != null) {
            cursor.unregisterContentObserver(observer);
            observer = null;
        }
        cursor.close();
        cursor = null;
    }
    
    @Override
    protected void finalize() throws Throwable {
        // close runs only while the cursor is still open, so an instance that was already closed
        // is not closed again here.
        if (cursor != null)
            close();
        super.finalize();
    }
}
