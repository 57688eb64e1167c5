/*
 * Works out which blocked-number provider the device answers and stores the result as the block
 * key set. It probes the provider behind SecRejectProvider first, then the one behind
 * LgRejectProvider. A provider counts only if its query returns a non-null cursor whose JSON form
 * is non-empty.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;

import org.json.JSONObject;

public class RejectSourceChecker {

    public static void detectSource(Context context) {
        // 결과는 key set 으로 저장 ("SEC" / "LGE" / "" = 미설정).
        AppSettings.getInstance().setBlockKeySet(context, "");

        // The first probe wins. On API 24 and up both providers return the same BlockedNumbers
        // URI, so the first probe decides the result there.
        JSONObject secData = queryRow(context, new SecRejectProvider());
        if (secData != null && secData.length() > 0) {
            AppSettings.getInstance().setBlockKeySet(context, "SEC");
            return;
        }

        JSONObject lgeData = queryRow(context, new LgRejectProvider());
        if (lgeData != null && lgeData.length() > 0) {
            AppSettings.getInstance().setBlockKeySet(context, "LGE");
        }

        // 둘 다 아니면 key set 은 "" 로 남음.
    }

    /**
     * Returns null if the query throws or yields no cursor. Otherwise it returns JsonUtil's
     * conversion of the cursor and then closes the cursor.
     */
    private static JSONObject queryRow(Context context, RejectProvider provider) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(provider.getContentUri(), null, null, null, null);
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        if (cursor == null) {
            return null;
        }

        JSONObject data = JsonUtil.cursorToJson(cursor);
        if (cursor != null) {
            cursor.close();
        }

        return data;
    }
}
