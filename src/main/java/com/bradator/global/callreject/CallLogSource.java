package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Per-device call-log source: content URI, selection predicate, and cursor row → call-type mapping. */
public interface CallLogSource {
    Uri getContentUri();
    /**
     * Tabs -1 and 0, and unknown tabs, return null, meaning no filter.
     */
    String getSelection(Context context, int currentTab);
    /**
     * Returns {type, msgType}, or null.
     */
    String[] parseCursor(Cursor cursor);
    String[] mapType(String type, String msgtype, String extType);
    String[] getNameColumns();
    String[] getIdColumns();
    String getTypeColumn();
    String getTextColumn();
    String getExtraColumn();
}
