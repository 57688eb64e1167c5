/*
 * Reads call-log and message rows from cursors, using a kind argument to choose columns. Kind 0
 * reads call-log columns such as number and type, kind 1 reads thread_id, address and body, and
 * kind 2 reads msg_box, thread_id and message text through PartDataCache. Column indexes per kind
 * are looked up on first use and kept in small arrays, so every cursor passed for one kind must
 * share a column layout. The constructor also resolves fixed call-log column indexes into public
 * fields, and the name-based getters read from the constructor's cursor rather than a cursor
 * argument.
 */
package com.android.calllog;

import android.content.Context;
import android.database.Cursor;

import com.android.cache.MessageNumberCache;
import com.android.cache.PartDataCache;
import com.bradator.global.callreject.CallLogSource;
import com.bradator.global.callreject.RejectSourceManager;
import com.bradator.global.domain.MMSData;
import com.bradator.global.util.CursorToJsonConverter;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.HashMap;

public final class CallLogCursorHelper {
    private final String logTag = "CallLogQueryHelper";

    /**
     * bindColumnIndexes reads this array by position, so reordering or inserting names changes
     * which field receives which index.
     */
    private final String[] columnNames = {
            "_id",
            "number",
            "date",
            "duration",
            "type",
            "countryiso",
            "voicemail_uri",
            "geocoded_location",
            "name",
            "numbertype",
            "numberlabel",
            "lookup_uri",
            "matched_number",
            "normalized_number",
            "photo_id",
            "formatted_number",
            "is_read",
            "presentation",
            "subscription_component_name",
            "subscription_id",
            "features",
            "data_usage",
            "transcription",
    };

    private HashMap<String, Integer> columnIndexCache = new HashMap<>();

    public int idColumn;
    public int numberColumn;
    public int dateColumn;
    public int durationColumn;
    public int typeColumn;
    public int countryIsoColumn;
    public int voicemailUriColumn;
    public int geocodedLocationColumn;
    public int nameColumn;
    public int numberTypeColumn;
    public int numberLabelColumn;
    public int lookupUriColumn;
    public int matchedNumberColumn;
    public int normalizedNumberColumn;
    public int photoIdColumn;
    public int formattedNumberColumn;
    public int isReadColumn;
    public int presentationColumn;
    public int subscriptionComponentColumn;
    public int subscriptionIdColumn;
    public int featuresColumn;
    public int dataUsageColumn;
    public int transcriptionColumn;
    public int extraColumn;

    private Cursor cursor;
    private CallLogSource parser;

