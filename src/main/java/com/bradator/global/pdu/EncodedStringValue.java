/*
 * Holds the raw bytes and a MIBenum. getString decodes them on every call, using charsetName. If
 * the device lacks that charset, it falls back to ISO-8859-1.
 */
package com.bradator.global.pdu;

import java.nio.charset.Charset;

/**
 * An MMS Encoded-string-value: the text bytes and the IANA MIBenum of their charset.
 */
public class EncodedStringValue {
  private final int mCharacterSet;
  private final byte[] mData;

  public EncodedStringValue(int charset, byte[] data) {
    mCharacterSet = charset;
    mData = data;
  }

  public EncodedStringValue(byte[] data) {
    // 106 is not listed in charsetName, so it takes the default and decodes as UTF-8.
    this(106, data);
  }

  public int getCharacterSet() {
    return mCharacterSet;
  }

  /**
   * Returns the array itself, not a copy; PduParser.readAddress reads it to cut off the address
   * suffix.
   */
  public byte[] getTextBytes() {
    return mData;
  }

  public String getString() {
    try {
      return new String(mData, Charset.forName(charsetName(mCharacterSet)));
    } catch (IllegalArgumentException e) {
      // UnsupportedCharsetException is a subclass of IllegalArgumentException, so a charset the
      // device lacks ends up here.
      return new String(mData, Charset.forName("ISO-8859-1"));
    }
  }

  /** Java name of an IANA MIBenum; "any charset" (0) and unknown ones read as UTF-8. */
  private static String charsetName(int mib) {
    switch (mib) {
      case 3: return "US-ASCII";
      case 4: return "ISO-8859-1";
      case 17: return "Shift_JIS";
      case 36:
      case 38: return "EUC-KR";
      case 1000: return "UTF-16BE";
      case 1015: return "UTF-16";
      case 2026: return "Big5";
      default: return "UTF-8";
    }
  }
}
