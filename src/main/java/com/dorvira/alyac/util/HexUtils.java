/*
 * Conversions between bytes, numbers and text: little-endian integer reads, hex encoding and
 * decoding, splitting a byte array on a delimiter, unboxing, and human-readable sizes. Every
 * method is a stateless static.
 */
package com.dorvira.alyac.util;

import java.util.ArrayList;
import java.util.Formatter;

public final class HexUtils {

    /**
     * byteSize is a bit count, 16 or 32; any other value throws. The masks remove sign extension
     * from each shifted byte, so {0x34, 0x12} at size 16 gives 0x1234.
     */
    private static int readBytesLittleEndian(byte[] bytes, int offset, int byteSize) {
        final int INT_8 = 8, INT_16 = 16, INT_32 = INT_8 * 4;
        final int BYTE_MASK = 0xff000000, SHORT_MASK = 0xff00, INT_MASK = 0xff0000;

        return switch (byteSize) {
            case INT_16 -> (((bytes[offset + 1] << 8) & SHORT_MASK) + (bytes[offset + 0] & 0xff));
            case INT_32 -> (((bytes[offset + 3] << 24) & BYTE_MASK) + ((bytes[offset + 2] << 16) & INT_MASK) +
                    ((bytes[offset + 1] << 8) & SHORT_MASK) + (bytes[offset + 0] & 0xff));
            default -> throw new IllegalArgumentException();
        };
    }

    /**
     * The input is read as a megabyte count: 2048 gives "2.00GB" at accuracy 2, 3 gives "3.00MB",
     * 0.5 gives "512.00KB", and below 1/1024 the result is in bytes.
     */
    private static String formatSize(double size, int sizeAccuracy) {
        final int BYTES = 1024;
        final double GB = size / BYTES;
        if (GB >= 1) {
            return formatDouble(GB, sizeAccuracy) + "GB";
        }
        final double MB = size;
        if (MB >= 1) {
            return formatDouble(MB, sizeAccuracy) + "MB";
        }
        final double KB = size * BYTES;
        if (KB >= 1) {
            return formatDouble(KB, sizeAccuracy) + "KB";
        }
        final double B = KB * BYTES;
        return formatDouble(B, sizeAccuracy) + "B";
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma.
     */
    private static String formatDouble(double d, int sizeAccuracy) {
        return String.format("%." + sizeAccuracy + "f", d);
    }

    private static String intToString(int value) {
        return Integer.toString(value);
    }

    /**
     * Each byte is cast straight to char, so bytes above 0x7F sign-extend into U+FF80–U+FFFF.
     */
    private static String bytesToString(byte[] bytes, int offset, int count) {
        String string = "";
        for (int i = offset; i < offset + count; ++i) {
            string += (char)bytes[i];
        }
        return string;
    }

    /**
     * %02X prints a negative byte as its unsigned value, so -1 gives "FF". An empty array gives
     * "".
     */
    public static String toHexString(byte[] value) {
        Formatter formatter = new Formatter();
        for (byte b : value) {
            formatter.format("%02X", b);
        }
        return formatter.toString();
    }

    /**
     * The delimiter closes each piece and CR and LF bytes are dropped. Adjacent delimiters yield
     * an empty piece, while a trailing delimiter adds none. "a,,b\r\n" split on ',' gives [a], [],
     * [b].
     */
    private static ArrayList<Byte[]> splitBytesBy(byte[] bytes, byte delimeter) {
        ArrayList<Byte[]> results = new ArrayList<Byte[]>();
        ArrayList<Byte> temp = new ArrayList<Byte>();
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] == delimeter) {
                Byte tempBytes[] = new Byte[temp.size()];
                results.add(temp.toArray(tempBytes));
                temp.clear();
            } else if (bytes[i] != '\r' && bytes[i] != '\n') {
                temp.add(bytes[i]);
            }
        }
        if (temp.isEmpty() == false) {
            Byte tempBytes[] = new Byte[temp.size()];
            results.add(temp.toArray(tempBytes));
        }
        return results;
    }

    /**
     * Reads two characters per byte and ignores an odd final character. "0aFF" gives {0x0A,
     * (byte)0xFF}; a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; ++i) {
            String substr = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) (Integer.parseInt(substr, 16) & 0xff);
        }
        return bytes;
    }

    /**
     * A null element throws NullPointerException when it is unboxed.
     */
    private static byte[] unboxBytes(Byte[] valueSet) {
        byte [] newValue = new byte [valueSet.length];
        for (int i = 0; i < valueSet.length; ++i) {
            newValue[i] = valueSet[i];
        }
        return newValue;
    }
}
