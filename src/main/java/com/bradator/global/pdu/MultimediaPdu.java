/*
 * mMessageBody is set only by the three-argument constructor and has no getter, so the other
 * constructors leave it null.
 */
package com.bradator.global.pdu;

/**
 * A PDU that carries a message: headers and a body.
 */
public class MultimediaPdu extends GenericPdu {
  private PduBody mMessageBody;

  public MultimediaPdu() {
    super();
  }

  MultimediaPdu(PduHeaders headers) {
    super(headers);
  }

  MultimediaPdu(PduHeaders headers, PduBody body) {
    super(headers);
    mMessageBody = body;
  }
}
