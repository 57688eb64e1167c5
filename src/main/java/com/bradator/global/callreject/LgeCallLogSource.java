/*
 * Maps the standard call log into a pair of type codes and builds type filters for each tab.
 * parseCursor reads the row's "type" and, on API 23 and up, its optional "lg_type" column. It
 * feeds that value to mapType as the type argument, and mapType returns {callType, messageType}
 * from a fixed numeric table. getSelection builds a "type IN (...)" clause from arrays in
 * CallTypeTable. getIdColumns lets detection recognise this layout by its message-link id columns.
 */
package com.bradator.global.callreject;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;

import com.bradator.global.adapter.calllog.types.CallTypeTable;
import com.bradator.global.util.CursorToJsonConverter;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

public class LgeCallLogSource implements CallLogSource {

    @Override
    public Uri getContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    public String[] mapType(String type, String msgtype, String extType) {
        // Only the type argument drives the result; msgtype and extType are never read. Both
        // outputs start at "1", and any code not matched below, including an unparseable one,
        // keeps {"1", "1"}.
        int iType = NumberParser.parseInt(type);
        
        String returnType = "1";
        String returnMsgType = "1";

        // The bounds are exclusive, so the range is 811 to 825. Inside it the message type
        // defaults to "2". For example, 815 gives {"1","2"}, 813 gives {"2","2"}, 819 gives
        // {"2","3"} and 820 gives {"1","3"}.
        if (iType > 810 && iType < 826) {
            // 811~825 범위
            returnMsgType = "2";
            switch (iType) {
                case 813:
                    returnType = "2";
                    returnMsgType = "2";
                    break;
                case 819:
                    returnType = "2";
                    returnMsgType = "3";
                    break;
                case 820:
                case 821:
                    returnMsgType = "3";
                    break;
                default:
                    break;
            }
        } else {
            // 그 외 범위
            switch (iType) {
            // Outside that range, codes set the call type, the message type or both. For example,
            // 6 gives {"2","4"}, 8 gives {"5","4"} and 6504 gives {"5","1"}.
            case 2:
            case 4:
            case 6502:
                returnType = "2";
                break;

            case 3:
            case 4004:
            case 6503:
                returnType = "3";
                break;

            case 5:
                returnMsgType = "4";
                break;

            case 6:
                returnType = "2";
                returnMsgType = "4";
                break;

            case 7:
                returnType = "3";
                returnMsgType = "4";
                break;

            case 8:
                returnType = "5";
                returnMsgType = "4";
                break;

            case 10:
            case 6504:
                returnType = "5";
                break;

            default:
                // 1, 16 포함
                break;
            }
        }

        return new String[]{returnType, returnMsgType};
    }

    @Override
    public String[] getNameColumns() {
        return null;
    }

    @Override
    public String[] getIdColumns() {
        // The order matters to RejectSourceManager.findColumnIndex, which takes the first of these
        // found above index 0.
        return new String[]{"msg_link_id", "message_id"};
    }

    @Override
    public String getTypeColumn() {
        return null;
    }

    @Override
    public String getTextColumn() {
        return "msg_link_text";
    }

    @Override
    public String getExtraColumn() {
        return null;
    }

