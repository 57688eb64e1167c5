/*
 * Converts between bytes and standard Base64 text using the alphabet A–Z, a–z, 0–9, '+' and '/'
 * with '=' padding, held in two lookup tables that the static block fills once. encode turns each
 * group of 3 bytes into 4 characters. The decode overloads accept only padded input whose length
 * is a multiple of 4, strip the trailing '=', and rebuild 3 bytes from every 4 characters.
 */
package com.dorvira.alyac.common_utils.v1x_common.encryptor;

public class AYBase64 {
	/**
	 * Translates the specified byte array into Base64 string.
	 *
	 * @param buf the byte array (not null)
	 * @return the translated Base64 string (not null)
	 * @throws NullPointerException if <code>buf</code> is null
	 */
	public static String encode(byte[] buf) {
		int size = buf.length;
		// Every started group of 3 bytes yields 4 characters, so 4 bytes give ((4+2)/3)*4 = 8
		// characters.
		char[] ar = new char[((size + 2) / 3) * 4];
		int a = 0;
		int i = 0;
		while (i < size) {
			byte b0 = buf[i++];
			// Bytes missing from the final group count as zero; their characters are overwritten
			// with '=' after the loop.
			byte b1 = (i < size) ? buf[i++] : 0;
			byte b2 = (i < size) ? buf[i++] : 0;

			int mask = 0x3F;
			ar[a++] = numToCharMap[(b0 >>> 2) & mask];
			// The & 0xFF keeps a negative byte from sign-extending before the shift, and the final
			// mask keeps only 6 bits.
			ar[a++] = numToCharMap[((b0 << 4) | ((b1 & 0xFF) >>> 4)) & mask];
			ar[a++] = numToCharMap[((b1 << 2) | ((b2 & 0xFF) >>> 6)) & mask];
			ar[a++] = numToCharMap[b2 & mask];
		}
		// The fall-through is intended: a remainder of 1 turns the last two characters into '=',
		// and a remainder of 2 turns only the last one.
		switch (size % 3) {
		case 1:
			ar[--a] = '=';
		case 2:
			ar[--a] = '=';
		}
		return new String(ar);
	}

	public static byte[] decode(byte[] source) {
		return decode(source, source.length);
	}

	/**
	 * Translates the first <code>length</code> bytes of the specified Base64 data into a byte array.
	 *
	 * @param source the Base64 data (not null)
	 * @param length the number of bytes of <code>source</code> to decode
	 * @return the byte array (not null)
	 */
	public static byte[] decode(byte[] source, int length) {
		int sLen = length;
	    if (sLen == 0)
	        return new byte[0];

	    // Only padded input passes, so "QQ" throws while "QQ==" decodes.
	    if (sLen % 4 != 0)
	        throw new IllegalArgumentException();

	    while (sLen >= 1 && source[sLen - 1] == '=')
	        sLen--;

	    if (sLen == 0)
	        throw new IllegalArgumentException();

	    // Each character carries 6 bits. "QQ==" leaves 2 characters, giving 1 byte, and 7
	    // characters give 21/4 = 5 bytes.
	    int dLen = (sLen * 3) / 4;
	    byte[] dArr = new byte[dLen];

	    for (int s = 0, d = 0; s < sLen;) {

	    	// The table has 128 entries, so a source byte above 127 is negative and throws. A
	    	// character outside the alphabet decodes as 0.
	    	byte c0 = charToNumMap[source[s++]];
	    	byte c1 = charToNumMap[source[s++]];
	    	byte c2 = (s < sLen) ? charToNumMap[source[s++]] : 0;
	    	byte c3 = (s < sLen) ? charToNumMap[source[s++]] : 0;

	        byte b1 = (byte)((c1 & 0xF) << 4 | c2 >>> 2);
	        byte b2 = (byte)(((c2 & 3) << 6) | c3);

	        dArr[d++] = (byte)((c0 << 2) | (c1 >>> 4));

	        // These checks drop the fill bits of a shortened last group, so no byte is written
	        // past dLen.
	        if (d < dLen)
	            dArr[d++] = b1;
	        if (d < dLen)
	           dArr[d++] = b2;
	    }
	    return dArr;
	}
	
	/**
	 * Translates the specified Base64 string into a byte array.
	 *
	 * @param s the Base64 string (not null)
	 * @return the byte array (not null)
	 */
	public static byte[] decode(String s) {
		// Uses the same steps as the byte-array overload but reads chars from the string; a char
		// above 127 falls outside the table and throws.
		int sLen = s.length();
	    if (sLen == 0)
	        return new byte[0];

	    if (sLen % 4 != 0)
	        throw new IllegalArgumentException();

	    while (sLen >= 1 && s.charAt(sLen - 1) == '=')
	        sLen--;

	    if (sLen == 0)
	        throw new IllegalArgumentException();

	    int dLen = (sLen * 3) / 4;
	    byte[] dArr = new byte[dLen];

	    for (int p = 0, d = 0; p < sLen;) {

	    	byte c0 = charToNumMap[s.charAt(p++)];
	    	byte c1 = charToNumMap[s.charAt(p++)];
	    	byte c2 = (p < sLen) ? charToNumMap[s.charAt(p++)] : 0;
	    	byte c3 = (p < sLen) ? charToNumMap[s.charAt(p++)] : 0;

	        byte b1 = (byte)((c1 & 0xF) << 4 | c2 >>> 2);
	        byte b2 = (byte)(((c2 & 3) << 6) | c3);

	        dArr[d++] = (byte)((c0 << 2) | (c1 >>> 4));

	        if (d < dLen)
	            dArr[d++] = b1;
	        if (d < dLen)
	           dArr[d++] = b2;
	    }
	    return dArr;
	}

	static char[] numToCharMap = new char[64];
	/**
	 * Reverse table indexed by character code; entries the static block does not fill stay 0.
	 */
	static byte[] charToNumMap = new byte[128];

	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			numToCharMap[i++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			numToCharMap[i++] = c;
		for (char c = '0'; c <= '9'; c++)
			numToCharMap[i++] = c;
		numToCharMap[i++] = '+';
		numToCharMap[i++] = '/';

		// Fills the reverse table so that charToNumMap[numToCharMap[i]] == i for every alphabet
		// character.
		for (i = 0; i < numToCharMap.length; i++)
			charToNumMap[numToCharMap[i]] = (byte) i;
	}
}
