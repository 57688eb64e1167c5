/*
 * Converts between byte arrays and hex strings at two characters per byte, with uppercase output.
 */
package com.dorvira.alyac.common_utils.utils;

public class ConvertUtils {
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static byte[] toByte(final String str) {
        // An odd trailing character is dropped, and a non-hex pair throws NumberFormatException.
        // "FF" parses to 255, which byteValue turns into -1.
        final int byteLength = str.length() / 2;
        final byte[] result = new byte[byteLength];

        for (int i = 0; i < byteLength; i++) {
            final int startIndex = i * 2;
            result[i] = Integer.valueOf(str.substring(startIndex, startIndex + 2), 16).byteValue();
        }

        return result;
    }

    public static String bytesToHex(final byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension, so byte -1 becomes 255 and prints as "FF".
            final int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
