/*
 * Its constructor is package-private, so only classes in this package, such as PduParser, can
 * create it.
 */
package com.bradator.global.pdu;

/**
 * m-notification-ind: the WAP push that announces an MMS waiting at the carrier.
 */
public class NotificationIndPdu extends GenericPdu {

  NotificationIndPdu(PduHeaders headers) {
    super(headers);
  }

  /**
   * Null when the push carried no Subject field.
   */
  public EncodedStringValue getSubject() {
    return mPduHeaders.getEncodedStringValue(PduHeaders.SUBJECT);
  }
}
