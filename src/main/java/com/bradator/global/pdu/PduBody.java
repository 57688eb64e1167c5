package com.bradator.global.pdu;

/**
 * The multipart body of a retrieved message. The header parser leaves it empty: the app reads
 * message contents from the phone's message store, not from the PDU.
 */
public class PduBody {
}
