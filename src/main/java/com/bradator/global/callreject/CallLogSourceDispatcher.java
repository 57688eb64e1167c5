/*
 * Returns the platform call-log URI and, when built, picks a per-manufacturer delegate by a
 * case-insensitive match on Build.MANUFACTURER. Only parseCursor forwards to that delegate. Every
 * other method answers for itself, and most return null; a null selection means the query has no
 * filter. With no delegate, parseCursor reads just the "type" column and returns it with a null
 * second element.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;

/** Manufacturer-dispatching CallLogSource; delegates parseCursor to the matching vendor source, otherwise returns the raw type column. */
public class CallLogSourceDispatcher implements CallLogSource {

    /**
     * Stays null for any manufacturer outside the three matched strings, which sends parseCursor
     * down its fallback path.
     */
    private CallLogSource delegate = null;

    public CallLogSourceDispatcher() {
        if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
            this.delegate = new SamsungCallLogSource();
        } else if ("LGE".equalsIgnoreCase(Build.MANUFACTURER)) {
            this.delegate = new LgeCallLogSource();
        } else if ("PANTECH".equalsIgnoreCase(Build.MANUFACTURER)) {
            this.delegate = new PantechCallLogSource();
        }
    }

    @Override
    public Uri getContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    public String getSelection(Context context, int op) {
        return null;
    }

    @Override
    public String[] parseCursor(Cursor cursor) {
        if (delegate != null) {
            return delegate.parseCursor(cursor);
        }
        // getColumnIndexOrThrow throws if the cursor has no "type" column; nothing here catches
        // that.
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        return new String[]{type, null};
    }

    @Override
    public String[] mapType(String type, String msgtype, String extType) {
        return null;
    }

    @Override
    public String[] getNameColumns() {
        return null;
    }

    @Override
    public String[] getIdColumns() {
        return null;
    }

    @Override
    public String getTypeColumn() {
        return null;
    }

    @Override
    public String getTextColumn() {
        return null;
    }

    @Override
    public String getExtraColumn() {
        return null;
    }
}
