package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.bradator.global.util.CursorToJsonConverter;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class SamsungCallLogSource implements CallLogSource {

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://logs/call");
    }

    @Override
    public String getTypeColumn() {
        return "logtype";
    }

    @Override
    public String getTextColumn() {
        return "m_content";
    }

    @Override
    public String getExtraColumn() {
        return null;
    }

    @Override
    public String[] getNameColumns() {
        return new String[]{"reject_flag"};
    }

    @Override
    public String[] getIdColumns() {
        return new String[]{"messageid"};
    }

    @Override
    public String[] mapType(String type, String msgtype, String extType) {
        // An empty or null type gives null, so parseCursor returns null when the "type" read
        // failed.
        if (StringUtil.isEmpty(type)) {
            return null;
        }

        // Call types "10", "4" and "6" become "5", and others pass through unchanged.
        String returnType = type.equals("10") || type.equals("4") || type.equals("6") ? "5" : type;
        String returnMsgType = "";

        // logtype "200" gives message type "3", "300" gives "2", "500" gives "4", and anything
        // else, including empty, gives "1". For example, type "6" with logtype "300" gives
        // {"5","2"}.
        if (!StringUtil.isEmpty(msgtype)) {
            if ("200".equals(msgtype)) {
                returnMsgType = "3";
            } else if ("300".equals(msgtype)) {
                returnMsgType = "2";
            } else if ("500".equals(msgtype)) {
                returnMsgType = "4";
            } else {
                returnMsgType = "1";
            }
        } else {
            returnMsgType = "1";
        }
        return new String[]{returnType, returnMsgType};
    }

    @Override
    public String getSelection(Context context, int currentTab) {
        String where = null;
        // Tabs 1-3 exclude logtype 200/300 and tabs 6-8 keep only those two codes. Tabs -1, 0 and
        // any unknown tab return null, meaning no filter.
        switch (currentTab) {
            case -1:
            case 0:
                break;
            case 1:
                where = "logtype NOT IN('200', '300')";
                break;
            case 2:
                where = "logtype NOT IN('200', '300') AND type = 2";
                break;
            case 3:
                where = "logtype NOT IN('200', '300') AND type = 1";
                break;
            case 4:
                where = "type = 3";
                break;
            // Tab 5 matches either the reject_flag column or the call types that mapType collapses
            // to "5".
            case 5:
                where = "reject_flag = 1 OR " + CallLog.Calls.TYPE + " IN (4, 5, 6, 10)";
                break;
            case 6:
                where = "logtype IN('200', '300')";
                break;
            case 7:
                where = "logtype IN('200', '300') AND type = 2";
                break;
            case 8:
                where = "logtype IN('200', '300') AND type = 1";
                break;
            default:
                return null;
        }
        return where;
    }

    @Override
    public String[] parseCursor(Cursor cursor) {
        if (cursor != null) {
            String type = "";
            String msgtype = "";
            String extType = "";
            try {
                // A failure is logged, and the fields not yet read stay "", which makes mapType
                // return null if type was not read.
                type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                if (getTypeColumn() != null) {
                    msgtype = CursorToJsonConverter.getColumnValue(cursor, getTypeColumn());
                }
                if (getExtraColumn() != null) {
                    extType = CursorToJsonConverter.getColumnValue(cursor, getExtraColumn());
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            String[] retArr = mapType(type, msgtype, extType);
            if (retArr != null && retArr.length > 1) {
                return retArr;
            }
        }
        return null;
    }
}
