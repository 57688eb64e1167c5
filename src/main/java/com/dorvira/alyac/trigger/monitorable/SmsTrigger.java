/*
 * Captures each incoming SMS broadcast, parses it into SmsMessage objects and then fires the
 * trigger. Listeners can read getLastIntent and getLastMessages from the trigger they are given.
 * prepare registers the receiver for the SMS received action with priority 1000, and release
 * unregisters it, so the two must be paired. Newer versions parse with
 * Telephony.Sms.Intents.getMessagesFromIntent, and older ones decode each raw PDU from the intent
 * extras.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class SmsTrigger extends UniquePreparedTrigger {

    private static final String SMS = "android.provider.Telephony.SMS_RECEIVED";

    private static SmsTrigger mInstance = null;

    /**
     * Most recent SMS broadcast; null until the first one arrives.
     */
    private Intent mLastIntent;

    private List<SmsMessage> mLastMessages = new ArrayList<>();

    private SmsTrigger() {
        super(false);
    }

    public static SmsTrigger getInstance() {
        if (mInstance == null) {
            synchronized (SmsTrigger.class) {
                if (mInstance == null) {
                    mInstance = new SmsTrigger();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void prepare() {
        super.prepare();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMS);
        // Priority sets the order among receivers of an ordered broadcast; a higher value is
        // called earlier.
        intentFilter.setPriority(1000);
        getContext().registerReceiver(mSmsReceiver, intentFilter);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mSmsReceiver);
    }

    public Intent getLastIntent() {
        return mLastIntent;
    }

    /**
     * Returns the live list, not a copy. On the older path the same list is cleared and refilled
     * by the next SMS, while on the newer path the field is replaced by a new list.
     */
    public List<SmsMessage> getLastMessages() {
        return mLastMessages;
    }

    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS)) {
                // Locks on the receiver object while the fields are updated and while onTrigger
                // runs, so listeners are called inside the lock.
                synchronized (this) {
                    mLastIntent = intent;
                    // Null if the broadcast carries no PDU extra.
                    Object[] pdus = (Object[]) mLastIntent.getExtras().get("pdus");

                    if (AndroidVersion.isOverKitkat()) {
                        // Guava's Lists.newArrayList copies the parsed array into a new list that
                        // replaces the old one.
                        mLastMessages = Lists.newArrayList(Telephony.Sms.Intents.getMessagesFromIntent(mLastIntent));
                    } else {
                        // Clears the list in place; if pdus is null, the list stays empty but the
                        // trigger still fires.
                        mLastMessages.clear();
                        if (pdus != null) {
                            for (final Object pdu : pdus) {
                                // Each PDU becomes one entry, so a long message split into three
                                // PDUs yields three SmsMessage objects.
                                mLastMessages.add(SmsMessage.createFromPdu((byte[]) pdu));
                            }
                        }
                    }
                    onTrigger(SmsTrigger.this);
                }
            }
        }
    };
}
