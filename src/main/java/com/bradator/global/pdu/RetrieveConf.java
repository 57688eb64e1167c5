package com.bradator.global.pdu;

/**
 * Retrieved message: headers plus an optional PduBody, both held by MultimediaPdu.
 */
public class RetrieveConf extends MultimediaPdu {

  public RetrieveConf()throws InvalidHeaderValueException {
    super();
    setMessageType(132);
  }

  RetrieveConf(PduHeaders headers) {
    super(headers);
  }

  /**
   * Pairs parsed headers with a parsed body. Nothing is validated here.
   */
  RetrieveConf(
          PduHeaders headers,
          PduBody body) {
    super(headers, body);
  }

  /**
   * Get Bcc value.
   *
   * @return the value
   */
  public EncodedStringValue[] getBcc() {
    return mPduHeaders.getEncodedStringValues(130);
  }

  /**
   * Set Bcc value.
   *
   * @param bcc the value
   */
  public void setBcc(EncodedStringValue bcc) {
    // Appends to the Bcc list instead of replacing it, so calling this twice leaves two entries.
    // getBcc returns the whole list.
    mPduHeaders.appendEncodedStringValue(bcc, 130);
  }

  /**
   * Get Content-type value.
   *
   * @return the value
   */
  public byte[] getContentType() {
    return mPduHeaders.getTextString(PduHeaders.CONTENT_TYPE);
  }

  /**
   * Set Content-type value.
   *
   * @param value the value
   */
  public void setContentType(byte[] value) {
    mPduHeaders.setTextString(value, PduHeaders.CONTENT_TYPE);
  }

  /**
   * Get X-Mms-Delivery-Report value.
   *
   * @return the value
   */
  public int getDeliveryReport() {
    return mPduHeaders.getOctet(134);
  }

  /**
   * Set X-Mms-Delivery-Report value.
   *
   * @param value the value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public void setDeliveryReport(int value) throws InvalidHeaderValueException {
    mPduHeaders.setOctet(value, 134);
  }

  /**
   * Get From value.
   *
   * @return the value
   */
  @Override
  public EncodedStringValue getFrom() {
    // Overrides the inherited From accessor and reads key 137 from this object's own headers.
    return mPduHeaders.getEncodedStringValue(PduHeaders.FROM);
  }

  /**
   * Set From value.
   *
   * @param value the value
   */
  @Override
  public void setFrom(EncodedStringValue value) {
    // Replaces any existing From value rather than adding a second one.
    mPduHeaders.setEncodedStringValue(value, PduHeaders.FROM);
  }

  /**
   * Get X-Mms-Message-ID value.
   *
   * @return the value
   */
  public byte[] getMessageId() {
    return mPduHeaders.getTextString(138);
  }

  /**
   * Set X-Mms-Message-ID value.
   *
   * @param value the value
   */
  public void setMessageId(byte[] value) {
    mPduHeaders.setTextString(value, 138);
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
   * Get X-Mms-Report-Allowed value.
   *
   * @return the value
   */
  public int getReportAllowed() {
    return mPduHeaders.getOctet(144);
  }

  /**
   * Set X-Mms-Report-Allowed value.
   *
   * @param value the value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public void setReportAllowed(int value) throws InvalidHeaderValueException {
    // The octet is checked by PduHeaders, and a rejected value throws InvalidHeaderValueException.
    mPduHeaders.setOctet(value, 144);
  }
  
  /**
   * Get X-Mms-Read-Report value.
   *
   * @return the value
   */
  public int getReadReport() {
    return mPduHeaders.getOctet(153);
  }

  /**
   * Set X-Mms-Read-Report value.
   *
   * @param value the value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public void setReadReport(int value) throws InvalidHeaderValueException {
    mPduHeaders.setOctet(value, 153);
  }
    
  /**
   * Get X-Mms-Read-Sender value.
   *
   * @return the value
   */
  public EncodedStringValue getReadSender() {
    return mPduHeaders.getEncodedStringValue(154);
  }

  /**
   * Set X-Mms-Read-Sender value.
   *
   * @param value the value
   */
  public void setReadSender(EncodedStringValue value) {
    mPduHeaders.setEncodedStringValue(value, 154);
  }

  /**
   * Get X-Mms-Retrieve-Status-Text value.
   *
   * @return the value
   */
  public byte[] getRetrieveStatusText() {
    // Reads key 152, the same key AcknowledgeInd uses for its status text.
    return mPduHeaders.getTextString(152);
  }

  /**
   * Set X-Mms-Retrieve-Status-Text value.
   *
   * @param value the value
   */
  public void setRetrieveStatusText(byte[] value) {
    mPduHeaders.setTextString(value, 152);
  }
}
