/*
 * Drives the app's sync code against fake phone providers. The helper methods insert call, SMS and
 * contact rows through the content resolver. Each test then either calls DbHelper's sync and
 * delete methods directly or goes through PhoneHistoryService's Messenger interface with
 * request(). Assertions read the app's own tables back through DbHelper or
 * WhoWhoPrivateContentProvider. setUp must run before any helper, because the fake providers
 * answer only after install() has registered them.
 */
package com.bradator.global.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.util.DbHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** PhoneHistoryService copies the phone's call log, SMS and contacts into the app's tables. */
@RunWith(RobolectricTestRunner.class)
public class DbSyncTest {
    /**
     * These URIs resolve to FakePhoneProvider, which maps the call_log authority to its calls
     * table, sms to sms and com.android.contacts to phones; the path after the authority plays no
     * part in choosing the table.
     */
    private static final Uri CALLS = Uri.parse("content://call_log/calls");
    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri PHONES = Uri.parse("content://com.android.contacts/data/phones");
    private Context context;
    private ContentResolver resolver;
    private DbHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The three read permissions are granted before anything else, for the sync code that
        // reads these providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALL_LOG",
                "android.permission.READ_SMS", "android.permission.READ_CONTACTS");
        FakePhoneProvider.install();
        resolver = context.getContentResolver();
        // Every test reads the app's copied rows back through this DbHelper, obtained from the
        // application context.
        db = DbHelper.getInstance(context);
    }

    /**
     * Inserts one call with a fixed 30-second duration and returns its row id, parsed from the
     * last segment of the URI the fake provider builds with ContentUris.withAppendedId;
     * syncSkipsCopiedAndDeletedEntries joins that id with the number to name an entry, e.g. id 1
     * and "0101" give "1_0101".
     */
    private long call(String number, long date, int type) {
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("date", date);
        cv.put("duration", 30);
        cv.put("type", type);
        return Long.parseLong(resolver.insert(CALLS, cv).getLastPathSegment());
    }

    /**
     * Every message is inserted with type 1; only address, date and body vary.
     */
    private void sms(String address, long date, String body) {
        ContentValues cv = new ContentValues();
        cv.put("address", address);
        cv.put("date", date);
        cv.put("body", body);
        cv.put("type", 1);
        resolver.insert(SMS, cv);
    }

    /**
     * Adds one phone row for a contact; calling it again with the same id adds a second number to
     * that contact.
     */
    private void contact(long id, String name, String number) {
        ContentValues cv = new ContentValues();
        cv.put("contact_id", id);
        cv.put("display_name", name);
        cv.put("data1", number);
        resolver.insert(PHONES, cv);
    }

    /** Binds the service as WhoWhoAPP does, sends one request and returns the reply's JSON. */
    private JSONObject request(int what, int type, String data) throws Exception {
        // Each call builds and creates a new service instance and binds to it through onBind.
        PhoneHistoryService service = Robolectric.buildService(PhoneHistoryService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        final ArrayList<Message> replies = new ArrayList<>();
        // The registration message goes first and carries replyTo, the Messenger the service
        // answers through; the request sent after it has no reply target of its own.
        Message register = Message.obtain(null, PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_CONNECTED);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a message once handleMessage returns, so a copy is kept to
                // be read after the loop.
                replies.add(Message.obtain(msg));
            }
        });
        messenger.send(register);
        Message request = Message.obtain(null, what);
        Bundle bundle = new Bundle();
        bundle.putInt(PhoneHistoryService.EXTRA_KEY_SERVICE_TYPE, type);
        // The run time 77 is checked in fullSyncRequestCopiesCallsAndMessages, where the service
        // returns it in the reply.
        bundle.putLong(PhoneHistoryService.EXTRA_KEY_RUN_TIME, 77L);
        bundle.putString("data", data);
        request.setData(bundle);
        messenger.send(request);
        // Waits at most 250 rounds of 20 ms, about five seconds, and idles the main looper in each
        // round so a reply posted to the handler gets delivered; if no reply arrives,
        // replies.get(0) below throws and the test fails.
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        JSONObject reply = new JSONObject(replies.get(0).getData().getString("EXTRA_KEY_JSON_OBJECT"));
        // The reply's message code is added to its JSON, so a test can check which message
        // answered along with the payload.
        reply.put("what", replies.get(0).what);
        return reply;
    }

    @Test
    public void fullSyncRequestCopiesCallsAndMessages() throws Exception {
        // Dates are relative to now and spaced apart: the newest entry is the SMS from ten seconds
        // ago and the oldest is the call from a minute ago.
        long now = System.currentTimeMillis();
        call("010-1111-2222", now - 60000, 1);
        call("0213334444", now - 30000, 3);
        sms("01055556666", now - 10000, "hello");

        JSONObject result = request(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, PhoneHistoryService.SYNC_TYPE_FULL, null);

        assertEquals(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SEND_SYNC_RESULT, result.getInt("what"));
        // Two calls plus one message give a count of 3.
        assertEquals(3, result.getInt(PhoneHistoryService.EXTRA_KEY_COUNT));
        assertEquals(77L, result.getLong(PhoneHistoryService.EXTRA_KEY_RUN_TIME));
        JSONArray rows = db.getCallLogs(context, 0, 10);
        assertEquals(3, rows.length());
        // Rows come back newest first: index 0 is the SMS and index 2 is the oldest call, whose
        // number is stored without its dashes.
        assertEquals("hello", rows.getJSONObject(0).getString("SMS_CONTENT"));
        assertEquals("01011112222", rows.getJSONObject(2).getString("USER_PH"));
        // Only the two calls count under LOG_CALL.
        assertEquals(2, db.countByCondition(0L, null, DbHelper.LOG_CALL));
    }

    @Test
    public void callLogSyncRemovesCopiesWhenThePhoneLogWasCleared() throws Exception {
        long now = System.currentTimeMillis();
        call("0101", now - 2000, 1);
        sms("0102", now - 1000, "hi");
        db.syncCallLog(context);
        db.syncSmsLog(context);
        // The phone's call log is cleared after both copies exist, so the call-log sync below must
        // delete the call copy and leave the SMS copy in place.
        resolver.delete(CALLS, null, null);

        request(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT, PhoneHistoryService.SYNC_TYPE_CALL_LOG, null);

        assertEquals(0, db.countByCondition(0L, null, DbHelper.LOG_CALL));
        assertEquals(1, db.countByCondition(0L, null, DbHelper.LOG_SMS));
    }

    @Test
    public void blockListChunkFromTheServerIsSavedAsBlocked() throws Exception {
        // The chunk mixes a bare number string with an object holding a phoneNumber field; both
        // are stored, the dashed number as digits only.
        JSONObject result = request(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK, PhoneHistoryService.SYNC_TYPE_BLOCK_CHUNK,
                "[\"01077778888\", {\"phoneNumber\": \"02-9999-8888\"}]");

        // A block-sync request is answered with MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK, not with
        // the sync result message.
        assertEquals(PhoneHistoryService.MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK, result.getInt("what"));
        // checkBlockedNumber returns -1 for both numbers once they are saved from the chunk.
        assertEquals(-1, db.checkBlockedNumber(context, "01077778888", 0, false));
        assertEquals(-1, db.checkBlockedNumber(context, "0299998888", 0, false));
    }

    @Test
    public void syncSkipsCopiedAndDeletedEntries() {
        long now = System.currentTimeMillis();
        long first = call("0101", now - 2000, 1);
        call("0102", now - 1000, 2);
        // The first sync copies both calls; the second copies nothing because both are already
        // present.
        assertEquals(2, db.syncCallLog(context));
        assertEquals(0, db.syncCallLog(context));

        // The first call is marked deleted by its id_number key, then removeContactLast(1) empties
        // the copied calls; the next sync copies 0102 again but skips 0101, so it returns 1 and no
        // 0101 row remains.
        db.markRecentDeleted(new ArrayList<>(Arrays.asList(first + "_0101")), 0, now);
        db.removeContactLast(1);
        assertEquals(1, db.syncCallLog(context));
        assertEquals(0, db.countByCondition(0L, "0101", -1));
    }

    @Test
    public void removeContactLastFlagsPickCallsMessagesOrAll() {
        long now = System.currentTimeMillis();
        call("0101", now - 2000, 1);
        sms("0102", now - 1000, "hi");
        db.syncCallLog(context);
        db.syncSmsLog(context);

        // Flag 2 removes the copied messages and keeps the call, so the one row left is the call;
        // flag 0 below removes calls and messages alike.
        db.removeContactLast(2);
        assertEquals(1, db.countByCondition(0L, null, -1));
        assertEquals(1, db.countByCondition(0L, null, DbHelper.LOG_CALL));
        sms("0103", now - 500, "again");
        db.syncSmsLog(context);
        db.removeContactLast(0);
        assertEquals(0, db.countByCondition(0L, null, -1));
    }

    @Test
    public void contactSyncCopiesContactsAndDropsRemovedOnes() throws Exception {
        contact(1, "Kim", "010-1000-2000");
        contact(2, "Lee", "010-3000-4000");
        // The forced sync copies both contacts, which are then looked up by their digits-only
        // numbers.
        assertEquals(2, db.syncContacts(context, true));
        assertEquals("Kim", db.getUserInfo("01010002000").getString("USER_NM"));

        // Lee's phone row is deleted and the sync runs again, which drops that contact's copy and
        // keeps Kim's.
        resolver.delete(PHONES, "contact_id=?", new String[] { "2" });
        db.syncContacts(context, true);
        assertNotNull(db.getUserInfo("01010002000"));
        assertNull(db.getUserInfo("01030004000"));
        assertEquals(1, db.getContacts().length());
    }

    @Test
    public void numbersNotFriendsAreTheContactsWithoutAFriendEntry() {
        // Only the tests that use the app's private provider register it.
        Robolectric.setupContentProvider(WhoWhoPrivateContentProvider.class, WhoWhoPrivateContentProvider.AUTHORITY);
        contact(1, "Kim", "01010002000");
        contact(2, "Lee", "01030004000");
        // One friend number is Kim's and the other belongs to no contact; only Lee, a contact with
        // no friend row, is returned, and the friend number outside the contacts is ignored.
        for (String number : new String[] { "01010002000", "01050006000" }) {
            ContentValues friend = new ContentValues();
            friend.put("USER_PH", number);
            friend.put("STATE_CD", "Y");
            resolver.insert(WhoWhoPrivateContentProvider.USER_FRIEND_URI, friend);
        }

        assertEquals(Arrays.asList("01030004000"), WhoWhoPrivateContentProvider.getPhoneNumbersNotFriends(context));
    }

    @Test
    public void blockMessageIsStoredAndRemovedThroughTheProvider() {
        Robolectric.setupContentProvider(WhoWhoPrivateContentProvider.class, WhoWhoPrivateContentProvider.AUTHORITY);
        ContentValues message = new ContentValues();
        message.put("TYPE", "W");
        message.put("MESSAGE", "loan");
        resolver.insert(WhoWhoPrivateContentProvider.BLOCK_MESSAGE_URI, message);
        try (Cursor c = resolver.query(WhoWhoPrivateContentProvider.BLOCK_MESSAGE_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // delete returns the number of rows removed, here 1 for the single "loan" message.
        assertEquals(1, resolver.delete(WhoWhoPrivateContentProvider.BLOCK_MESSAGE_URI, "MESSAGE=?", new String[] { "loan" }));
    }
}
