/*
 * parse checks that the first octet is the Message-Type field code. parseHeaders then walks the
 * data once, using the cursor mPos, and each read helper moves that cursor past what it consumed.
 * Malformed data ends either as a RuntimeException from a helper (array index out of range,
 * IllegalStateException) or as an InvalidHeaderValueException from setOctet, and parse turns
 * either into null. The parsed message type picks the PDU class. mPos is never reset, so each
 * instance is good for only one parse.
 */
package com.bradator.global.pdu;

import java.util.Arrays;

/**
 * Reads the headers of an MMS PDU (OMA MMS encapsulation over WAP WSP encoding), as a WAP push
 * delivers it: the message type first, then the other header fields, each a field code
 * (0x80 | number) and its value. Parsing stops at Content-Type, where a message body would begin.
 */
public class PduParser {
  /**
   * The suffix is plain ASCII, so its bytes match the raw address bytes under any ASCII-compatible
   * default charset.
   */
  private static final byte[] TYPE_SUFFIX = "/TYPE=".getBytes();
  private final byte[] mData;
  private int mPos;

  public PduParser(byte[] data) {
    mData = data;
  }

  /**
   * Returns the PDU, of the class its message type names, or null when the data is not an MMS PDU.
   */
  public GenericPdu parse() {
    PduHeaders headers = new PduHeaders();
    try {
      // The first octet must be 0x8C. Data starting 0x8C 0x82 goes on to be parsed; anything else
      // is rejected before any parsing.
      if (mData == null || mData.length == 0 || (mData[0] & 0xFF) != PduHeaders.MESSAGE_TYPE) {
        return null;
      }
      // parseHeaders reads that first field again, because mPos is still 0.
      parseHeaders(headers);
    } catch (RuntimeException | InvalidHeaderValueException e) {
      return null;
    }
    // Reads 0 when the type value was skipped instead of stored, and 0 falls through to a plain
    // GenericPdu.
    switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
      case 0x80: return new SendReq(headers);
      case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND: return new NotificationIndPdu(headers);
      case 0x84: return new RetrieveConf(headers);
      case 0x85: return new AcknowledgeInd(headers);
      default: return new GenericPdu(headers);
    }
  }

  private void parseHeaders(PduHeaders headers) throws InvalidHeaderValueException {
    while (mPos < mData.length) {
      // Each pass consumes one field code and its value, leaving mPos on the next field code.
      int field = next();
      switch (field) {
        case PduHeaders.BCC:
        case PduHeaders.CC:
        case PduHeaders.TO:
          headers.appendEncodedStringValue(readAddress(), field);
          break;
        case PduHeaders.FROM: {
          // Value-length counts the octets that follow it, so end marks where the From value
          // stops, whichever token comes next.
          int end = readValueLength();
          end += mPos;
          if (next() == 0x80) { // Address-present-token; 0x81 asks the relay to insert it
            headers.setEncodedStringValue(readAddress(), field);
          }
          // Jumping to end skips whatever is left of the value, including an insert-address token
          // that has no address after it.
          mPos = end;
          break;
        }
        case PduHeaders.SUBJECT:
        case 0x93: // X-Mms-Response-Text
        case 0x9A: // X-Mms-Retrieve-Text
          headers.setEncodedStringValue(readEncodedString(), field);
          break;
        case 0x83: // X-Mms-Content-Location
        case 0x8B: // Message-ID
        case 0x98: // X-Mms-Transaction-Id
        case 0x9E: // X-Mms-Reply-Charging-ID
          headers.setTextString(readText(), field);
          break;
        case 0x85: // Date
        case 0x8E: // X-Mms-Message-Size
        case 0x9F: // X-Mms-Reply-Charging-Size
          headers.setLongInteger(readLong(), field);
          break;
        case 0x87: // X-Mms-Delivery-Time
        case 0x88: // X-Mms-Expiry
        case 0x9D: { // X-Mms-Reply-Charging-Deadline: absolute (0x80) or relative (0x81) time
          int end = readValueLength();
          end += mPos;
          // The absolute-or-relative token is read and dropped, so both forms are stored as the
          // same bare number.
          next();
          headers.setLongInteger(readLong(), field);
          mPos = end;
          break;
        }
        case PduHeaders.CONTENT_TYPE:
          // Only a text media type is stored; a well-known type octet or the general form is not.
          // Parsing stops here either way, and the body that follows is never read.
          if (peek() >= 0x20 && peek() < 0x80) {
            headers.setTextString(readText(), field);
          }
          return;
        default:
          if (field < 0x80) { // an application header: token text name, then a text value
            // Steps back so readText starts at the first octet of the header name, which next()
            // had already consumed as if it were a field code.
            mPos--;
            readText();
            readText();
          } else if (peek() >= 0x80) { // a short integer: message type, version, yes/no, class...
            // setOctet throws for an out-of-range message type, and parse then returns null.
            headers.setOctet(next(), field);
          } else if (field == 0x8A && peek() >= 0x20) { // X-Mms-Message-Class as token text
            headers.setTextString(readText(), field);
          } else {
            // Any other field is skipped without being interpreted, so the fields after it can
            // still be read.
            skipValue();
          }
      }
    }
  }

  private int peek() {
    // Both peek and next throw ArrayIndexOutOfBoundsException past the end, and parse catches it.
    return mData[mPos] & 0xFF;
  }

  private int next() {
    // The & 0xFF turns the signed byte into 0 to 255, so byte -116 reads as 0x8C.
    return mData[mPos++] & 0xFF;
  }

  /** Skips one WSP value: short length + data, length quote + uintvar + data, text, or an octet. */
  private void skipValue() {
    int b = peek();
    if (b < 0x20) {
      int length = readValueLength();
      mPos += length;
    } else if (b < 0x80) {
      readText();
    } else {
      // An octet of 0x80 or more is a complete short integer on its own.
      mPos++;
    }
  }

  private int readValueLength() {
    int b = next();
    // 0x00 to 0x1E is the length itself, and 0x1F means a uintvar follows. For example, 0x05 gives
    // 5, and 0x1F 0x81 0x00 gives 128.
    if (b < 0x1F) {
      return b;
    }
    if (b == 0x1F) {
      return readUintvar();
    }
    // An octet of 0x20 or more here is not a length, and parse ends up returning null.
    throw new IllegalStateException("value length expected at " + (mPos - 1));
  }

  private int readUintvar() {
    int result = 0;
    int b;
    do {
      b = next();
      // Checked before the shift so it cannot overflow an int; a value needing more than 31 bits
      // throws.
      if (result > (Integer.MAX_VALUE >> 7)) {
        throw new IllegalStateException("uintvar too large at " + (mPos - 1));
      }
      // Each octet adds 7 bits, and a set high bit means more follow: 0x83 0x01 gives (3 << 7) | 1
      // = 385.
      result = (result << 7) | (b & 0x7F);
    } while ((b & 0x80) != 0);
    return result;
  }

  /** A Text-string up to its NUL, without the quote octet (0x7F) that may lead it. */
  private byte[] readText() {
    if (peek() == 0x7F) {
      mPos++;
    }
    int start = mPos;
    // There is no end check: a string with no NUL runs off the array and throws, which parse turns
    // into null.
    while (mData[mPos] != 0) {
      mPos++;
    }
    // The copy leaves out the NUL, and mPos++ then steps past it.
    return Arrays.copyOfRange(mData, start, mPos++);
  }

  /** A Long-integer (short length, then big-endian octets), or a Short-integer. */
  private long readLong() {
    int b = next();
    // A Short-integer has the high bit set and its value in the low 7 bits, so 0x85 gives 5.
    if (b >= 0x80) {
      return b & 0x7F;
    }
    // More than 8 octets cannot fit in a long, so this throws and parse returns null.
    if (b > 8) {
      throw new IllegalStateException("long integer of " + b + " octets");
    }
    long result = 0;
    for (int i = 0; i < b; i++) {
      // Big-endian: 0x02 0x01 0x00 gives (1 << 8) | 0 = 256.
      result = (result << 8) | next();
    }
    return result;
  }

  /** Text-string, or Value-length Char-set Text-string. */
  private EncodedStringValue readEncodedString() {
    // A first octet of 0x20 or more, or 0 for an empty string, means plain text in the default
    // charset. An octet below 0x20 starts a Value-length followed by a charset.
    if (peek() >= 0x20 || peek() == 0) {
      return new EncodedStringValue(readText());
    }
    int end = readValueLength();
    end += mPos;
    // The charset is read as a short or long integer, so 0x84 gives 4, the ISO-8859-1 case in
    // charsetName.
    int charset = (int) readLong();
    EncodedStringValue value = new EncodedStringValue(charset, readText());
    // Jumping to end skips anything left inside the declared length after the text.
    mPos = end;
    return value;
  }

  /** An address without the "/TYPE=PLMN" kind of suffix that the encoding adds to it. */
  private EncodedStringValue readAddress() {
    EncodedStringValue value = readEncodedString();
    byte[] text = value.getTextBytes();
    // Cuts at the first match, so "+123/TYPE=PLMN" keeps "+123"; an address without the suffix
    // comes back unchanged.
    for (int i = 0; i + TYPE_SUFFIX.length <= text.length; i++) {
      // A case-sensitive byte compare, so a lower-case "/type=" is not removed.
      if (Arrays.equals(Arrays.copyOfRange(text, i, i + TYPE_SUFFIX.length), TYPE_SUFFIX)) {
        // The shortened value keeps the charset of the original.
        return new EncodedStringValue(value.getCharacterSet(), Arrays.copyOf(text, i));
      }
    }
    return value;
  }
}
