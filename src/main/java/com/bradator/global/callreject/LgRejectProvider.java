/*
 * Points at a blocked-number table chosen by API level. On API 24 and up it uses the platform
 * BlockedNumberContract table and its original-number column. Below that it uses a phone-app
 * provider whose number column is "number". The id, match and checked column names are fixed
 * strings, and the body column is empty.
 */
package com.bradator.global.callreject;

import android.net.Uri;
import android.os.Build;
import android.provider.BlockedNumberContract;

public class LgRejectProvider implements RejectProvider {

    @Override
    public Uri getContentUri() {
        // 24 is Build.VERSION_CODES.N, the same threshold SecRejectProvider uses, so on newer
        // devices both providers name the same table.
        if (Build.VERSION.SDK_INT >= 24) {
            return BlockedNumberContract.BlockedNumbers.CONTENT_URI;
        } else {
            // (LGE 등) 
            return Uri.parse("content://com.android.phone.CallRejectProvider/callreject");
        }
    }

    @Override
    public String getNumberColumn() {
        if (Build.VERSION.SDK_INT >= 24){
            return BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER;
        } else {
            return "number";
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
        return "match_condition";
    }

    @Override
    public String getCheckedColumn() {
        return "reject_checked";
    }
}