    @Override
    public String getSelection(Context context, int currentTab) {
        // Tabs -1 and 0 leave where null, meaning no filter. Any tab outside -1..8 also returns
        // null.
        String where = null;
        switch (currentTab) {
            case -1:
            case 0:
                break;
            case 1:
                // Tab 1 joins both arrays into one IN list. Every incoming entry gets a trailing
                // ", " because the outgoing entries follow; for example, incoming {1} and outgoing
                // {2, 3} give "type IN (1, 2, 3)".
                StringBuffer typeStr1 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.incomingTypes.length; i++) {
                    typeStr1.append(CallTypeTable.incomingTypes[i]).append(", ");
                }
                for (int i = 0; i < CallTypeTable.outgoingTypes.length; i++) {
                    typeStr1.append(CallTypeTable.outgoingTypes[i]);
                    if (i != CallTypeTable.outgoingTypes.length - 1) {
                        typeStr1.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr1.toString() + ")";
                break;
            case 2:
                StringBuffer typeStr2 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.outgoingTypes.length; i++) {
                    typeStr2.append(CallTypeTable.outgoingTypes[i]);
                    if (i != CallTypeTable.outgoingTypes.length - 1) {
                        typeStr2.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr2.toString() + ")";
                break;
            case 3:
                StringBuffer typeStr3 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.incomingTypes.length; i++) {
                    typeStr3.append(CallTypeTable.incomingTypes[i]);
                    if (i != CallTypeTable.incomingTypes.length - 1) {
                        typeStr3.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr3.toString() + ")";
                break;
            case 4:
                StringBuffer typeStr4 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.missedTypes.length; i++) {
                    typeStr4.append(CallTypeTable.missedTypes[i]);
                    if (i != CallTypeTable.missedTypes.length - 1) {
                        typeStr4.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr4.toString() + ")";
                break;
            case 5:
                StringBuffer typeStr5 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.rejectedTypes.length; i++) {
                    typeStr5.append(CallTypeTable.rejectedTypes[i]);
                    if (i != CallTypeTable.rejectedTypes.length - 1) {
                        typeStr5.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr5.toString() + ")";
                break;
            case 6:
                StringBuffer typeStr6 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.messageTypes.length; i++) {
                    typeStr6.append(CallTypeTable.messageTypes[i]);
                    if (i != CallTypeTable.messageTypes.length - 1) {
                        typeStr6.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr6.toString() + ")";
                break;
            case 7:
                StringBuffer typeStr7 = new StringBuffer();
                // getSentMessageTypes() is called on every loop pass, both for the length and for
                // each element.
                for (int i = 0; i < CallTypeTable.getSentMessageTypes().length; i++) {
                    typeStr7.append(CallTypeTable.getSentMessageTypes()[i]);
                    if (i != CallTypeTable.getSentMessageTypes().length - 1) {
                        typeStr7.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr7.toString() + ")";
                break;
            case 8:
                StringBuffer typeStr8 = new StringBuffer();
                for (int i = 0; i < CallTypeTable.getReceivedMessageTypes().length; i++) {
                    typeStr8.append(CallTypeTable.getReceivedMessageTypes()[i]);
                    if (i != CallTypeTable.getReceivedMessageTypes().length - 1) {
                        typeStr8.append(", ");
                    }
                }
                where = CallLog.Calls.TYPE + " IN (" + typeStr8.toString() + ")";
                break;
            default:
                return null;
        }
        return where;
    }

    @Override
    public String[] parseCursor(Cursor cursor) {
        String extType = "";
        if (cursor != null) {
            String type = "";
            String msgtype = "";
            try {
                type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                // getNameColumns returns null here, so extType stays "" unless that method
                // changes.
                if (getNameColumns() != null) {
                    extType = CursorToJsonConverter.getFirstColumnValue(cursor, getNameColumns());
                }

                // lg_type is only consulted on API 23 (M) and up. A missing or empty lg_type falls
                // back to the plain type value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int lgTypeIdx = cursor.getColumnIndex("lg_type");
                    if (lgTypeIdx > -1) {
                        msgtype = cursor.getString(lgTypeIdx);
                        if (StringUtil.isEmpty(msgtype)) {
                            msgtype = type;
                        }
                    } else {
                        msgtype = type;
                    }
                } else {
                    msgtype = type;
                }

                // A name-column value of "1" together with message type "1" is rewritten to "5",
                // which mapType turns into {"1","4"}.
                if (!StringUtil.isEmpty(extType) && extType.equals("1") && msgtype.equals("1")) {
                    msgtype = "5";
                }
            } catch (Exception e) {
                LogUtil.logException(e);
                // This uses whatever type was read before the failure; it is "" if reading "type"
                // itself threw.
                msgtype = type;
            }

            // lg_type 값(없으면 type)을 기준으로 변환
            String[] retArr = mapType(msgtype, null, null);
            // mapType always returns two elements, so a non-null cursor always gets a pair; only a
            // null cursor yields null.
            if (retArr != null && retArr.length > 1) {
                return retArr;
            }
        }
        return null;
    }
}
