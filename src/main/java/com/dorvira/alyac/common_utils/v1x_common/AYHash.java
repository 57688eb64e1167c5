/*
 * Hash helpers that return hex text through ConvertUtils.bytesToHex. They cover SHA-256 of
 * strings, MD5 of files and byte arrays, raw SHA-256 bytes, and a cached hash of the Wi-Fi MAC
 * address. The SHA-256 forms return a zero-filled 32-byte array instead of throwing when the input
 * is null or hashing fails.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.ConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AYHash {

    private static String macHash = null;

    public static String getHexHash(String str) {

        byte[] hash = SHA256(str);
        return ConvertUtils.bytesToHex(hash);
    }

    /**
     * Uses MD5, not SHA-256 like the String overload, reading the file in 1 KB chunks. Exceptions
     * propagate to the caller.
     */
    public static String getHexHash(File file) throws Exception {

        MessageDigest digester = MessageDigest.getInstance("MD5");

        byte[] bytes = new byte[1024];

        FileInputStream fis = new FileInputStream(file);
        int byteCount;

        while ((byteCount = fis.read(bytes)) != -1) {
            digester.update(bytes, 0, byteCount);
        }

        fis.close();

        byte digest[] = digester.digest();

        return ConvertUtils.bytesToHex(digest);
    }

    /**
     * Returns "" when MD5 is unavailable.
     */
    public static String getMd5(byte[] bytes) {
        MessageDigest digester = null;

        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.exception(e);
        }

        if (digester == null)
            return "";

        digester.update(bytes);

        final byte[] digest = digester.digest();

        return ConvertUtils.bytesToHex(digest);
    }

    public static byte[] SHA256(String str) {

        byte[] result = new byte[32];

        if (str != null) {
            try {
                MessageDigest sh = MessageDigest.getInstance("SHA-256");
                sh.update(str.getBytes(), 0, str.length());

                result = sh.digest();
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }

        return result;
    }

    public static byte[] SHA256(byte[] data) {

        byte[] result = new byte[32];

        if (data != null) {
            try {
                MessageDigest sh = MessageDigest.getInstance("SHA-256");
                sh.update(data, 0, data.length);

                result = sh.digest();
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }

        return result;
    }

    /**
     * Computed on the first call and cached in a static field, so later calls ignore their
     * context. A fixed fallback string is used when the Wi-Fi info or address is unavailable. The
     * result is the SHA-256 hex of the upper-cased address.
     */
    public static String getMacHash(Context context){

        if(macHash == null) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            String macAdd = null;

            try {
                wifiInfo = wifiMan.getConnectionInfo();
            } catch (Exception e) {
                DebugLog.exception(e);
            }

            if (wifiInfo != null)
                macAdd = wifiInfo.getMacAddress();

            if (macAdd == null)
                macAdd = "90-e6-ba-03-10-fd";

            macHash = AYHash.getHexHash(macAdd.toUpperCase());
        }

        return macHash;
    }

}
