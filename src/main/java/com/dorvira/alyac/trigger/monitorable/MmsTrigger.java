/*
 * Detects newly stored incoming MMS messages and fires this singleton trigger with their ids,
 * sender digits and text. Two paths reach saveMmsInfo: a content observer on the mms-sms provider,
 * and a WAP push receiver that resets a retry counter and starts a timer trigger whose callbacks
 * call it up to five times. saveMmsInfo queries rows newer than mLastMmsID, keeps the multipart
 * messages that have text, advances mLastMmsID and replaces the three parallel result lists that
 * the getters expose. prepare registers the receiver and observer, and release unregisters them.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.PermissionUtil;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class MmsTrigger extends UniquePreparedTrigger {

    /**
     * Matched against the MESSAGE_TYPE column in saveMmsInfo, so only rows of this message type
     * are read.
     */
    private static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;

    private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    private static final String MMS_CONTENT_TYPE_1 = "application/vnd.wap.multipart.mixed";
    private static final String MMS_CONTENT_TYPE_2 = "application/vnd.wap.multipart.related";
    private static final String   MMS_MIME_TYPE    = "application/vnd.wap.mms-message";

    /**
     * Number of timer callbacks that may call saveMmsInfo after one push; each push resets the
     * counter.
     */
    private static final int      MAX_RETRY_COUNT = 5;
    private static final String   MMS               = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    private static final long REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(1);


    private ContentResolver mContentResolver;
    private MmsObserver mMMSObserver;
    /**
     * Polling trigger built with the one-second REFRESH_INTERVAL; its callbacks read new MMS rows
     * after a push and fire this trigger when saveMmsInfo collects any.
     */
    private TimerSchedulerTrigger mTimerSchedulerTrigger = new TimerSchedulerTrigger(new TriggerListener() {
        @Override
        public void onTrigger(Trigger trigger) {
            // getAndIncrement returns the count before the increment, so callbacks that see 0 to 4
            // call saveMmsInfo and the one that sees 5 releases the timer: at most five attempts
            // per push. Success does not stop the timer; later attempts find nothing newer and
            // return false.
            if(mRetryCount.getAndIncrement() >= MAX_RETRY_COUNT) {
                mTimerSchedulerTrigger.release();
                return;
            }

            if (saveMmsInfo()) {
                MmsTrigger.this.onTrigger(MmsTrigger.this);
            }
        }
    }, REFRESH_INTERVAL,MmsTrigger.class.getSimpleName() );
    private static MmsTrigger mInstance;
    private BroadcastReceiver mMmsReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(MMS)) {
                // A counter left at five by an earlier push would make the first callback release
                // the timer, so it is reset before the timer starts.
                mRetryCount.set(0); // setting this must before  mTimerSchedulerTrigger.prepare()
                mTimerSchedulerTrigger.prepare();
            }
        }
    };
    /**
     * Parallel lists: index i of each holds the id, sender digits and text of the same message,
     * and saveMmsInfo fills them together.
     */
    private List<Long> mLastMmsIdList                  = new ArrayList<>();
    private List<String> mLastMmsIncomingNumberList    = new ArrayList<>();
    private List<String> mLastMmsTextList              = new ArrayList<>();
    /**
     * True when any message of the latest batch had no sender digits; getLastMmsIncomingNumberList
     * then looks those senders up again.
     */
    private boolean mNeedToRetryAddress;
    private AtomicInteger mRetryCount           = new AtomicInteger(0);
    /**
     * Runs after super(false) and before the constructor body; the newest MMS id at construction
     * becomes the baseline, so older messages are not reported. -1 means there is no baseline yet.
     */
    private long                mLastMmsID      = getLastMmsIDFromContentProvider();

    private MmsTrigger() {
        super(false);
        mContentResolver = getContext().getContentResolver();
        // new Handler() binds to the Looper of the thread that first calls getInstance, so
        // onChange runs on that thread; it throws if that thread has no Looper.
        mMMSObserver = new MmsObserver(new Handler());
    }

    public static MmsTrigger getInstance() {
        if (mInstance == null) {
            synchronized (MmsTrigger.class) {
                if (mInstance == null) {
                    mInstance = new MmsTrigger();
                }
            }
        }

        return mInstance;
    }

    /**
     * Finds the largest MMS _ID through a descending sort with "limit 1" in the sort order; gives
     * -1 without READ_SMS, with no rows, with a null cursor or after an SQLiteException.
     */
    private long getLastMmsIDFromContentProvider() {
        if (!PermissionUtil.hasSelfPermission(getContext(), Manifest.permission.READ_SMS)) {
            return -1;
        }

        long result = -1;
        String[] projection = new String[]{Telephony.Mms._ID};

        try {
            Cursor cursor = getContext().getContentResolver().query(Telephony.Mms.CONTENT_URI, projection, null, null, Telephony.Mms._ID + " desc limit 1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(cursor.getColumnIndex(Telephony.Mms._ID));
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            DebugLog.exception(e);
        }

        return result;
    }

    /**
     * synchronized because the observer and the timer callbacks both call it, and both change
     * mLastMmsID and the result lists.
     */
    private synchronized boolean saveMmsInfo() {
        // Dropping the baseline when permission is lost makes the next permitted call start from
        // the then-newest id instead of reporting everything stored since the old one.
        if( !PermissionUtil.hasSelfPermission(getContext(), Manifest.permission.READ_SMS)) {
            mLastMmsID = -1;
            return false;
        }

        if (mLastMmsID == -1) {
            mLastMmsID = getLastMmsIDFromContentProvider();
            if (mLastMmsID == -1) {
                return false;
            }
        }

        List<String> mmsIncomingNumberList = new ArrayList<>();
        List<String> mmsTextList = new ArrayList<>();
        List<Long> mmsIdList = new ArrayList<>();
        String[] projection = new String[]{Telephony.Mms._ID , Telephony.Mms.CONTENT_TYPE, Telephony.Mms.MESSAGE_TYPE};
        // Example: with mLastMmsID 10 this selects rows with _ID above 10 that have the
        // retrieve-conf type, newest first.
        String whereCondition = Telephony.Mms._ID + " > " + mLastMmsID + " AND " + Telephony.Mms.MESSAGE_TYPE + "=" + MESSAGE_TYPE_RETRIEVE_CONF;
        String sortOrder = Telephony.Mms._ID + " desc";
        Cursor cursor=null;

        try {
            cursor = getContext().getContentResolver().query(Telephony.Mms.CONTENT_URI, projection, whereCondition, null, sortOrder);
            if(cursor == null) {
                return false;
            }

            if (cursor.moveToFirst()) {
                do {
                    long mmsMessageID = cursor.getLong(cursor.getColumnIndex(Telephony.Mms._ID));
                    String contentType = cursor.getString(cursor.getColumnIndex(Telephony.Mms.CONTENT_TYPE));

                    // Only the two multipart content types are read. A message with empty text is
                    // skipped without moving mLastMmsID; if a newer message is collected, the
                    // skipped one falls below the baseline and is not queried again. Example:
                    // mLastMmsID 10 and rows 13, 12, 11 where 12 has no text: 13 and 11 are
                    // collected and mLastMmsID becomes 13.
                    if (MMS_CONTENT_TYPE_1.equalsIgnoreCase(contentType) || MMS_CONTENT_TYPE_2.equalsIgnoreCase(contentType)) {
                        String mmsText = getMmsText(mmsMessageID);
                        if (TextUtils.isEmpty(mmsText)) {
                            continue;
                        }

                        String from = getMmsAddressNumber(mmsMessageID);
                        // The first collected message sets the flag and later ones OR into it, so
                        // it ends true if any collected sender was empty.
                        if(mmsIdList.isEmpty()) {
                            mNeedToRetryAddress = TextUtils.isEmpty(from);
                        } else {
                            mNeedToRetryAddress |= TextUtils.isEmpty(from);
                        }

                        mmsIdList.add(mmsMessageID);
                        mmsIncomingNumberList.add(from);
                        mmsTextList.add(mmsText);

                        mLastMmsID = Math.max(mLastMmsID, mmsMessageID);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // The lists grow together, so this holds only when nothing was collected; the previous
        // batch is then left as it was.
        if (mmsIdList.isEmpty() || mmsIncomingNumberList.isEmpty() || mmsTextList.isEmpty()) {
            return false;
        }

        // A non-empty batch replaces the previous one rather than extending it.
        clearLastMmsInfo();

        mLastMmsIdList.addAll(mmsIdList);
        mLastMmsIncomingNumberList.addAll(mmsIncomingNumberList);
        mLastMmsTextList.addAll(mmsTextList);

        return true;
    }

    private void clearLastMmsInfo() {
        mLastMmsIdList.clear();
        mLastMmsIncomingNumberList.clear();
        mLastMmsTextList.clear();
    }

    /**
     * Reads the parts whose mid equals the message id. For each text/plain part it takes the TEXT
     * column, or the part's stream when _DATA is set; a later text/plain part overwrites an
     * earlier one. Gives an empty string for a null cursor or when there is no text part, and may
     * give null when TEXT is null.
     */
    private String getMmsText(long id) {
        String selectionPart = "mid=" + id;
        Uri uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part");
        Cursor cursor = getContext().getContentResolver().query(uri, null, selectionPart, null, null);
        String body = "";

        if(cursor == null) {
            return body;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    String partId = cursor.getString(cursor.getColumnIndex(Telephony.Mms._ID));
                    String type   = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Part.CONTENT_TYPE));
                    if (CONTENT_TYPE_TEXT_PLAIN.equals(type)) {
                        String data = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Part._DATA));
                        body = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Part.TEXT));
                        if (!TextUtils.isEmpty(data)) {
                            body = getMmsPartText(partId);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return body;
    }

    /**
     * Returns the first non-empty sender address with every non-digit removed, e.g. "+1 (555)
     * 010-0000" becomes "15550100000"; an empty string when the cursor is null or no sender row
     * has an address.
     */
    private String getMmsAddressNumber(long id) {
        Uri uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, String.valueOf(id));
        uri = Uri.withAppendedPath(uri, "addr");

        // address type 137 is the sender ("from") address
        String selectionPart = "msg_id=" + id + " and " + Telephony.Mms.Addr.TYPE + "=137";

        Cursor cursor = getContext().getContentResolver().query(uri, null, selectionPart, null, null);

        String from = "";
        if(cursor == null) {
            return from;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    String number = cursor.getString(cursor.getColumnIndex(Telephony.Mms.Addr.ADDRESS));
                    if (!TextUtils.isEmpty(number)) {
                        from = number.replaceAll("[^0-9]+", "");
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return from;
    }

    /**
     * Reads the part's content stream as UTF-8 and joins its lines with no separator, so "ab\ncd"
     * yields "abcd". On an IOException it logs and returns what was read so far; a failure while
     * closing is ignored.
     */
    private String getMmsPartText(String id) {
        Uri partURI = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part");
        Uri uri = Uri.withAppendedPath(partURI, id);
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            is = getContext().getContentResolver().openInputStream(uri);
            if (is != null)
            {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (temp != null)
                {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        }
        catch (IOException e) {
            DebugLog.exception(e);
        }
        finally
        {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }

        return sb.toString();
    }

    @Override
    public void prepare() {
        super.prepare();

        // The receiver listens only for WAP pushes of the MMS MIME type; a malformed-type
        // exception is logged and registration still goes ahead.
        IntentFilter intentFilter = new IntentFilter(MMS);
        intentFilter.addAction(MMS);
        try {
            intentFilter.addDataType(MMS_MIME_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            DebugLog.exception(e);
        }

        getContext().registerReceiver(mMmsReceiver, intentFilter);

        // With notifyForDescendants true, changes under any mms-sms sub-URI reach the observer.
        mContentResolver.registerContentObserver(Uri.parse("content://mms-sms"), true, mMMSObserver);
    }

    @Override
    public void release()
    {
        super.release();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so release must follow prepare.
        getContext().unregisterReceiver(mMmsReceiver);

        if(null != mMMSObserver) {
            mContentResolver.unregisterContentObserver(mMMSObserver);
        }
    }

    /**
     * When the last batch had empty senders and the id and number lists match in size, each empty
     * entry is looked up again and written back. The live list is returned, not a copy, so the
     * next collected batch changes it in place.
     */
    public List<String> getLastMmsIncomingNumberList() {
        if(mNeedToRetryAddress && !mLastMmsIdList.isEmpty() && mLastMmsIncomingNumberList.size() == mLastMmsIdList.size()) {
            for(int i = 0 ; i < mLastMmsIdList.size() ; i++) {
                if(TextUtils.isEmpty(mLastMmsIncomingNumberList.get(i))) {
                    String address = getMmsAddressNumber(mLastMmsIdList.get(i).longValue());
                    mLastMmsIncomingNumberList.set(i, address);
                }
            }
        }

        return mLastMmsIncomingNumberList;
    }

    /**
     * Also the live list; it stays empty until a first batch is collected.
     */
    public List<String> getLastMmsTextList() {
        return mLastMmsTextList;
    }

    private class MmsObserver extends ContentObserver {

        MmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // A SecurityException from the provider queries is swallowed so that a revoked
            // permission does not break the observer's thread.
            try {
                if (saveMmsInfo()) {
                    MmsTrigger.this.onTrigger(MmsTrigger.this);
                }
            } catch (SecurityException e) {
                // NO-OP
            }
        }
    }
}
