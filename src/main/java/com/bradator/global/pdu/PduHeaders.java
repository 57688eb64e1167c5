/*
 * One HashMap holds every field, and the Java type of a value depends on its setter: Integer for
 * octets, byte[] for text, Long for long integers, and an EncodedStringValue or an ArrayList of
 * them for strings and addresses. Reading a field through the wrong getter therefore goes wrong.
 * The array and EncodedStringValue getters cast and throw ClassCastException, while getOctet and
 * getLongInteger return 0 and -1. Setting the same field again replaces its earlier value.
 */
package com.bradator.global.pdu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header fields of an MMS PDU, keyed by their field code (0x80 | the field's assigned number).
 */
public class PduHeaders {
  public static final int BCC = 0x81;
  public static final int CC = 0x82;
  public static final int CONTENT_TYPE = 0x84;
  public static final int FROM = 0x89;
  public static final int MESSAGE_TYPE = 0x8C;
  public static final int MMS_VERSION = 0x8D;
  public static final int SUBJECT = 0x96;
  public static final int TO = 0x97;

  /**
   * The message type of a notification; PduParser maps it to NotificationIndPdu.
   */
  public static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;

  private final HashMap<Integer, Object> mHeaderMap = new HashMap<>();

  public int getOctet(int field) {
    Object value = mHeaderMap.get(field);
    return value instanceof Integer ? (Integer) value : 0;
  }

  /**
   * A message type must be one of the MMS types (0x80 to 0x97); any other field takes one octet.
   */
  public void setOctet(int value, int field) throws InvalidHeaderValueException {
    // For example, setOctet(0x82, MESSAGE_TYPE) passes, while setOctet(0x7F, MESSAGE_TYPE) throws,
    // and so does 0x100 for any field.
    if (value < 0 || value > 0xFF
            || (field == MESSAGE_TYPE && (value < 0x80 || value > 0x97))) {
      throw new InvalidHeaderValueException("Invalid octet " + value + " for header " + field);
    }
    mHeaderMap.put(field, value);
  }

  public byte[] getTextString(int field) {
    // Null when the field is absent.
    return (byte[]) mHeaderMap.get(field);
  }

  public void setTextString(byte[] value, int field) {
    mHeaderMap.put(field, value);
  }

  public long getLongInteger(int field) {
    Object value = mHeaderMap.get(field);
    return value instanceof Long ? (Long) value : -1;
  }

  public void setLongInteger(long value, int field) {
    mHeaderMap.put(field, value);
  }

  public EncodedStringValue getEncodedStringValue(int field) {
    return (EncodedStringValue) mHeaderMap.get(field);
  }

  public void setEncodedStringValue(EncodedStringValue value, int field) {
    mHeaderMap.put(field, value);
  }

  @SuppressWarnings("unchecked")
  public EncodedStringValue[] getEncodedStringValues(int field) {
    ArrayList<EncodedStringValue> list = (ArrayList<EncodedStringValue>) mHeaderMap.get(field);
    // null means the field was never set; an empty array means it was set with null or with no
    // values.
    return list == null ? null : list.toArray(new EncodedStringValue[0]);
  }

  public void setEncodedStringValues(EncodedStringValue[] value, int field) {
    // Copies the values into a new list, so later appends never touch the caller's array; a null
    // argument stores an empty list.
    ArrayList<EncodedStringValue> list = new ArrayList<>();
    if (value != null) {
      for (EncodedStringValue v : value) {
        list.add(v);
      }
    }
    mHeaderMap.put(field, list);
  }

  @SuppressWarnings("unchecked")
  public void appendEncodedStringValue(EncodedStringValue value, int field) {
    ArrayList<EncodedStringValue> list = (ArrayList<EncodedStringValue>) mHeaderMap.get(field);
    // The first append creates the list, so repeated To, Cc or Bcc fields collect in the order
    // they arrive.
    if (list == null) {
      list = new ArrayList<>();
      mHeaderMap.put(field, list);
    }
    list.add(value);
  }
}
