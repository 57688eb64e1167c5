/*
 * Derives a device hash from the telephony device ID and the SIM serial. Each string's hashCode
 * fills one half of a UUID, and the upper-cased UUID text is hashed with SHA-256 through
 * AYHash.getHexHash. A value that cannot be read is logged and treated as an empty string.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.UUID;

public class AYDeviceHelper {

    private static final String TEMP_DEVICE_HASH = "00000000-35bd-e07d-ffff-ffffa4a2df02";

    private static TelephonyManager getTelephoneyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getDeviceValue(TelephonyManager tel) {
        return tel.getDeviceId();
    }

    static String getDeviceValue(Context context){
        return getDeviceValue(getTelephoneyManager(context));
    }

    private static String getUsimValue(TelephonyManager tel) {
        return tel.getSimSerialNumber();
    }

    static String getUsimValue(Context context){
        return getUsimValue(getTelephoneyManager(context));
    }

    /**
     * Casting to long sign-extends, so a negative hashCode fills the top 32 bits with ones.
     * Example: deviceId "A" has hashCode 65, which makes the least significant half 0x41, so the
     * UUID ends in "-000000000041".
     */
    private static String getDeviceHash(String deviceId, String usimId) {
        if(deviceId == null)
            deviceId = "";

        if(usimId == null)
            usimId = "";

        long msbHash = (long) usimId.hashCode();
        long lsbHash = (long) deviceId.hashCode();

        UUID uid = new UUID(msbHash, lsbHash);

        String deviceHash = uid.toString();

        if(deviceHash == null)
            deviceHash = TEMP_DEVICE_HASH;

        deviceHash = deviceHash.toUpperCase();
        deviceHash = AYHash.getHexHash(deviceHash);

        return deviceHash;
    }
    /**
     * The two lookups are tried separately, so a failure on one does not lose the other. A null
     * TelephonyManager makes each lookup throw, and each throw is caught.
     */
    public static String getDeviceHash(Context context) {
        String deviceHash = null;

        TelephonyManager tel = getTelephoneyManager(context);
        String deviceId = null;
        String usimId = null;


        try {
            deviceId = getDeviceValue(tel);
        } catch(Exception e) {
            DebugLog.exception(e);
        }

        try {
            usimId = getUsimValue(tel);
        } catch(Exception e) {
            DebugLog.exception(e);
        }

        deviceHash = getDeviceHash(deviceId, usimId);

        return deviceHash;
    }

}
