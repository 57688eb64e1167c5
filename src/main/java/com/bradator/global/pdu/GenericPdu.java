/*
 * A thin view over one PduHeaders map: each accessor reads or writes a fixed field code.
 * Subclasses reach the same map through the package-private mPduHeaders, and PduParser builds them
 * around the map it has parsed.
 */
package com.bradator.global.pdu;

/**
 * An MMS PDU: its headers.
 */
public class GenericPdu {
  PduHeaders mPduHeaders;

  public GenericPdu() {
    mPduHeaders = new PduHeaders();
  }

  GenericPdu(PduHeaders headers) {
    mPduHeaders = headers;
  }

  public int getMessageType() {
    // Reads 0 when no message type was ever set.
    return mPduHeaders.getOctet(PduHeaders.MESSAGE_TYPE);
  }

  /**
   * Only values from 0x80 to 0x97 are accepted; anything else throws.
   */
  public void setMessageType(int value) throws InvalidHeaderValueException {
    mPduHeaders.setOctet(value, PduHeaders.MESSAGE_TYPE);
  }

  public void setMessageVersion(int value) throws InvalidHeaderValueException {
    mPduHeaders.setOctet(value, PduHeaders.MMS_VERSION);
  }

  public EncodedStringValue getFrom() {
    return mPduHeaders.getEncodedStringValue(PduHeaders.FROM);
  }

  public void setFrom(EncodedStringValue value) {
    mPduHeaders.setEncodedStringValue(value, PduHeaders.FROM);
  }
}