    /**
     * One slot per kind 0, 1 and 2, with -1 meaning not yet looked up. A kind outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] idIndexes = {-1, -1, -1};
    int[] numberIndexes = {-1, -1, -1};
    int[] dateIndexes = {-1, -1, -1};
    int[] typeIndexes = {-1, -1, -1};
    int[] spareIndexes = {-1, -1, -1};

    public CallLogCursorHelper(Cursor cursor) {
        this.cursor = cursor;
        bindColumnIndexes(cursor);
    }

    public long readId(Cursor cursor, int kind) {
        // The test uses <= 0, so a cached index of 0 is looked up again on each call, giving the
        // same index.
        if (idIndexes[kind] <= 0) {
            int index = -1;
            if (kind == 0) {
                index = cursor.getColumnIndex("_id");
            } else if (kind == 1) {
                index = cursor.getColumnIndex("_id");
            } else if (kind == 2) {
                index = cursor.getColumnIndex("_id");
            }
            // A missing column stores -1, so the next call looks it up again.
            idIndexes[kind] = index;
        }

        return cursor.getLong(idIndexes[kind]);
    }

    public String readNumber(Cursor cursor, int kind) {
        if (numberIndexes[kind] < 0) {
            int index = -1;
            if (kind == 0) {
                index = cursor.getColumnIndex("number");
            } else if (kind == 1) {
                // Message kinds return thread_id here, not an address; readAddress supplies the
                // address.
                index = cursor.getColumnIndex("thread_id");
            } else if (kind == 2) {
                index = cursor.getColumnIndex("thread_id");
            }
            numberIndexes[kind] = index;
        }

        return cursor.getString(numberIndexes[kind]);
    }

    public String readAddress(Context context, Cursor cursor, int kind) {
        if (cursor == null) {
            return null;
        }

        int index;

        if (kind == 0) {
            index = cursor.getColumnIndex("number");
            // Only an index above 0 is read, so a column that is missing or found at index 0 falls
            // through to null.
            if (index > 0) {
                return cursor.getString(index);
            }
        } else if (kind == 1) {
            index = cursor.getColumnIndex("address");
            if (index > 0) {
                return cursor.getString(index);
            }
        } else if (kind == 2) {
            System.currentTimeMillis();

            int indexId = cursor.getColumnIndex("_id");
            int indexThread = cursor.getColumnIndex("thread_id");
            // Kind 2 resolves its address from the row's _id and thread_id through
            // MessageNumberCache.getContactName.
            return MessageNumberCache.getInstance().getContactName(context, cursor.getString(indexId), cursor.getString(indexThread), true);
        }

        return null;
    }

    public long readDate(Cursor cursor, int kind) {
        if (dateIndexes[kind] < 0) {
            int index = -1;
            if (kind == 0) {
                index = cursor.getColumnIndex("date");
            } else if (kind == 1) {
                index = cursor.getColumnIndex("date");
            } else if (kind == 2) {
                index = cursor.getColumnIndex("date");
            }
            dateIndexes[kind] = index;
        }

        long date = cursor.getLong(dateIndexes[kind]);

        // values in this range are seconds, convert them to milliseconds
        if (kind == 2 && date > 1000000000 && date < 9000000000L) {
            // For example, 1500000000 becomes 1500000000000. A millisecond value such as
            // 1500000000000 lies above 9000000000 and is left as is.
            date *= 1000;
        }

        return date;
    }

    public int readType(Cursor cursor, int kind) {
        if (typeIndexes[kind] < 0) {
            int index = -1;
            if (kind == 0) {
                index = cursor.getColumnIndex("type");
            } else if (kind == 1) {
                index = cursor.getColumnIndex("type");
            } else if (kind == 2) {
                // Kind 2 takes its type from msg_box instead of type.
                index = cursor.getColumnIndex("msg_box");
            }
            typeIndexes[kind] = index;
        }

        return cursor.getInt(typeIndexes[kind]);
    }

    public String[] readCountAndSubscription(Context context, Cursor cursor, int kind) {

        if (parser == null) {
            // The source is fetched once from RejectSourceManager and reused for later rows.
            parser = RejectSourceManager.getInstance().getSource(context);
        }
        int count = 0;
        String subscription = "0";

        if (kind == 0) {
            // The code uses [0] as the count and [1] as the subscription. A null or shorter result
            // leaves the count 0 and the subscription "0".
            String[] results = parser.parseCursor(cursor);
            if (results != null && results.length > 1) {
                subscription = results[1];
                if (StringUtil.isNumeric(results[0])) {
                    count = NumberParser.parseInt(results[0]);
                }

                // A non-numeric or zero count falls back to the row's type, so results {"x", "1"}
                // yield {type, "1"}.
                if (count < 1) {
                    count = readType(cursor, kind);
                }
            }
        } else {
            // Other kinds report the row's type in the count slot, with subscription "0".
            count = readType(cursor, kind);
        }

        return new String[]{String.valueOf(count), subscription};
    }

    public int readDirection(Context context, Cursor cursor, int kind) {
        String[] results = readCountAndSubscription(context, cursor, kind);
        // Passes three values to DataUtil.getCallLogIconCompact: whether the row is a message
        // (kind not 0), whether the subscription string equals "4", and the parsed count.
        return DataUtil.getCallLogIconCompact(kind != 0, "4".equals(results[1]), NumberParser.parseInt(results[0]));
    }

    public String readMessageText(Context context, Cursor cursor, int kind) {

        if (kind == 1) {
            // Reads body from the constructor's cursor at its current position, not from the
            // cursor argument.
            return getString("body");

        } else if (kind == 2) {
            // Kind 2 text comes from the MMSData that PartDataCache returns for the constructor
            // cursor's _id; a null lookup gives null.
            MMSData data = PartDataCache.getInstance().getPartData(context, String.valueOf(getLong("_id")));
            if (data != null) {
                return data.getText();
            }
        }

        return null;
    }

    public int readSimId(Cursor cursor) {
        // The first matching column among the candidate names supplies the value, parsed with -1
        // passed as the fallback.
        return NumberParser.parseInt(CursorToJsonConverter.getFirstColumnValue(cursor, new String[]{
                "simid",
                "sim_id",
                "sub_id"}), -1);
    }

    public String readSubscriptionId(Cursor cursor) {
        return CursorToJsonConverter.getFirstColumnValue(cursor, new String[]{
                "subscription_id"});
    }

    public int readSimSlot(Cursor cursor) {
        return NumberParser.parseInt(CursorToJsonConverter.getFirstColumnValue(cursor, new String[]{
                "sim_slot",
                "slot",
                "simslot",
                "simSlot",
                "sim_slot",
                "slotIdx"
        }), -1);
    }

    public void bindColumnIndexes(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        this.idColumn = cursor.getColumnIndex(columnNames[0]);
        this.numberColumn = cursor.getColumnIndex(columnNames[1]);
        this.dateColumn = cursor.getColumnIndex(columnNames[2]);
        this.durationColumn = cursor.getColumnIndex(columnNames[3]);
        this.typeColumn = cursor.getColumnIndex(columnNames[4]);
        this.countryIsoColumn = cursor.getColumnIndex(columnNames[5]);
        this.voicemailUriColumn = cursor.getColumnIndex(columnNames[6]);
        this.geocodedLocationColumn = cursor.getColumnIndex(columnNames[7]);
        this.nameColumn = cursor.getColumnIndex(columnNames[8]);

        // Any name missing from the cursor leaves its field at -1, as returned by getColumnIndex.
        this.subscriptionIdColumn = cursor.getColumnIndex(columnNames[19]);

        this.numberTypeColumn = cursor.getColumnIndex(columnNames[9]);
        this.numberLabelColumn = cursor.getColumnIndex(columnNames[10]);
        this.lookupUriColumn = cursor.getColumnIndex(columnNames[11]);
        this.matchedNumberColumn = cursor.getColumnIndex(columnNames[12]);
        this.normalizedNumberColumn = cursor.getColumnIndex(columnNames[13]);
        this.photoIdColumn = cursor.getColumnIndex(columnNames[14]);
        this.formattedNumberColumn = cursor.getColumnIndex(columnNames[15]);
        this.isReadColumn = cursor.getColumnIndex(columnNames[16]);
        this.presentationColumn = cursor.getColumnIndex(columnNames[17]);
        this.subscriptionComponentColumn = cursor.getColumnIndex(columnNames[18]);

        this.featuresColumn = cursor.getColumnIndex(columnNames[20]);
        this.dataUsageColumn = cursor.getColumnIndex(columnNames[21]);
        this.transcriptionColumn = cursor.getColumnIndex(columnNames[22]);
    }

    /**
     * Looked up on every call, unlike the cached per-kind indexes.
     */
    private int columnIndexOf(String aColumnName) {
        if (cursor == null) {
            return -1;
        }
        return cursor.getColumnIndex(aColumnName);
    }

    public String getStringAt(int index) {
        // A negative index, including -1 from a missing column, returns null instead of reading
        // the cursor.
        if (cursor == null || index < 0) {
            return null;
        }

        return cursor.getString(index);
    }

    public String getString(String aName) {
        if (cursor == null) {
            return null;
        }

        return getStringAt(columnIndexOf(aName));
    }

    public int getIntAt(int index) {
        // A missing column reads as 0, which callers cannot tell apart from a stored 0.
        if (cursor == null || index < 0) {
            return 0;
        }

        return cursor.getInt(index);
    }

    public int getInt(String aName) {
        if (cursor == null) {
            return 0;
        }

        return getIntAt(columnIndexOf(aName));
    }

    public long getLongAt(int index) {
        if (cursor == null || index < 0) {
            return 0;
        }

        return cursor.getLong(index);
    }

    public long getLong(String aName) {
        if (cursor == null) {
            return 0;
        }

        return getLongAt(columnIndexOf(aName));
    }
}
