/*
 * Singleton trigger that fires when the phone state changes to ringing, and stores the caller's
 * number for getLastIncomingNumber. The receiver remembers the last state it saw and acts only on
 * a change, so repeated ringing broadcasts fire once. prepare registers it at system-high priority
 * and release unregisters it.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.dorvira.alyac.common_utils.utils.PermissionUtil;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class PhoneCallTrigger extends UniquePreparedTrigger {
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
    private static PhoneCallTrigger mInstance;
    private String mLastIncomingNumber;

    private PhoneCallTrigger() {
        super(false);
    }

    public static PhoneCallTrigger getInstance() {
        if (mInstance == null) {
            synchronized (PhoneCallTrigger.class) {
                if (mInstance == null) {
                    mInstance = new PhoneCallTrigger();
                }
            }
        }

        return mInstance;
    }

    private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
        // Held per receiver and null at first, so the first broadcast counts as a change.
        private String mLastState;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Example: IDLE then RINGING fires, and a second RINGING is ignored until another
            // state comes between. mLastState is updated before the permission check, so a ringing
            // event dropped for lack of permission is not retried by a duplicate broadcast.
            if (!state.equals(mLastState)) {
                mLastState = state;

                if (TelephonyManager.EXTRA_STATE_RINGING.equals(mLastState)) {
                    if (!PermissionUtil.hasSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
                        return;
                    }
                    // May be null when the broadcast carries no number.
                    mLastIncomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);


                    PhoneCallTrigger.this.onTrigger(PhoneCallTrigger.this);
                }
            }
        }
    };

    @Override
    public void prepare()
    {
        super.prepare();
        IntentFilter filter = new IntentFilter(PHONE_STATE);

        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        getContext().registerReceiver(mPhoneStateReceiver, filter);
    }

    @Override
    public void release()
    {
        super.release();
        getContext().unregisterReceiver(mPhoneStateReceiver);
    }

    public String getLastIncomingNumber() {
        return mLastIncomingNumber;
    }
}
