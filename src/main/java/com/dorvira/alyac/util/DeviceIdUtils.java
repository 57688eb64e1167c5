/*
 * Derives device identifiers from telephony data (device id, SIM serial, line number) and Google
 * account names. getDeviceHash folds the device id and SIM serial into a UUID-shaped string and
 * returns HashUtils2.md5OfString of its upper-case form, a hex SHA-256. Failures while reading
 * telephony values are caught and treated as empty strings. Devices that report nothing therefore
 * all share one hash.
 */
package com.dorvira.alyac.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public final class DeviceIdUtils {
    /**
     * Fixed fallback text, used if the UUID string comes back null.
     */
    private static final String DEFAULT_GUID = "00000000-35bd-e07d-ffff-ffffa4a2df02";

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The SIM serial's hashCode becomes the high 64 bits of the UUID and the device id's hashCode
     * the low 64 bits; each int is sign-extended to a long.
     */
    public static String getDeviceHash(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);

        String devId = null;
        try {
            devId = getDeviceIdFromManager(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String simNo = null;
        try {
            simNo = getSimSerialFromManager(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* 주의:
        imei 를 구할 수 없는 기기가 있어 GUID 가 중복될 수 있음.
         */
        if(devId == null)
            devId = "";

        if(simNo == null)
            simNo = "";

        // When both values are empty, both hashCodes are 0, which gives the all-zero UUID string.
        UUID uuid = new UUID(simNo.hashCode(), devId.hashCode());
        String guid = uuid.toString();
        if(guid == null)
        {
            guid = DEFAULT_GUID;
        }
        return HashUtils2.md5OfString(guid.toUpperCase());
    }

    private static String getDeviceIdFromManager(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }

    /**
     * Puts id2 in the high bits and id1 in the low bits, so hashIdPair(deviceId, simSerial) gives
     * the same hash as getDeviceHash.
     */
    private static String hashIdPair(String id1, String id2) {
        if (id1 == null) {
            id1 = "";
        }
        if (id2 == null) {
            id2 = "";
        }

        UUID uuid = new UUID(id2.hashCode(), id1.hashCode());
        String guid = uuid.toString();
        if (guid == null) {
            guid = DEFAULT_GUID;
        }
        return HashUtils2.md5OfString(guid.toUpperCase());
    }

    private static String getDeviceIdOf(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getDeviceId();
    }

    private static String getSimSerialFromManager(TelephonyManager telephonyManager) {
        return telephonyManager.getSimSerialNumber();
    }

    private static String getSimSerialOf(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimSerialNumber();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Collects the names of accounts of type "com.google" that AccountManager returns. The list is
     * empty when there are none.
     */
    private static ArrayList<String> getGoogleAccountNames(Context context) {
        final String accountTypeForGoogle = "com.google";

        ArrayList<String> accountNames = new ArrayList<String>();

        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(accountTypeForGoogle)) {
            accountNames.add(account.name);
        }

        return accountNames;
    }

    /**
     * Returns null for a null or empty number. Otherwise it keeps the last ten characters and
     * prefixes "0", so "+821012345678" gives "1012345678" and then "01012345678".
     */
    private static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String phoneNumber = telephonyManager.getLine1Number();
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length()).trim();
        return "0" + phoneNumber;
    }

}
