/*
 * Classifies Wi-Fi networks from scan capability strings and saved configurations, and queries the
 * current connection through WifiManager. The AUTHTYPE constants are both the substrings searched
 * for and the labels returned. In the capability checks, the order of tests decides the result
 * when a string holds several tokens. Connection helpers use the application context and strip the
 * quotes that the platform puts around SSIDs.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.List;

public class WifiUtils {

    public static final String AUTHTYPE_IEEE8021X = "IEEE8021X";
    public static final String AUTHTYPE_WPA_EAP = "WPA_EAP";
    public static final String AUTHTYPE_CCMP = "CCMP";
    public static final String AUTHTYPE_TKIP = "TKIP";
    public static final String AUTHTYPE_WPA2 = "WPA2";
    public static final String AUTHTYPE_WPA = "WPA";
    public static final String AUTHTYPE_PSK = "PSK";
    public static final String AUTHTYPE_WPS = "WPS";
    public static final String AUTHTYPE_WEP = "WEP";
    public static final String AUTHTYPE_OPEN = "OPEN";

    public static boolean isProtectedWifi(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        } else if (getWifiSecurityString(capabilities).equals(AUTHTYPE_OPEN) == false) {
            return true;
        }
        return false;
    }

    public static boolean isRequirePassword(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        } else if (capabilities.contains(AUTHTYPE_WEP)) {
            return true;
        } else if (capabilities.contains(AUTHTYPE_WPA) && capabilities.contains(AUTHTYPE_PSK)) {
            return true;
        }

        return false;
    }

    public enum WifiSecurityLevel {
        /**
         * The values rise with strength, from DANGER = 0 to HIGH = 3.
         */
        DANGER(0),
        LOW(1),
        MID(2),
        HIGH(3);

        private int mValue;

        WifiSecurityLevel(int v) {
            mValue = v;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum WifiRSSIType {
        GOOD {
            @Override
            public boolean isInRange(int dB) {
                // The four ranges together cover every int, and each value falls in exactly one.
                // -55 is GOOD, -65 NORMAL, -80 UNSTABLE and -95 BAD.
                return dB >= -60;
            }
        },
        NORMAL {
            @Override
            public boolean isInRange(int dB) {
                return dB < -60 && dB >= -70;
            }
        },
        UNSTABLE {
            @Override
            public boolean isInRange(int dB) {
                return dB < -70 && dB >= -90;
            }
        },
        BAD {
            @Override
            public boolean isInRange(int dB) {
                return dB < -90;
            }
        };

        public abstract boolean isInRange(int dB);
    }

    public static WifiSecurityLevel getSecurityLevel(String capabilities) {
        // capabilities must not be null, because unlike isProtectedWifi there is no empty check
        // before contains is called.
        WifiSecurityLevel level = WifiSecurityLevel.DANGER; // DANGER

        if (capabilities.contains(AUTHTYPE_IEEE8021X)) {
            level = WifiSecurityLevel.HIGH;
        } else if (capabilities.contains(AUTHTYPE_WPA_EAP)) {
            level = WifiSecurityLevel.HIGH;
        } else if (capabilities.contains(AUTHTYPE_CCMP)) {
            level = WifiSecurityLevel.HIGH;
        } else if (capabilities.contains(AUTHTYPE_TKIP)) {
            level = WifiSecurityLevel.MID;
        } else if (capabilities.contains(AUTHTYPE_WPA2)) {
            level = WifiSecurityLevel.HIGH;
        } else if (capabilities.contains(AUTHTYPE_WPA)) {
            level = WifiSecurityLevel.MID;
        } else if (capabilities.contains(AUTHTYPE_WEP)) {
            level = WifiSecurityLevel.LOW;
        } else if (capabilities.contains(AUTHTYPE_WPS)) {
            level = WifiSecurityLevel.LOW;
        } else if (capabilities.contains(AUTHTYPE_PSK)) {
            level = WifiSecurityLevel.LOW;
        }
        return level;
    }

    public static String getWifiSecurityString(String capabilities) {
        String value;
        if (capabilities.contains(AUTHTYPE_IEEE8021X)) {
            value = AUTHTYPE_IEEE8021X; // Enterprise (IEEE 802.1x)
        } else if (capabilities.contains(AUTHTYPE_WPA_EAP)) {
            value = AUTHTYPE_WPA_EAP; // Enterprise WPA
        } else if (capabilities.contains(AUTHTYPE_WPA2)) {
            value = AUTHTYPE_WPA2; // WPA2
        } else if (capabilities.contains(AUTHTYPE_WPA)) {
            value = AUTHTYPE_WPA; // WPA
        } else if (capabilities.contains(AUTHTYPE_WEP)) {
            value = AUTHTYPE_WEP; // WEP
        } else {
            value = AUTHTYPE_OPEN; // Open
        }
        return value;
    }

    public static String getWifiConfigurationSecurity(WifiConfiguration wifiConfig) {
        if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            // If we never set group ciphers, wpa_supplicant puts all of them. For open, we don't
            // set group ciphers. For WEP, we set group ciphers.
            if (!wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP) &&
                    (wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) ||
                            wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104))) {
                return AUTHTYPE_WEP;
            }
            // With no key management, WEP is chosen when WEP group ciphers are set without CCMP,
            // or when any auth algorithm is set. Otherwise the result is OPEN.
            return (wifiConfig.allowedAuthAlgorithms.isEmpty()) ? AUTHTYPE_OPEN : AUTHTYPE_WEP;
        } else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
            return AUTHTYPE_WPA2;
        } else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
            return AUTHTYPE_WPA;
        } else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            return AUTHTYPE_WPA_EAP;
        } else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return AUTHTYPE_IEEE8021X;
        }
        return AUTHTYPE_OPEN;
    }

    public static boolean isConfiguredNetwork(WifiManager wifiManager, String SSID) {
        WifiConfiguration foundConfig = getConfiguredNetwork(wifiManager, SSID);
        return foundConfig != null;
    }

    public static WifiConfiguration getConfiguredNetwork(WifiManager wifiManager, String SSID) {
        // Saved configurations store SSIDs wrapped in double quotes, so MyNet is matched as
        // "\"MyNet\"".
        String quotedString = String.format("\"%s\"", SSID);

        List<WifiConfiguration> wifiConfigs = null;
        try {
            wifiConfigs = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            // A failure to read the saved networks is logged and treated as no match, so the
            // method returns null.
            DebugLog.exception(e);
        }

        if (wifiConfigs != null) {
            for (WifiConfiguration wifiConfig : wifiConfigs) {
                if (wifiConfig.SSID != null && wifiConfig.SSID.equals(quotedString)) {
                    return wifiConfig;
                }
            }
        }
        return null;
    }

    /**
     * 와이파이 설정이 켜져있는지 검사
     *
     * @param context
     * @return 켜져있는 상태면 true
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }

    /**
     * 현재 와이파이 접속상태인지 검사
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        WifiInfo wifiInfo = getConnectionInfo(context);
        // A network id of -1 means the device is not associated with any network.
        return wifiInfo.getNetworkId() != -1;
    }

    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo();
    }

    /**
     * 찾은 와이파이 정보가 현재 연결되어있는 와이파이인지 검사
     *
     * @param context
     * @param ssid
     * @param bssid
     * @return
     */
    public static boolean isConnectedWifi(Context context, String ssid, String bssid) {
        boolean isConnected = false;
        try {
            WifiInfo wifiInfo = getConnectionInfo(context);
            // The platform's quotes are stripped before comparing with the unquoted ssid. Any
            // exception, such as a null BSSID, is logged and yields false.
            String _ssid = escapeQuotation(wifiInfo.getSSID());
            String _bssid = wifiInfo.getBSSID();

            if (_ssid.equals(ssid) && _bssid.equals(bssid)) {
                isConnected = true;
            }
        } catch (Exception e) {
            DebugLog.exception(e);
        }

        return isConnected;
    }

    public static int getChannel(int freq) {
        // 2484 MHz is special-cased as channel 14, because it does not follow the 5 MHz spacing.
        if (freq == 2484)
            return 14;
        int chan = 0;
        // 2.4 GHz channels are 5 MHz apart from 2407, so 2412 gives 1. Higher bands use freq / 5 −
        // 1000, so 5180 gives 36.
        if (freq < 2484)
            chan = (freq - 2407) / 5;
        else
            chan = freq / 5 - 1000;
        return chan;
    }

    public static String escapeQuotation(String inputString) {
        // removes quotation marks around string
        if (inputString != null && inputString.length() > 0) {
            int pos1 = inputString.indexOf('\"');
            int pos2 = inputString.indexOf('\"', pos1 + 1);
            // Only the text between the first quote and the next one is kept, so "\"Home\"" gives
            // Home. Null, empty, unquoted or single-quote input is returned unchanged.
            if (pos1 >= 0 && pos2 - pos1 > 0)
                return inputString.substring(pos1 + 1, pos2);
        }
        return inputString;
    }
}
