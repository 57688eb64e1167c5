/*
 * Records which Bluetooth device most recently connected or disconnected at the link level, and
 * fires onTrigger on each such event. prepare registers a receiver for ACL connect and disconnect
 * broadcasts, and release unregisters it. Each broadcast stores the device in the slot for its
 * action and remembers the action. getLastDevice then returns the device of whichever kind of
 * event came last.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(
        wrapper = UniquePreparedTrigger.class
)
@Trigger.OnlyScreenOn
public class BluetoothConnectionTrigger extends UniquePreparedTrigger {
    private static BluetoothConnectionTrigger mInstance;

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static BluetoothConnectionTrigger getInstance() {
        if(mInstance == null) {
            synchronized(BluetoothConnectionTrigger.class) {
                if(mInstance == null) {
                    mInstance = new BluetoothConnectionTrigger();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each slot keeps its device until an event of the same kind replaces it, so after a
     * disconnect the connected slot still holds the earlier device.
     */
    private BluetoothDevice mLastConnectedDevice;
    private BluetoothDevice mLastDisConnectedDevice;
    private String mLastEvent;

    private BluetoothConnectionTrigger() {
        super(false);
    }

    @Override
    public void prepare() {
        super.prepare();

        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        getContext().registerReceiver(mBluetoothConnectionReceiver, intent);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mBluetoothConnectionReceiver);
    }

    private final BroadcastReceiver mBluetoothConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                mLastConnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            } else if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                mLastDisConnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }

            // Written after the device slot, so lastEventIsConnection selects the slot just
            // updated.
            mLastEvent = intent.getAction();
            onTrigger(BluetoothConnectionTrigger.this);
        }
    };

    /**
     * Needs at least one received event first; mLastEvent starts null, and calling equals on it
     * would throw NullPointerException.
     */
    public synchronized boolean lastEventIsConnection() {
        return mLastEvent.equals(BluetoothDevice.ACTION_ACL_CONNECTED);
    }

    /**
     * A disconnect as the last event returns the disconnected slot even if a newer connect for
     * another device was stored earlier.
     */
    public synchronized BluetoothDevice getLastDevice() {
        if(lastEventIsConnection())
            return getLastConnectedDevice();
        else
            return geLastDisconnectedDevice();
    }

    private synchronized BluetoothDevice getLastConnectedDevice() {
        return mLastConnectedDevice;
    }

    private synchronized BluetoothDevice geLastDisconnectedDevice() {
        return mLastDisConnectedDevice;
    }
}
