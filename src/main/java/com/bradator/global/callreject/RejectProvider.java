/*
 * Describes a blocked-number table: its content URI and the column names to read.
 */
package com.bradator.global.callreject;

import android.net.Uri;

public interface RejectProvider {
    Uri getContentUri();
    String getNumberColumn();
    String getIdColumn();
    String getBodyColumn();
    String getMatchColumn();
    String getCheckedColumn();
}
