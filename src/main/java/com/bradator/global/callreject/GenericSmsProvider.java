package com.bradator.global.callreject;

import android.net.Uri;

/**
 * SMS provider reading from content://sms/.
 */
public class GenericSmsProvider implements CallLogTable {

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://sms/");
    }

    @Override
    public Uri getSimpleContentUri() {
        // There is no alternate URI; callers get null.
        return null;
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String getDisplayColumn() {
        return "display";
    }

    @Override
    public String getMdnColumn() {
        return "mdn1st";
    }

    @Override
    public String getBodyColumn() {
        return "body";
    }

    @Override
    public String getTitleColumn() {
        return "title";
    }

    @Override
    public String getRegTimeColumn() {
        return "regtime";
    }

    @Override
    public String getMainTypeColumn() {
        // Both spare columns are empty strings, not null, so a null check alone will not skip
        // them.
        return "";
    }

    @Override
    public String getCallbackUrlColumn() {
        return "";
    }
}
