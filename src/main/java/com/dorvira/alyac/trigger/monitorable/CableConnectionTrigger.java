/*
 * Tracks whether a charging cable is plugged in and whether it is AC or USB, firing onTrigger on
 * connect and disconnect. prepare registers for power connect and disconnect broadcasts and seeds
 * the connected flag from the sticky battery-changed intent; release unregisters. The flags are
 * static and shared with the static query methods. Those methods re-read the plug type from the
 * sticky intent on every call.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(
        wrapper = UniquePreparedTrigger.class
)
public class CableConnectionTrigger extends UniquePreparedTrigger {
    private static CableConnectionTrigger mInstance;

    /**
     * Static so isConnected works without the instance; both start false until prepare or a
     * broadcast sets them.
     */
    private static boolean mIsConnected;
    private static boolean mIsAC;

    public static CableConnectionTrigger getInstance() {
        if (mInstance == null) {
            synchronized (CableConnectionTrigger.class) {
                if (mInstance == null)
                    mInstance = new CableConnectionTrigger();
            }
        }
        return mInstance;
    }

    public static boolean isConnected() {
        return mIsConnected;
    }

    public static boolean isAcConnected(Context context) {
        updateIsAC(context);
        return mIsConnected && mIsAC;
    }

    public static boolean isUsbConnected(Context context) {
        updateIsAC(context);
        return mIsConnected && !mIsAC;
    }

    private CableConnectionTrigger() {
        super(false);
    }

    @Override
    public synchronized void prepare() {
        super.prepare();

        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        getContext().registerReceiver(mCableConnectionReceiver, filter);

        IntentFilter status = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // A null receiver registers nothing and just returns the last sticky battery intent, or
        // null if there is none.
        Intent batteryStatus = getContext().registerReceiver(null, status);

        if(batteryStatus != null) {
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC or USB counts as connected; any other plug value, including -1 for a missing
            // extra, leaves it false.
            mIsConnected = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        getContext().unregisterReceiver(mCableConnectionReceiver);
    }

    private BroadcastReceiver mCableConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                mIsConnected = true;
                // 케이블 연결 후 2000ms 뒤에 AC 여부를 갱신하고 trigger 한다.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateIsAC(context);
                        onTrigger(CableConnectionTrigger.this);
                    }
                }, 2000);

            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // A disconnect fires at once and leaves mIsAC at its last value; isAcConnected and
                // isUsbConnected re-read it anyway.
                mIsConnected = false;
                onTrigger(CableConnectionTrigger.this);
            }
        }
    };

    private static void updateIsAC(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(1000);
        Intent status = context.registerReceiver(null, filter);

        // When no sticky intent is available, mIsAC keeps its previous value.
        if(status != null) {
            mIsAC = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC;
        }
    }
}
