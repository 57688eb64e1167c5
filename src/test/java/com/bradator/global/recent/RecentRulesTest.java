/*
 * Inserts call, SMS and MMS rows through RecentPhone and runs CallLogQueryHandler over them, then
 * checks the order and filtering of the merged cursor it returns. The same cursor is then fed to
 * CallLogGroupBuilder to check group sizes and titles. Every test relies on setUp to install
 * RecentPhone, clear its caches and pin now to noon today. A few hours before now therefore stays
 * on today's date, while thirty hours before now falls on yesterday. The handler answers
 * asynchronously, so query pumps the main looper until its callback fires.
 */
package com.bradator.global.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.android.cache.DeleteRecentCache;
import com.android.cache.SortedMergeCursor;
import com.android.calllog.CallLogGroupBuilder;
import com.android.calllog.CallLogQueryHandler;
import com.bradator.global.domain.RecentGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The merge of calls and messages, the query rules and the grouping rules the recent list rests on. */
@RunWith(RobolectricTestRunner.class)
public class RecentRulesTest {
    /**
     * One hour in milliseconds; rows are placed at multiples and fractions of it before now, e.g.
     * 5 * HOUR / 2 is 9,000,000 ms, two and a half hours.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Two distinct numbers, so rows of A and B never share a group and a number filter can pick
     * one of them.
     */
    private static final String A = "01055501234", B = "01055505678";
    private Application app;
    private long now;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any query so the handler can read calls, messages and contacts under
        // Robolectric.
        shadowOf(app).grantPermissions("android.permission.READ_CALL_LOG", "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS");
        RecentPhone.install();
        // Run before every test so cached state left by one test is not seen by the next.
        RecentPhone.clearCaches();
        // today at noon, so that the hours before it stay on the same date
        Calendar noon = Calendar.getInstance();
        // Only the hour is set, so minutes and seconds keep the current time and now lies between
        // 12:00 and 13:00; now - 5 * HOUR is still after 07:00 today, while now - 30 * HOUR lands
        // on yesterday.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        now = noon.getTimeInMillis();
    }

    /** The merged cursor CallLogQueryHandler hands over for the query. */
    private Cursor query(int type, String number) throws InterruptedException {
        // One-element arrays because the anonymous callback can capture only effectively final
        // locals; it hands the cursor and the flag back through them.
        final Cursor[] loaded = { null };
        final boolean[] done = { false };
        CallLogQueryHandler handler = new CallLogQueryHandler(app, app.getContentResolver(), new CallLogQueryHandler.Callback() {
            public boolean onCallLogLoaded(Cursor cursor) { loaded[0] = cursor; done[0] = true; return true; }
            public void onUnreadIdsLoaded(Cursor cursor) { }
        }, 100);
        // A null number means no number filter: query(0, null) returns every source, while
        // query(0, B) returns only B's rows.
        handler.queryByType(type, 0, number);
        // Waits at most ten seconds, idling the main looper each round so the handler's posted
        // reply is delivered; the assert then fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("query answered", done[0]);
        return loaded[0];
    }

    /** Each row as "source:date", source 0 calls, 1 SMS, 2 MMS. */
    private static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        // moveToFirst is false on an empty cursor, so an empty result gives an empty list.
        for (boolean on = c.moveToFirst(); on; on = c.moveToNext()) {
            // The cast holds because query returns the handler's merged cursor; the sub-cursor
            // index names the source, and _id matches the id RecentPhone returned, so each entry
            // reads source:id.
            rows.add(((SortedMergeCursor) c).getCurrentCursorIndex() + ":" + c.getLong(c.getColumnIndex("_id")));
        }
        return rows;
    }

    private static List<Integer> sizes(List<RecentGroup> groups) {
        List<Integer> sizes = new ArrayList<>();
        for (RecentGroup g : groups) sizes.add(g.getItems().size());
        return sizes;
    }

    @Test
    public void callsSmsAndMmsAreMergedNewestFirst() throws Exception {
        // Rows go in out of time order across sources; the expected list is date-descending: call2
        // at -0.5h, sms at -1h, mms at -2h, call at -3h.
        long call = RecentPhone.call(app, A, now - 3 * HOUR, CallLog.Calls.INCOMING_TYPE);
        long mms = RecentPhone.mms(app, B, now - 2 * HOUR, "cat photo");
        long sms = RecentPhone.sms(app, A, now - HOUR, "see you");
        long call2 = RecentPhone.call(app, B, now - HOUR / 2, CallLog.Calls.OUTGOING_TYPE);

        assertEquals(java.util.Arrays.asList("0:" + call2, "1:" + sms, "2:" + mms, "0:" + call), rows(query(0, null)));
    }

    @Test
    public void queryTypesPickTheirSourcesAndNumbers() throws Exception {
        long missed = RecentPhone.call(app, A, now - 3 * HOUR, CallLog.Calls.MISSED_TYPE);
        RecentPhone.call(app, A, now - 2 * HOUR, CallLog.Calls.INCOMING_TYPE);
        long sms = RecentPhone.sms(app, B, now - HOUR, "hi");
        long mms = RecentPhone.mms(app, B, now - HOUR / 2, "photo");
        // The draft is written straight to the SMS provider with type 3 and the newest date;
        // neither query below lists it.
        ContentValues draft = new ContentValues();
        draft.put("address", B);
        draft.put("date", now);
        draft.put("body", "not sent yet");
        draft.put("type", 3);
        app.getContentResolver().insert(Uri.parse("content://sms"), draft);

        // Type 4 keeps only the missed call; the incoming call at -2h and both messages are
        // dropped.
        assertEquals(java.util.Arrays.asList("0:" + missed), rows(query(4, null)));
        // Type 6 keeps only messages, newest first: the MMS at -0.5h before the SMS at -1h.
        assertEquals(java.util.Arrays.asList("2:" + mms, "1:" + sms), rows(query(6, null)));
        assertEquals(java.util.Arrays.asList("2:" + mms, "1:" + sms), rows(query(0, B)));
    }

    @Test
    public void rejectedFilterOnAnLgPhoneSelectsTheRejectedLgTypes() throws Exception {
        // Set before the query so the handler takes its manufacturer-specific rejected filter.
        ShadowBuild.setManufacturer("LGE");
        long rejected = RecentPhone.call(app, A, now - 2 * HOUR, CallLog.Calls.REJECTED_TYPE);
        long missed = RecentPhone.call(app, B, now - HOUR, CallLog.Calls.MISSED_TYPE);
        ContentValues lg = new ContentValues();
        lg.put("lg_type", 10);
        // lg_type is written onto the existing rows by id; type 5 then returns the row given 10
        // and not the one given 3.
        app.getContentResolver().update(CallLog.Calls.CONTENT_URI, lg, "_id=" + rejected, null);
        lg.put("lg_type", 3);
        app.getContentResolver().update(CallLog.Calls.CONTENT_URI, lg, "_id=" + missed, null);

        assertEquals(java.util.Arrays.asList("0:" + rejected), rows(query(5, null)));
    }

    @Test
    public void groupsJoinRowsOfOneNumberAndKindWithinADay() throws Exception {
        // Thirty hours back lands on yesterday (see setUp), so B's two calls fall into separate
        // day groups.
        RecentPhone.call(app, B, now - 30 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, B, now - 4 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, A, now - 3 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, A, now - 5 * HOUR / 2, CallLog.Calls.MISSED_TYPE);
        RecentPhone.call(app, A, now - 2 * HOUR, CallLog.Calls.MISSED_TYPE);
        long deleted = RecentPhone.sms(app, A, now - 3 * HOUR / 2, "first");
        RecentPhone.sms(app, A, now - HOUR, "second");
        RecentPhone.sms(app, A, now - HOUR / 2, "third");
        // Marks the first SMS as deleted under source 1 plus its id, the same source index rows()
        // reports; the builder leaves it out.
        DeleteRecentCache.getInstance().put2("1_" + deleted, true);

        CallLogGroupBuilder builder = new CallLogGroupBuilder(app);
        builder.buildGroups(query(0, null));
        // the SMS of A (less the deleted one), A's missed calls, A's incoming call, B's call of
        // today, B's call of yesterday
        assertEquals(java.util.Arrays.asList(2, 2, 1, 1, 1), sizes(builder.getGroups()));
        // Two titles, one for each of the two dates the rows span.
        assertEquals(2, builder.getTitles().size());
    }

    @Test
    public void groupingTheSameListAgainGivesTheSameGroups() throws Exception {
        RecentPhone.call(app, A, now - 2 * HOUR, CallLog.Calls.INCOMING_TYPE);
        RecentPhone.call(app, B, now - HOUR, CallLog.Calls.INCOMING_TYPE);

        CallLogGroupBuilder builder = new CallLogGroupBuilder(app);
        Cursor cursor = query(0, null);
        builder.buildGroups(cursor);
        // Grouping the same cursor twice still gives two groups, not four, so buildGroups replaces
        // earlier groups and reads the cursor again from wherever the first pass left it.
        builder.buildGroups(cursor);
        assertEquals(java.util.Arrays.asList(1, 1), sizes(builder.getGroups()));
    }
}
