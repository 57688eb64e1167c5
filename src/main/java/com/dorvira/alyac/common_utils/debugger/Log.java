/*
 * Output end of DebugLog. The debug switch is fixed per instance, so changing it means building a
 * new Log and handing it to DebugLog.setDebug.
 */
package com.dorvira.alyac.common_utils.debugger;

import android.content.Context;

/**
 * The output DebugLog writes through: android.util.Log, on only when built with debug true.
 * A null tag is replaced by the package name of the given context.
 */
public class Log {
    private final String mDefaultTag;
    private final boolean mIsDebug;

    public Log(Context context, boolean isDebug) {
        mDefaultTag = context.getPackageName();
        mIsDebug = isDebug;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public void print(int priority, String tag, String msg) {
        if (mIsDebug) {
            // String.valueOf makes a null message print as "null" instead of reaching println as
            // null.
            android.util.Log.println(priority, tag != null ? tag : mDefaultTag, String.valueOf(msg));
        }
    }
}
