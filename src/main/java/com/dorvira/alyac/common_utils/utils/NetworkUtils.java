/*
 * Maps the active network to one of three connection types using the NetworkInfo API.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public enum ConnectType {
        None, WIFI, MOBILE
    }

    /**
     * The type of the active network: WIFI for Wi-Fi and Ethernet, MOBILE for the others, None when
     * nothing is connected.
     */
    public static ConnectType getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so the method returns
        // None instead of throwing.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return ConnectType.None;
        }
        int type = info.getType();
        // Ethernet is grouped with Wi-Fi; every other connected type, such as Bluetooth or VPN,
        // falls through to MOBILE.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return ConnectType.WIFI;
        }
        return ConnectType.MOBILE;
    }
}
