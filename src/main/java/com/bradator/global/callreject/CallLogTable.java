/*
 * Names the content URIs and columns of one message table, so callers such as CallLogCollector can
 * query any vendor's table through the same methods.
 */
package com.bradator.global.callreject;

import android.net.Uri;

/**
 * The column map of a vendor's message table: where it is and which columns hold the message id,
 * sender, body, title, time, kind and the carrier's callback URL.
 */
public interface CallLogTable {
    Uri getContentUri();

    Uri getSimpleContentUri();

    String getIdColumn();

    String getDisplayColumn();

    String getMdnColumn();

    String getBodyColumn();

    String getTitleColumn();

    String getRegTimeColumn();

    String getMainTypeColumn();

    String getCallbackUrlColumn();
}
