/*
 * Loads recent entries from the call log, SMS and MMS providers asynchronously and gives the
 * caller one cursor that merges them by date. queryByType picks the sources for a numeric view
 * type, cancels earlier operations and bumps a generation counter. startSourceQuery builds each
 * provider's selection and submits it with the source number (0 calls, 1 SMS, 2 MMS) as the
 * operation token and the generation as the cookie. onQueryComplete drops stale results and tags
 * each cursor with a section column. Once every source the view type needs has arrived, it builds
 * the merged cursor and passes it to Callback. Other operations mark calls as not new or read,
 * fetch unread call ids, or fill the list from a local test table.
 */
package com.android.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.util.Log;

import com.android.cache.ExtraColumnCursor;
import com.android.cache.MessageNumberCache;
import com.android.cache.SortedMergeCursor;
import com.android.calllog.utils.PermissionHelper;
import com.android.common.content.permission.PermissionUtils;
import com.android.common.content.query.BaseQueryHandler;
import com.android.common.io.CursorCloser;
import com.bradator.global.adapter.calllog.types.CallTypeTable;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.TestRecent;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogQueryHandler extends BaseQueryHandler {

    /**
     * -1 means no type constraint: startSourceQuery adds a type clause only when type is greater
     * than this, and with no filter the call log still excludes voicemail entries.
     */
    public static final int NO_TYPE_FILTER = -1;
    /**
     * Matches every call log type except outgoing; only the call log branch of startSourceQuery
     * handles it, as a type != outgoing clause.
     */
    public static final int TYPE_NOT_OUTGOING = -101;

    private static final String TAG = "CallLogQueryHandler";

    /**
     * Row limit used whenever limit is zero or negative, for example the -1 stored by the
     * three-argument constructor.
     */
    private static final int DEFAULT_LIMIT = 10;

    private static final int TOKEN_RESERVED_157 = 157;

    /**
     * Tokens for the update and unread-id operations; they differ from the source tokens 0, 1 and
     * 2, which onQueryComplete treats as list results.
     */
    private static final int TOKEN_MARK_NOT_NEW = 55;

    private static final int TOKEN_MARK_READ = 56;

    private static final int TOKEN_RESERVED_57 = 57;

    private static final int TOKEN_RESERVED_58 = 58;

    private static final int TOKEN_UNREAD_IDS = 59;

    private static final int TOKEN_RESERVED_60 = 60;

    private final Context appContext;

    private final Callback callback;

    /**
     * Generation counter incremented by nextQueryToken for each list request and sent as the
     * cookie of every source query; a result whose cookie differs belongs to an older request and
     * is dropped.
     */
    private int queryToken;

    private int limit;

    /**
     * View type of the current request; it decides which sources are queried, whether
     * nextQueryToken closes the old cursors up front, and which loaded flags onQueryComplete waits
     * for.
     */
    private int queryType = 0;

    /**
     * Lower bound on entry date used by queryByTypeDefaults and queryByNumber; 0 or less adds no
     * date clause.
     */
    private long minDate = 0L;

    /**
     * Latest result of each source, wrapped with its section column; these stay open while a
     * merged cursor built from them is in use.
     */
    private Cursor callsCursor;

    private Cursor smsCursor;

    private Cursor mmsCursor;

    /**
     * Most recently built merged cursor; closeMergedCursor closes only this one.
     */
    private SortedMergeCursor mergedCursor;

    /**
     * Each flag is set when its source's result for the current generation arrives, and
     * nextQueryToken clears all three.
     */
    boolean callsLoaded = false;

    boolean smsLoaded = false;

    boolean mmsLoaded = false;

    public CallLogQueryHandler(Context context, ContentResolver contentResolver,
            Callback callback, int limit) {
        super(contentResolver);
        // Keeps the application context rather than the one passed in, so the handler does not
        // hold on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.limit = limit;
    }

    public void setLimit(int maxCount) {
        this.limit = maxCount;
    }

    public void setMinDate(long date) {
        this.minDate = date;
    }

    /**
     * Closes the merged cursor last handed to the callback; calling it again or before any load
     * does nothing.
     */
    public void closeMergedCursor() {
        if (mergedCursor != null && !mergedCursor.isClosed()) {
            mergedCursor.close();
        }
    }

    @Override
    protected Handler createHandler(Looper looper) {
        // Installs a worker that logs provider and database exceptions from background operations
        // instead of letting them escape.
        return new CallLogWorkerHandler(looper);
    }

    public CallLogQueryHandler(Context context, ContentResolver contentResolver, Callback callback) {
        // Stores -1 as the limit, which startSourceQuery replaces with DEFAULT_LIMIT.
        this(context, contentResolver, callback, NO_TYPE_FILTER);
    }

    public synchronized void queryByType(int type, long startTime, String focusNumber) {
        // Set before cancelPendingQueries and nextQueryToken, because nextQueryToken reads it to
        // decide whether to close the previous cursors.
        queryType = type;
        // Cancels the three source queries still in flight. Any result that has already been
        // posted is rejected by the token check in onQueryComplete.
        cancelPendingQueries();
        final int token = nextQueryToken();
        // Without the required permissions nothing is queried and the callback receives null.
        if (PermissionUtils.hasPermissions(appContext)) {
            switch (queryType) {
                case 0:
                    // Type 0 queries all three sources, and onQueryComplete waits for all of them
                    // before merging.
                    startSourceQuery(0, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    startSourceQuery(1, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    startSourceQuery(2, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    break;
                case 1:
                    startSourceQuery(0, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    break;
                case 2:
                    // Types 2 to 5 query only the call log, filtered to one call type each.
                    startSourceQuery(0, token, Calls.OUTGOING_TYPE, false, startTime, focusNumber);
                    break;
                case 3:
                    startSourceQuery(0, token, Calls.INCOMING_TYPE, false, startTime, focusNumber);
                    break;
                case 4:
                    startSourceQuery(0, token, Calls.MISSED_TYPE, false, startTime, focusNumber);
                    break;
                case 5:
                    startSourceQuery(0, token, Calls.REJECTED_TYPE, false, startTime, focusNumber);
                    break;
                case 6:
                    // Type 6 queries only SMS and MMS with no box filter.
                    startSourceQuery(1, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    startSourceQuery(2, token, NO_TYPE_FILTER, false, startTime, focusNumber);
                    break;
                case 7:
                    // In the Telephony provider, 2 and 1 are the sent and inbox values for both
                    // the SMS type and the MMS message box, so types 7 and 8 filter both sources
                    // the same way.
                    startSourceQuery(1, token, 2, false, startTime, focusNumber);
                    startSourceQuery(2, token, 2, false, startTime, focusNumber);
                    break;
                case 8:
                    startSourceQuery(1, token, 1, false, startTime, focusNumber);
                    startSourceQuery(2, token, 1, false, startTime, focusNumber);
                    break;
                case 77:
                    // Test mode: shows sample entries stored in the local database
                    DbHelper.getInstance(appContext).deleteTestRecents();
                    insertTestRecents(appContext, createTestRecents());
                    Cursor cursor = DbHelper.getInstance(appContext).queryTestRecents();
                    // Runs synchronously on the caller's thread; because queryType is not 0,
                    // nextQueryToken has already closed and nulled the SMS and MMS cursors, so
                    // only test rows are merged.
                    if (callsCursor != null && !callsCursor.isClosed()) {
                        callsCursor.close();
                    }
                    callsCursor = new ExtraColumnCursor(cursor, "section", 0);
                    callsLoaded = true;
                    notifyCallback(buildMergedCursor());
                    break;
                default:
                    break;
            }
        } else {
            notifyCallback(null);
        }
    }

    public synchronized void queryByTypeDefaults(int type) {
        // Negative or zero minDate becomes 0, so no date clause is added; for example, -5 queries
        // without a lower bound.
        queryByType(type, minDate > 0 ? minDate : 0L, null);
    }

    public synchronized void queryByNumber(int type, String number) {
        // The number string is passed on as the focus filter and may hold several comma-separated
        // numbers.
        queryByType(type, minDate > 0 ? minDate : 0L, number);
    }

    /**
     * Starts a query on one source: 0 = call log, 1 = SMS, 2 = MMS.
     */
    private void startSourceQuery(int src,
            int token, int type, boolean includePrivate, long startTime, String focusNumber) {

        // A non-positive limit falls back to 10, so every branch below sees a positive value.
        final int limit = this.limit > 0 ? this.limit : DEFAULT_LIMIT;

        if (src == 0) {

            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            // Numeric filters are bound as selection arguments here, while the SMS and MMS
            // branches write them into the selection text.
            if (type == TYPE_NOT_OUTGOING) {
                selection.append("(");
                selection.append(Calls.TYPE);
                selection.append(" != ?)");
                selectionArgs.add(Integer.toString(Calls.OUTGOING_TYPE));
            } else if (type > NO_TYPE_FILTER) {
                // For incoming or rejected calls, when the device reports one specific
                // manufacturer, runs API 23 or later and the app setting is 1, rows are matched on
                // lg_type against the CallTypeTable lists; a list {a, b} yields "lg_type IN(a, b)
                // ".
                if ((type == Calls.INCOMING_TYPE || type == Calls.REJECTED_TYPE)
                        && "LGE".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 23
                        && AppSettings.getInstance().getEnableLgType(appContext) == 1) {
                    selection.append("lg_type IN(");
                    if (type == Calls.REJECTED_TYPE) {
                        for (int i = 0; i < CallTypeTable.rejectedTypes.length; i++) {
                            selection.append(String.valueOf(CallTypeTable.rejectedTypes[i]));
                            if (i != (CallTypeTable.rejectedTypes.length - 1)) {
                                selection.append(", ");
                            }
                        }
                    } else if (type == Calls.INCOMING_TYPE) {
                        for (int i = 0; i < CallTypeTable.incomingTypes.length; i++) {
                            selection.append(String.valueOf(CallTypeTable.incomingTypes[i]));
                            if (i != (CallTypeTable.incomingTypes.length - 1)) {
                                selection.append(", ");
                            }
                        }
                    }
                    selection.append(") ");
                } else {
                    selection.append("(");
                    selection.append(Calls.TYPE);
                    selection.append(" = ?)");
                    selectionArgs.add(Integer.toString(type));
                }
            } else {
                // With no type filter the clause still excludes voicemail, so a selection always
                // exists before the AND clauses below.
                selection.append(" NOT ");
                selection.append("(");
                selection.append(Calls.TYPE);
                selection.append(" = ");
                selection.append(Calls.VOICEMAIL_TYPE);
                selection.append(")");
            }

            // Call dates are compared in milliseconds and strictly after startTime.
            if (startTime > 0) {
                selection.append(" AND (");
                selection.append(Calls.DATE);
                selection.append(" > ?)");
                selectionArgs.add(Long.toString(startTime));
            }

            // "111,222" becomes "number IN(?, ?)" with two arguments. A string of only commas
            // splits to an empty array, so the whole string is bound as the single argument.
            if (!StringUtil.isEmpty(focusNumber)) {
                String[] numbers = focusNumber.split(",");
                selection.append(" AND ");
                selection.append(Calls.NUMBER);
                selection.append(" IN(");
                if (numbers != null && numbers.length > 0) {
                    for (int i = 0; i < numbers.length; i++) {
                        if (i != 0) {
                            selection.append(", ");
                        }
                        selection.append("?");
                        selectionArgs.add(numbers[i]);
                    }
                } else {
                    selection.append("?");
                    selectionArgs.add(focusNumber);
                }
                selection.append(") ");
            }

            if ("LGE".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 23
                    && AppSettings.getInstance().getEnableLgType(appContext) == 1) {
                // Drops rows whose lg_type lies in 810 to 826 inclusive, under the same device and
                // setting conditions as above.
                selection.append(" AND (lg_type < 810 OR lg_type > 826) ");
            }

            String selectionString = selection.length() > 0 ? selection.toString() : null;
            // The row cap goes to the call log provider as a limit query parameter on the URI
            // rather than in the sort clause.
            Uri uri = PermissionHelper.getCallLogUri(appContext).buildUpon()
                    .appendQueryParameter("limit", Integer.toString(limit))
                    .build();
            // The source number is the operation token, so cancelOperation(src) can cancel it. The
            // generation is the cookie that onQueryComplete checks. The sort is the call log
            // default, newest first.
            startQuery(src, token, uri, null,
                    selectionString, selectionArgs.toArray(new String[selectionArgs.size()]),
                    Calls.DEFAULT_SORT_ORDER);

        } else if (src == 1) {
            Uri uri = Uri.parse("content://sms/");

            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            // Queued and draft messages are always excluded before any further filters.
            selection.append(Sms.TYPE + " != " + Sms.MESSAGE_TYPE_QUEUED)
                    .append(" AND ")
                    .append(Sms.TYPE + " != " + Sms.MESSAGE_TYPE_DRAFT);
            if (type > NO_TYPE_FILTER) {
                selection.append(" AND ").append(Sms.TYPE + " = " + Integer.toString(type));
            }

            String sort = Sms.DEFAULT_SORT_ORDER;
            if (limit > 0) {
                // The SMS provider takes the cap as a LIMIT appended to the sort order; with limit
                // 10 this is the default order plus " LIMIT 0, 10".
                sort = Sms.DEFAULT_SORT_ORDER + " LIMIT 0, " + limit;
            }

            if (startTime > 0) {
                // SMS dates are in milliseconds like startTime, but this bound includes the start
                // instant.
                selection.append(" AND " + Sms.DATE + " >= " + startTime);
            }

            if (!StringUtil.isEmpty(focusNumber)) {
                String[] numbers = focusNumber.split(",");
                selection.append(" AND ");
                selection.append(Sms.ADDRESS);
                selection.append(" IN(");
                if (numbers != null && numbers.length > 0) {
                    for (int i = 0; i < numbers.length; i++) {
                        if (i != 0) {
                            selection.append(", ");
                        }
                        selection.append("?");
                        selectionArgs.add(numbers[i]);
                    }
                } else {
                    selection.append("?");
                    selectionArgs.add(focusNumber);
                }
                selection.append(") ");
            }

            // A null argument array is passed when no focus numbers were bound.
            startQuery(src, token, uri, null, selection.toString(),
                    selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]),
                    sort);
        } else if (src == 2) {

            StringBuilder selection = new StringBuilder();
            // Drafts and message box 6 are always excluded.
            selection.append("(")
                    .append(Mms.MESSAGE_BOX + " != " + 6)
                    .append(" AND ")
                    .append(Mms.MESSAGE_BOX + " != " + Mms.MESSAGE_BOX_DRAFTS)
                    .append(")");

            if (type > NO_TYPE_FILTER) {
                selection.append(" AND ")
                        .append(Mms.MESSAGE_BOX)
                        .append(" = ")
                        .append(Integer.toString(type));
            }

            if (startTime > 0) {
                // MMS dates are stored in seconds, so startTime is divided by 1000; 90,000 ms
                // becomes 90.
                selection.append(" AND (")
                        .append(Mms.DATE)
                        .append(" > ")
                        .append(Long.toString(startTime / 1000))
                        .append(")");
            }

            // MMS rows carry no address column here, so each number is turned into a conversation
            // thread id through MessageNumberCache, and the ids are written into the selection
            // text.
            if (!StringUtil.isEmpty(focusNumber)) {
                String[] numbers = focusNumber.split(",");
                if (numbers != null && numbers.length > 0) {
                    ArrayList<String> threadIds = new ArrayList<>();
                    for (int i = 0; i < numbers.length; i++) {
                        String threadId = MessageNumberCache.getInstance().getThreadId(appContext,
                                numbers[i]);
                        if (StringUtil.isNotEmpty(threadId)) {
                            threadIds.add(threadId);
                        }
                    }
                    if (threadIds.size() > 0) {
                        selection.append(" AND ");
                        selection.append(Mms.THREAD_ID);
                        selection.append(" IN(");
                        for (int i = 0; i < threadIds.size(); i++) {
                            String threadId = threadIds.get(i);
                            if (i != 0) {
                                selection.append(", ");
                            }
                            selection.append(threadId);
                        }
                        selection.append(") ");
                    } else {
                        // When no number resolves to a thread, the clause still restricts the
                        // thread id to a fixed constant, so the number filter is not dropped and
                        // the query is not widened to all threads.
                        selection.append(" AND ");
                        selection.append(Mms.THREAD_ID);
                        selection.append(" IN(999999) ");
                    }
                } else {
                    // Reached only when splitting gives an empty array, i.e. the focus string is
                    // only commas; the whole string is looked up as one number.
                    String threadId = MessageNumberCache.getInstance().getThreadId(appContext,
                            focusNumber);
                    if (StringUtil.isNotEmpty(threadId)) {
                        selection.append(" AND ");
                        selection.append(Mms.THREAD_ID);
                        selection.append(" IN(");
                        selection.append(threadId);
                        selection.append(") ");
                    } else {
                        selection.append(" AND ");
                        selection.append(Mms.THREAD_ID);
                        selection.append(" IN(999999) ");
                    }
                }
            }

            String sort = Mms.DEFAULT_SORT_ORDER;
            if (limit > 0) {
                sort = Mms.DEFAULT_SORT_ORDER + " LIMIT 0, " + limit;
            }
            Uri uri = Mms.CONTENT_URI;
            // The MMS selection is fully literal, so no arguments are passed.
            startQuery(src, token, uri, null,
                    selection.toString(),
                    null,
                    sort);
        }
    }

    /**
     * Tokens 0, 1 and 2 are the per-source operation tokens, so this cancels any queued source
     * query regardless of generation.
     */
    private void cancelPendingQueries() {
        cancelOperation(0);
        cancelOperation(1);
        cancelOperation(2);
    }

    /**
     * Clears the NEW flag on every call log row that has it; no per-row condition beyond NEW = 1
     * is applied.
     */
    public void markVoicemailsNotNew() {
        if (!PermissionUtils.hasPermissions(appContext)) {
            return;
        }

        StringBuilder where = new StringBuilder();
        where.append(Calls.NEW);
        where.append(" = ");
        where.append("1");

        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, "0");

        startUpdate(TOKEN_MARK_NOT_NEW, null, PermissionHelper.getCallLogUri(appContext),
                values, where.toString(), null);
    }

    /**
     * Sets IS_READ on the rows matched by the same selection that queryUnreadIds uses, so both act
     * on the same set of calls.
     */
    public void markCallsRead() {
        if (!PermissionUtils.hasPermissions(appContext)) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put(Calls.IS_READ, "1");
        startUpdate(TOKEN_MARK_READ, null, Calls.CONTENT_URI, values, buildUnreadSelection(),
                null);
    }

    /**
     * Returns only the _ID column; the result reaches onQueryComplete under TOKEN_UNREAD_IDS with
     * a null cookie and is passed to onUnreadIdsLoaded.
     */
    public void queryUnreadIds() {
        if (!PermissionUtils.hasPermissions(appContext)) {
            return;
        }

        final String[] projection = new String[] {
                Calls._ID
        };
        startQuery(TOKEN_UNREAD_IDS, null, Calls.CONTENT_URI, projection, buildUnreadSelection(),
                null, null);
    }

    private JSONObject cursorToJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnNames()[i];
                String columnData = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                json.put(columnName, columnData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private synchronized int nextQueryToken() {
        // For type 0 the previous cursors stay open here, and each is closed only when its
        // replacement arrives in onQueryComplete. The loaded flags are reset in every case, so a
        // new round waits for fresh results.
        if (queryType != 0) {
            CursorCloser.closeQuietly(callsCursor);
            CursorCloser.closeQuietly(smsCursor);
            CursorCloser.closeQuietly(mmsCursor);
            callsCursor = null;
            smsCursor = null;
            mmsCursor = null;
        }
        callsLoaded = false;
        smsLoaded = false;
        mmsLoaded = false;
        // Pre-incrementing gives each request a fresh value, so results still carrying the
        // previous value fail the cookie check.
        return ++queryToken;
    }

    @Override
    protected synchronized void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor is ignored, so the affected source's loaded flag stays false and no merge
        // happens for that round.
        if (cursor == null) {
            return;
        }

        boolean allQueryFinished = false;
        if (token == 0) {
            // The cookie cast runs only for source tokens, whose cookie is always the Integer
            // generation; the unread-id operation's null cookie never reaches it.
            if ((int) cookie != queryToken) {
                return;
            }
            // The previous cursor for this source is closed only now that its replacement has
            // arrived.
            if (callsCursor != null && !callsCursor.isClosed()) {
                callsCursor.close();
            }
            // Adds a constant "section" column: 0 for calls, 1 for SMS, 2 for MMS, so rows of the
            // merged cursor can be told apart.
            callsCursor = new ExtraColumnCursor(cursor, "section", 0);
            callsLoaded = true;
        } else if (token == 1) {
            if ((int) cookie != queryToken) {
                return;
            }
            if (smsCursor != null && !smsCursor.isClosed()) {
                smsCursor.close();
            }
            smsCursor = new ExtraColumnCursor(cursor, "section", 1);
            smsLoaded = true;
        } else if (token == 2) {
            if ((int) cookie != queryToken) {
                return;
            }
            if (mmsCursor != null && !mmsCursor.isClosed()) {
                mmsCursor.close();
            }
            mmsCursor = new ExtraColumnCursor(cursor, "section", 2);
            mmsLoaded = true;
        }

        // Type 0 waits for all three sources, types 6 to 8 wait for SMS and MMS, and every other
        // type waits only for the call log. For example, type 7 merges after the second of its two
        // messaging results.
        if (queryType == 0) {
            allQueryFinished = callsLoaded && smsLoaded && mmsLoaded;
        } else if (queryType == 6 || queryType == 7 || queryType == 8) {
            allQueryFinished = smsLoaded && mmsLoaded;
        } else {
            allQueryFinished = callsLoaded;
        }

        if (token == 0 || token == 1 || token == 2) {
            if (allQueryFinished) {
                notifyCallback(buildMergedCursor());
            }
        } else if (token == TOKEN_UNREAD_IDS) {
            // Unread ids go straight to the callback without touching the list cursors or flags.
            notifyUnreadIds(cursor);
        } else {
            Log.w(TAG, "Unknown query completed: ignoring: " + token);
        }
    }

    private Cursor buildMergedCursor() {
        // Merges the three current source cursors, ordered on their "date" columns, into one
        // cursor and keeps it for closeMergedCursor.
        mergedCursor = new SortedMergeCursor(
                new Cursor[] {
                        callsCursor, smsCursor, mmsCursor
                }, "date");
        // Positions the merged cursor on its first row before it is handed out.
        mergedCursor.moveToPosition(0);
        return mergedCursor;
    }

    private boolean notifyCallback(Cursor cursor) {
        // Returns the callback's answer, or false when no callback was given.
        if (callback != null) {
            return callback.onCallLogLoaded(cursor);
        }
        return false;
    }

    private String buildUnreadSelection() {
        // Shared by markCallsRead and queryUnreadIds so both operate on the same rows.
        return Calls.IS_READ + " = 0 OR " + Calls.IS_READ + " IS NULL AND " + Calls.TYPE
                + " = " + Calls.MISSED_TYPE;
    }

    private void notifyUnreadIds(Cursor cursor) {
        if (callback != null) {
            callback.onUnreadIdsLoaded(cursor);
        }
    }

    /**
     * Background worker thread for all operations of this handler.
     */
    protected class CallLogWorkerHandler extends AsyncQueryHandler.WorkerHandler {

        public CallLogWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Disk, full-database, corruption, argument and permission errors from the provider
            // are logged here instead of propagating, so the worker thread keeps running; other
            // exceptions still propagate.
            try {
                super.handleMessage(msg);
            } catch (SQLiteDiskIOException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            } catch (SQLiteFullException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            } catch (SQLiteDatabaseCorruptException e) {
                Log.w(TAG, "Exception on background worker thread", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "ContactsProvider not present on device", e);
            } catch (SecurityException e) {
                Log.w(TAG, "No permission to access ContactsProvider.", e);
            }
        }
    }

    /**
     * Builds one sample entry per listed string for the test view type, all stamped with the
     * current time.
     */
    private BaseList<TestRecent> createTestRecents() {
        final BaseList<TestRecent> TEST_RECENTS = new BaseList<>();
        String[] recent_numbers = new String[] {

                "+1-808-000-070",
                "+1-808-000-071",

                "+82-2-55550101",
                "+82-2-5555-0102",
                "+82-2-5555-0103",
                "+82-2-5555-0104",
                "+82-2-5555-0105",

                "02-000-0085",
                "02-000-0087",

                "02-000-0007",
                "064-555-0132",
                "02-000-0008",
                "053-555-011",
                "02-000-0013",
                "02-555-0199",

                "02-000-0001",

                "02-000-0002",
                "02-000-0004",

                "02-000-0005",
                "02-000-0010",

                "02-000-0011",
                "02-000-0012",

                "081-000-0020",

                "081-000-0021",

                "02-000-0022",

                "02-000-0030",

                "02-000-0031",

                "02-000-0040",

                "02-000-0041",
                "02-000-0042",

                "02-000-0080",
                "061-000-050",

                "061-000-051",
                "02-000-0052",

                "032-000-053",

                "02-000-0056",

                "02-000-0057",
                "061-000-060",
                "02-000-0061",
                "061-000-062",
                "032-000-063",

                "119",
                "dtac",

                "#CMAS#CMASALL"
        };

        for (int i = 0; i < recent_numbers.length; i++) {
            // The third value grows in steps of 10 and the last cycles through 1 to 4: i = 0 gives
            // 0 and 1, i = 3 gives 30 and 4, and i = 4 gives 40 and 1.
            TEST_RECENTS.add(new TestRecent(recent_numbers[i], System.currentTimeMillis(), (i * 10),
                    (i + 4) % 4 + 1));
        }
        return TEST_RECENTS;
    }

    private void insertTestRecents(Context context, BaseList<TestRecent> recentList) {
        // Inserts the entries one at a time through the shared DbHelper, after queryByType has
        // deleted the previous test rows.
        for (TestRecent recent : recentList) {
            DbHelper.getInstance(context).insertTestRecent(recent);
        }
    }

    /**
     * onCallLogLoaded receives the merged cursor, or null when permissions are missing;
     * onUnreadIdsLoaded receives a cursor holding only call _ID values.
     */
    public interface Callback {
        boolean onCallLogLoaded(Cursor cursor);

        void onUnreadIdsLoaded(Cursor cursor);
    }
}
