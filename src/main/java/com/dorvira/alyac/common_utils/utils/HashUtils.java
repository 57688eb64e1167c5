/*
 * Computes SHA-256 and MD5 digests of byte arrays, strings and whole files, returning either hex
 * text from ConvertUtils.bytesToHex or raw bytes. The file variants stream the file in 1 KB chunks
 * and let exceptions propagate, while the byte-returning SHA256 variants pass failures to DebugLog
 * and return a fallback array instead.
 */
package com.dorvira.alyac.common_utils.utils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * Hex of SHA256(data), so null input yields the hex of that method's 32-byte fallback array.
     */
    public static String getHexHash(byte[]data) {
        byte[] hash = SHA256(data);
        return ConvertUtils.bytesToHex(hash);
    }

    public static String getHexHash(String data) {
        byte[] hash = SHA256(data);
        return ConvertUtils.bytesToHex(hash);
    }

    public static String getMD5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");

        // Reads 1 KB at a time until read returns -1, feeding each chunk's actual length to the
        // digest.
        byte[] buffer = new byte[1024];
        int readSize;
        InputStream fis = new FileInputStream(file);
        while ((readSize = fis.read(buffer)) != -1) {
            md.update(buffer, 0, readSize);
        }
        fis.close();
        byte[] digest = md.digest();
        return ConvertUtils.bytesToHex(digest);
    }

    public static String getMD5(byte[]data) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.exception(e);
        }
        byte[] hash = digest.digest(data);
        return ConvertUtils.bytesToHex(hash);
    }

    public static String getSHA256(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // try-with-resources closes the stream even when reading throws.
        try (InputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int readSize;
            while ((readSize = fis.read(buffer)) != -1) {
                md.update(buffer, 0, readSize);
            }
            byte[] digest = md.digest();
            return ConvertUtils.bytesToHex(digest);
        }
    }

    public static byte[] SHA256(String data) {
        // A fresh 32-byte array, the SHA-256 length, is returned as is when data is null or
        // hashing throws.
        byte[] hash = new byte[32];
        if (data == null) return hash;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that encoding.
            digest.update(data.getBytes());
            hash = digest.digest();
        } catch (Exception e) {
            DebugLog.exception(e);
        }

        return hash;
    }

    public static byte[] SHA256(byte[] data) {
        byte[] hash = new byte[32];
        if (data == null) return hash;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data, 0, data.length);
            hash = digest.digest();
        } catch (Exception e) {
            DebugLog.exception(e);
        }

        return hash;
    }
}
