package com.bradator.global.pdu;

/**
 * Acknowledgement PDU holding a transaction id, a status octet and a status text.
 */
public class AcknowledgeInd extends GenericPdu {

  public AcknowledgeInd()throws InvalidHeaderValueException {
    super();
    setMessageType(129);
  }

  /**
   * For parsed headers. The message type is taken from them, not set here.
   */
  AcknowledgeInd(PduHeaders headers) {
    super(headers);
  }

  /**
   * Get X-Mms-Transaction-Id value.
   *
   * @return the value
   */
  public byte[] getTransactionId() {
    return mPduHeaders.getTextString(139);
  }

  /**
   * Set X-Mms-Transaction-Id value.
   *
   * @param value the value
   */
  public void setTransactionId(byte[] value) {
    mPduHeaders.setTextString(value, 139);
  }
  
  /**
   * Get X-Mms-Status value.
   *
   * @return the value
   */
  public int getStatus() {
    return mPduHeaders.getOctet(146);
  }

  /**
   * Set X-Mms-Status value.
   *
   * @param value the value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public void setStatus(int value) throws InvalidHeaderValueException {
    // PduHeaders may reject the octet with InvalidHeaderValueException.
    mPduHeaders.setOctet(value, 146);
  }
  
  /**
   * Get X-Mms-Status-text value.
   *
   * @return the value
   */
  public byte[] getStatusText() {
    return mPduHeaders.getTextString(152);
  }

  /**
   * Set X-Mms-Status-text value.
   *
   * @param value the value
   */
  public void setStatusText(byte[] value) {
    mPduHeaders.setTextString(value, 152);
  }
}
