/*
 * Maps the standard call log to {callType, messageType} pairs using the "msgtype" and "type_ex"
 * columns, and builds per-tab filters on msgtype and type. parseCursor reads type, msgtype and
 * type_ex from a row, then hands all three to mapType. For tab 5, getSelection needs a flag column
 * whose name varies by device. It probes the call log once for one of the name columns, stores the
 * name found in AppSettings, and reuses it afterwards.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CursorToJsonConverter;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class PantechCallLogSource implements CallLogSource {

    @Override
    public Uri getContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    public String[] mapType(String type, String msgtype, String extType) {
        // Call types "10", "4" and "6" collapse to "5", and every other type passes through. A
        // null type would throw here.
        String returnType = type.equals("10") || type.equals("4") || type.equals("6") ? "5" : type;
        String returnMsgType = "";
        // msgtype takes priority: "MMS" gives "3", "SMS" gives "2", and any other non-empty value
        // gives "1". For example, type "4" with msgtype "SMS" gives {"5","2"}.
        if (!StringUtil.isEmpty(msgtype)) {
            if ("MMS".equals(msgtype)) {
                returnMsgType = "3";
            } else if ("SMS".equals(msgtype)) {
                returnMsgType = "2";
            } else {
                returnMsgType = "1";
            }
        } else {
            // extType only matters when msgtype is empty; "3" gives message type "4", otherwise
            // "1".
            if (!StringUtil.isEmpty(extType) && "3".equals(extType)) {
                returnMsgType = "4";
            } else {
                returnMsgType = "1";
            }
        }
        return new String[]{returnType, returnMsgType};
    }

    @Override
    public String[] getNameColumns() {
        // These are the candidate names for the tab-5 flag column, tried through
        // CursorToJsonConverter.findColumnName.
        return new String[]{"reject", "feature"};
    }

    @Override
    public String[] getIdColumns() {
        return new String[]{"msgid"};
    }

    @Override
    public String getTypeColumn() {
        return "msgtype";
    }

    @Override
    public String getTextColumn() {
        return null;
    }

    @Override
    public String getExtraColumn() {
        return "type_ex";
    }

    @Override
    public String getSelection(Context context, int currentTab) {
        String where = null;
        // Tabs 1-3 exclude MMS/SMS rows and tabs 6-8 include only them. Within each group the
        // second and third tabs add type = 2 and type = 1. Tabs -1 and 0 return null, meaning no
        // filter.
        switch (currentTab) {
            case -1:
            case 0:
                break;
            case 1:
                where = "msgtype NOT IN('MMS', 'SMS')";
                break;
            case 2:
                where = "msgtype NOT IN('MMS', 'SMS') AND type = 2";
                break;
            case 3:
                where = "msgtype NOT IN('MMS', 'SMS') AND type = 1";
                break;
            case 4:
                where = "type = 3";
                break;
            case 5:
                // The stored key skips the probe query on later calls. An empty key triggers a
                // probe of the full call log.
                String rejectKey = AppSettings.getInstance().getCallLogEtcKeySet(context);
                if (StringUtil.isEmpty(rejectKey)) {
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(getContentUri(), null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                        rejectKey = CursorToJsonConverter.findColumnName(cursor, getNameColumns());
                    } catch (Exception e) {
                        // 조회 실패 시 기본 조건 사용
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Only a found name is saved, so a failed probe is retried on the next tab-5
                    // request. For example, a key "reject" gives "reject = 1 OR type IN (4, 5, 6,
                    // 10)".
                    if (!StringUtil.isEmpty(rejectKey)) {
                        AppSettings.getInstance().setCallLogEtcKeySet(context, rejectKey);
                        where = rejectKey + " = 1 OR " + CallLog.Calls.TYPE + " IN (4, 5, 6, 10)";
                    } else {
                        where = CallLog.Calls.TYPE + " IN (4, 5, 6, 10)";
                    }
                } else {
                    where = rejectKey + " = 1 OR " + CallLog.Calls.TYPE + " IN (4, 5, 6, 10)";
                }
                break;
            case 6:
                where = "msgtype IN('MMS', 'SMS')";
                break;
            case 7:
                where = "msgtype IN('MMS', 'SMS') AND type = 2";
                break;
            case 8:
                where = "msgtype IN('MMS', 'SMS') AND type = 1";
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
                // A failure here is logged and leaves the remaining fields at "", which mapType
                // treats as absent.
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
