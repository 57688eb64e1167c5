/*
 * Adds no behavior or state; it only fixes the ContentResolver that a subclass's startQuery,
 * startInsert and similar calls run against.
 */
package com.android.common.content.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * Base of the app's provider queries: an AsyncQueryHandler whose subclasses run their queries on
 * its worker thread and receive the results on the thread that created them.
 */
public abstract class BaseQueryHandler extends AsyncQueryHandler {

    public BaseQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
