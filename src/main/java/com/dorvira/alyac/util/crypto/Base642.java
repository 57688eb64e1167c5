/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding. A static
 * block fills the 64-entry alphabet and its reverse table once, and encode, decode and
 * decodeWithLength all read those shared arrays. encode works in 3-byte groups that yield 4
 * characters each; the decoders reverse this, taking either a String or the leading bytes of a
 * byte array.
 */
package com.dorvira.alyac.util.crypto;

/* 
 *---------------------------- 바이너리를 BASE64로 인코딩 ==> encode() 함수
 *---------------------------- BASE64 를 바이너리로 디코딩 ==> decode() 함수
 */
public final class Base642 {

	static char[] alphabet = new char[64];
	/**
	 * Indexed by character code: characters outside the alphabet map to 0 without error, and a
	 * code of 128 or more throws ArrayIndexOutOfBoundsException.
	 */
	static byte[] decodeTable = new byte[128];

    static {

        // build translation table
        int j = 0;
        for (char c = 'A'; c <= 'Z'; c++) { alphabet[j++] = c; }
        for (char c = 'a'; c <= 'z'; c++) { alphabet[j++] = c; }
        for (char c = '0'; c <= '9'; c++) { alphabet[j++] = c; }

        alphabet[j++] = '+';
        alphabet[j++] = '/';

        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }

    public static String encode(byte[] in) {
        int iLen = in.length;
        // (iLen+2)/3*4 rounds up to whole 4-character groups, padding included: 1 byte gives 4
        // characters and 4 bytes give 8.
        int oDataLen = (iLen+2)/3*4;    // output length without padding
        StringBuilder out = new StringBuilder(oDataLen);

        for (int ip = 0; ip < iLen; ip += 3) {
            int i0 = in[ip] & 0xff;
            // Bytes past the end count as 0, so the shifts below still work on a short final
            // group.
            int i1 = ip + 1 < iLen ? in[ip + 1] & 0xff : 0;
            int i2 = ip + 2 < iLen ? in[ip + 2] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) + (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) + (i2 >>> 6);
            int o3 = i2 & 0x3f;

            out.append(alphabet[o0]);
            out.append(alphabet[o1]);

            // Example: the single byte 77 gives o0=19 and o1=16, so 'T' and 'Q' followed by two
            // '=' make "TQ==".
            if (ip + 1 < iLen)
                out.append(alphabet[o2]);
            else
                out.append('=');

            if (ip + 2 < iLen)
                out.append(alphabet[o3]);
            else
                out.append('=');
        }
        return out.toString();
    }

    public static byte[] decode(String data) {
        int iLen = data.length();

        if (iLen == 0)
            return new byte[0];

        // Only padded input is accepted, so the length must be a multiple of 4.
        if (iLen % 4 != 0)
            throw new IllegalArgumentException();

        while (iLen > 0 && data.charAt(iLen-1) == '=') {
            iLen--;
        }

        if (iLen == 0)
            throw new IllegalArgumentException();

        // Output size comes from the unpadded length: "TQ==" strips to 2 characters, giving 2*3/4
        // = 1 byte.
        byte[] out = new byte[(iLen*3) / 4];
        int outIndex = 0;

        for (int ip = 0; ip < iLen; ip += 4) {
            int i0 = data.charAt(ip);
            int i1 = data.charAt(ip + 1);

            int b0 = decodeTable[i0];
            int b1 = decodeTable[i1];
            // Positions beyond the stripped length count as 0, and the bounds checks below stop
            // writing once out is full.
            int b2 = ip + 2 < iLen ? decodeTable[data.charAt(ip + 2)] : 0;
            int b3 = ip + 3 < iLen ? decodeTable[data.charAt(ip + 3)] : 0;

            int o0 = ( b0 <<2) | (b1>>>4);
            int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
            int o2 = ((b2 & 3)<<6) | b3;

            out[outIndex++] = ( byte )o0;

            if (outIndex < out.length) {
                out[outIndex++] = ( byte )o1;
            }

            if (outIndex < out.length) {
                out[outIndex++] = ( byte )o2;
            }
        }

        return out;
    }

    /**
     * Works like decode but reads the first iLen bytes of the array; bytes above 127 become
     * negative indexes and throw.
     */
    public static byte[] decodeWithLength(byte[] p_inputBytes, int iLen ) {

        ////////// Check for zero length string..
        if (iLen == 0) return new byte[0];

        ////////// Fail if string is not a multiple of 4 long. No padding
        if (iLen % 4 != 0) throw new IllegalArgumentException();

        ////////// Ignore trailing padding.
        while( iLen > 0 && p_inputBytes[iLen-1] == (int) '=') iLen--;
        if (iLen == 0) throw new IllegalArgumentException();
        ////////// We expect (outputDataLen*3)/4 bytes max.
        byte[] dataBuffer = new byte[(iLen*3) / 4];

        int outputPointer = 0;
        ////////// Until end of string.
        for (int i = 0; i < iLen; i += 4) {
            ////////// The minimum len has got 4 chars
            byte b0 = decodeTable[p_inputBytes[i]];
            byte b1 = decodeTable[p_inputBytes[i + 1]];
            byte b2 = i + 2 < iLen ? decodeTable[p_inputBytes[i + 2]] : 0;
            byte b3 = i + 3 < iLen ? decodeTable[p_inputBytes[i + 3]] : 0;

            byte o0 = (byte)((b0 <<2) | (b1>>>4));
            byte o1 = (byte)(((b1 & 0xf)<<4) | (b2>>>2));
            byte o2 = (byte)(((b2 & 3)<<6) | b3);

            dataBuffer[outputPointer++] = o0;
            if (outputPointer < dataBuffer.length) dataBuffer[outputPointer++] = o1;
            if (outputPointer < dataBuffer.length) dataBuffer[outputPointer++] = o2;
        }
        return dataBuffer;
    }

    private static byte[] decodeFull(byte[] bytes) {
        return decodeWithLength(bytes, bytes.length);
    }
}
