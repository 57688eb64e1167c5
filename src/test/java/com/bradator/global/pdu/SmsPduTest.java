/*
 * Builds MMS PDUs byte by byte with bytes() and notificationInd(), feeds them to PduParser, and
 * checks the parsed type, sender, subject and header values. parse() returns null, not an
 * exception, for input that is null, is not an MMS PDU or is cut short.
 */
package com.bradator.global.pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;

/** Parsing of the MMS PDUs a WAP push delivers. */
public class SmsPduTest {

  /**
   * An Integer is written as a single byte, keeping only its low eight bits; a String is written
   * as US-ASCII bytes followed by a 0 terminator; anything else must be a byte array and is copied
   * as it is.
   */
  static byte[] bytes(Object... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object p : parts) {
      if (p instanceof Integer) {
        out.write((Integer) p);
      } else if (p instanceof String) {
        byte[] b = ((String) p).getBytes(Charset.forName("US-ASCII"));
        out.write(b, 0, b.length);
        out.write(0);
      } else {
        byte[] b = (byte[]) p;
        out.write(b, 0, b.length);
      }
    }
    return out.toByteArray();
  }

  /** An m-notification-ind as a carrier sends it: sender with its address type, EUC-KR subject. */
  public static byte[] notificationInd(String from, String subject) {
    // Only the subject is encoded as EUC-KR; the address is ASCII, so its character count equals
    // its byte count.
    byte[] subj = subject.getBytes(Charset.forName("EUC-KR"));
    String addr = from + "/TYPE=PLMN";
    // Each length byte counts what follows it. The address value is one lead byte, the address and
    // its terminator, giving addr.length() + 2. The subject is one lead byte, its encoded bytes
    // and the 0 written after them, giving subj.length + 2.
    return bytes(0x8C, 0x82, 0x98, "T1234", 0x8D, 0x92,
            0x89, addr.length() + 2, 0x80, addr,
            0x96, subj.length + 2, 0x80 | 38, subj, 0,
            0x8A, 0x80, 0x8E, 0x02, 0x30, 0x39, 0x88, 0x05, 0x81, 0x03, 0x01, 0x51, 0x80,
            0x83, "http://mms.example/x1");
  }

  @Test
  public void notificationIndGivesSenderSubjectAndLocation() {
    GenericPdu pdu = new PduParser(notificationInd("01012345678", "안녕하세요")).parse();
    assertTrue(pdu instanceof NotificationIndPdu);
    assertEquals(130, pdu.getMessageType());
    assertEquals("01012345678", pdu.getFrom().getString());
    assertEquals("안녕하세요", ((NotificationIndPdu) pdu).getSubject().getString());
    assertEquals(0x92, pdu.mPduHeaders.getOctet(PduHeaders.MMS_VERSION));
    assertEquals(12345, pdu.mPduHeaders.getLongInteger(0x8E));
    assertEquals(86400, pdu.mPduHeaders.getLongInteger(0x88));
    assertArrayEquals("http://mms.example/x1".getBytes(), pdu.mPduHeaders.getTextString(0x83));
  }

  @Test
  public void otherTypesAndApplicationHeadersAndPlainTextValues() {
    // m-delivery-ind with an application header and a To address in plain text
    GenericPdu pdu = new PduParser(bytes(0x8C, 0x86, 0x8D, 0x90, "X-Extra", "v",
            0x97, "+821012345678/TYPE=PLMN", 0x95, 0x81)).parse();
    assertEquals(134, pdu.getMessageType());
    // The "/TYPE=PLMN" suffix is removed from the To value, just as it is from the sender in
    // notificationInd.
    assertEquals("+821012345678", pdu.mPduHeaders.getEncodedStringValues(PduHeaders.TO)[0].getString());
    assertEquals(0x81, pdu.mPduHeaders.getOctet(0x95));
    // insert-address token: no sender
    pdu = new PduParser(bytes(0x8C, 0x82, 0x89, 0x01, 0x81, 0x96, "hi")).parse();
    assertNull(pdu.getFrom());
    assertEquals("hi", ((NotificationIndPdu) pdu).getSubject().getString());
  }

  @Test
  public void notAnMmsPduOrCutShortGivesNull() {
    assertNull(new PduParser(null).parse());
    assertNull(new PduParser(bytes(0x01, 0x06, "text")).parse());
    byte[] whole = notificationInd("0101", "s");
    // The first twelve bytes end just before the address length byte, so the data stops partway
    // through the headers.
    assertNull(new PduParser(java.util.Arrays.copyOf(whole, 12)).parse());
    // The second byte here is the same value that setMessageType refuses in the next test.
    assertNull(new PduParser(bytes(0x8C, 0x20)).parse());
  }

  @Test(expected = InvalidHeaderValueException.class)
  public void messageTypeOutsideTheMmsTypesIsRefused() throws InvalidHeaderValueException {
    new GenericPdu().setMessageType(0x20);
  }
}
