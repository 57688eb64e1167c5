/*
 * Watches Wi-Fi state, supplicant state and network-state broadcasts, caches the latest details
 * and fires the trigger on each matching broadcast. Wi-Fi state and supplicant broadcasts refresh
 * the WifiInfo from WifiManager, and supplicant broadcasts also store the error and new state.
 * Network-state broadcasts store the NetworkInfo extra. mLastAction records which broadcast caused
 * the current fire, so a listener can tell which cached fields were just refreshed. prepare
 * registers the receiver and release unregisters it, so the two must be paired. The static
 * isConnected reads live state rather than the cache.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class WifiConnectionTrigger extends UniquePreparedTrigger {

    private static WifiConnectionTrigger mInstance = null;

    /**
     * 0 until the first supplicant broadcast, and -1 when such a broadcast has no error extra.
     */
    private int mSupplicantError;

    /**
     * Null until the first supplicant broadcast.
     */
    private SupplicantState mSupplicantState;

    private WifiInfo mWifiInfo;

    /**
     * Null until the first network-state broadcast; Wi-Fi state and supplicant broadcasts do not
     * touch it.
     */
    private NetworkInfo mNetworkInfo;

    private String mLastAction;

    private WifiConnectionTrigger() {
        super(false);
    }

    public static WifiConnectionTrigger getInstance() {
        if (mInstance == null) {
            synchronized (WifiConnectionTrigger.class) {
                if (mInstance == null) {
                    mInstance = new WifiConnectionTrigger();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void prepare() {
        super.prepare();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getContext().registerReceiver(mWifiConnectionReceiver, intentFilter);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mWifiConnectionReceiver);
    }

    /**
     * Returns true for any Wi-Fi state other than disabled or disabling, including enabling and
     * unknown, without checking for an actual network link.
     */
    public static boolean isConnected(android.content.Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        return (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING) ? true : false;
    }

    /**
     * Both the default 0 and the -1 from a missing extra give false.
     */
    public boolean isConnectionAuthError() {
        return mSupplicantError == WifiManager.ERROR_AUTHENTICATING;
    }

    public SupplicantState getSupplicantState() {
        return mSupplicantState;
    }

    public synchronized NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }

    public synchronized WifiInfo getWifiInfo() {
        return mWifiInfo;
    }

    public synchronized String getLastAction() {
        return mLastAction;
    }

    private final BroadcastReceiver mWifiConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            // Recorded before the action checks, so the value holds for whichever broadcast
            // arrived last.
            mLastAction = intent.getAction();

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

                // Holds the class lock while WifiInfo and the supplicant fields are updated and
                // while onTrigger runs.
                synchronized (WifiConnectionTrigger.class) {
                    WifiManager wifiManager = (WifiManager) arg0.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
                    // Refreshed on both Wi-Fi state and supplicant broadcasts.
                    mWifiInfo = wifiManager.getConnectionInfo();

                    if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                        mSupplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                        // Can be null if the broadcast carries no new-state extra.
                        mSupplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    }

                    onTrigger(WifiConnectionTrigger.this);
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // "networkInfo" is the value of WifiManager.EXTRA_NETWORK_INFO; this branch runs
                // outside the class lock, and WifiInfo is not refreshed here.
                mNetworkInfo = intent.getParcelableExtra("networkInfo");
                onTrigger(WifiConnectionTrigger.this);
            }
        }
    };

}
