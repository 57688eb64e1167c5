package com.bradator.global.pdu;

/**
 * Request PDU whose fields all live in the inherited mPduHeaders. Each accessor reads or writes
 * one numeric header key.
 */
public class SendReq extends GenericPdu {

  /**
   * Constructor.
   *
   * @param from the from value
   * @param transactionId the transaction-id value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public SendReq(
          EncodedStringValue from,
          byte[] transactionId,
          int mmsVersion,
          int Priority,
          EncodedStringValue To[]
          ) throws InvalidHeaderValueException {
    super();
    // The public constructor fixes the message type. The headers-only constructor keeps whatever
    // type the passed headers already hold.
    setMessageType(135);
    setFrom(from);
    setTransactionId(transactionId);
    setMessageVersion(mmsVersion);
    setTo(To);
    // setPriority can throw InvalidHeaderValueException for a rejected octet, and the constructor
    // passes that on to the caller.
    setPriority(Priority);
  }

  /**
   * Wraps already-parsed headers as they are. No message type is set and no field is checked.
   */
  SendReq(PduHeaders headers) {
    super(headers);
  }

  /**
   * Get X-Mms-Date value.
   *
   * @return the value
   */
  public long getDate() {
    return mPduHeaders.getLongInteger(133);
  }

  /**
   * Set X-Mms-Date value.
   *
   * @param value the value
   */
  public void setDate(long value) {
    mPduHeaders.setLongInteger(value, 133);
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
   * Get To value.
   *
   * @return the value
   */
  public EncodedStringValue[] getTo() {
    return mPduHeaders.getEncodedStringValues(PduHeaders.TO);
  }

  /**
   * Set To value.
   *
   * @param value the value
   */
  public void setTo(EncodedStringValue[] value) {
    mPduHeaders.setEncodedStringValues(value, PduHeaders.TO);
  }

  /**
   * Get X-Mms-Priority value.
   *
   * @return the value
   */
  public int getPriority() {
    return mPduHeaders.getOctet(155);
  }

  /**
   * Set X-Mms-Priority value.
   *
   * @param value the value
   * @throws InvalidHeaderValueException if parameters are invalid.
   */
  public void setPriority(int value) throws InvalidHeaderValueException {
    mPduHeaders.setOctet(value, 155);
  }
}
