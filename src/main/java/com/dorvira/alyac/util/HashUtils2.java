/*
 * Hashing helpers that return upper-case hex through HexUtils.toHexString. SHA-256 backs the
 * string and byte helpers, md5OfString included, while md5OfFile and md5OfBytes use MD5. The
 * MAC-address hash is computed once and kept in a static field for the life of the process.
 */
package com.dorvira.alyac.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils2 {

    /**
     * Set on the first call and never reset, so later calls ignore their context.
     */
    private static String cachedMacAddressHash;

    /**
     * The MAC is upper-cased before hashing. When the connection info or the MAC is unavailable, a
     * fixed string is hashed instead, so a 64-character hex value is always returned.
     */
    public static String getMacAddressHash(Context context) {
        if (cachedMacAddressHash == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = null;

            try {
                wi = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String macAddress = null;
            if (wi != null) {
                macAddress = wi.getMacAddress();
            }

            if (macAddress == null) {
                macAddress = "90-e6-ba-03-10-fd";
            }

            String mac = macAddress.toUpperCase();
            byte[] hMac = sha256OfString(mac);
            cachedMacAddressHash = HexUtils.toHexString(hMac);
        }

        return cachedMacAddressHash;
    }

    /**
     * Feeds the digest in 1 KB chunks and closes the stream in finally, even if a read fails.
     * Returns 32 hex characters.
     */
    private static String md5OfFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(file);

        byte[] byteArray = new byte[1024];
        int bytesCount = 0;

        /* read file */
        try {
            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        } finally {
            fis.close();
        }

        byte[] bytes = digest.digest();
        return HexUtils.toHexString(bytes);
    }

    /**
     * Returns the SHA-256 of the content as 64 hex characters. A null string hashes to 32 zero
     * bytes.
     */
    public static String md5OfString(String content) {
        byte[] data = sha256OfString(content);
        return HexUtils.toHexString(data);
    }

    /**
     * Returns 32 hex characters of the MD5 of the given bytes.
     */
    public static String md5OfBytes(byte [] content) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] hash = digest.digest(content);
        return HexUtils.toHexString(hash);
    }

    /**
     * A null text, or a failure, returns 32 zero bytes. getBytes uses the platform default
     * charset.
     */
    private static byte[] sha256OfString(String text) {
        byte[] hashedBytes = new byte[32];
        try {
            if (text != null) {
                MessageDigest crypt = MessageDigest.getInstance("SHA-256");
                crypt.update(text.getBytes());
                hashedBytes = crypt.digest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashedBytes;
    }

    /**
     * A null input, or a failure, returns 32 zero bytes rather than throwing.
     */
    public static byte[] sha256OfBytes(byte[] inputBytes) {
        byte[] hashedBytes = new byte[32];
        try {
            if (inputBytes != null) {
                MessageDigest crypt = MessageDigest.getInstance("SHA-256");
                crypt.update(inputBytes, 0, inputBytes.length);
                hashedBytes = crypt.digest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashedBytes;
    }

    private static String sha256HexOfBytes(byte[] inputBytes) {
        byte[] hashedBytes = sha256OfBytes(inputBytes);
        return HexUtils.toHexString(hashedBytes);
    }

}
