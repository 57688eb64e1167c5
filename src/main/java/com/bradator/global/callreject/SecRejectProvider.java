/*
 * Points at a blocked-number table chosen by API level. On N (24) and up it uses the platform
 * BlockedNumberContract table and its original-number column. Below that it uses a phone-settings
 * provider with "reject_number". The id, match and checked column names are fixed, and the body
 * column is empty.
 */
package com.bradator.global.callreject;

import android.net.Uri;
import android.os.Build;
import android.provider.BlockedNumberContract;

public class SecRejectProvider implements RejectProvider {

    @Override
    public Uri getContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return BlockedNumberContract.BlockedNumbers.CONTENT_URI;
        } else {
            // (삼성 등) 
            return Uri.parse("content://com.android.phone.callsettings/reject_num");
        }
    }

    @Override
    public String getNumberColumn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER;
        } else {
            return "reject_number";
        }
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String getBodyColumn() {
        return "";
    }

    @Override
    public String getMatchColumn() {
        return "reject_match";
    }

    @Override
    public String getCheckedColumn() {
        return "reject_checked";
    }
}
