/*
 * A checked exception, so every caller of setOctet must catch or declare it.
 */
package com.bradator.global.pdu;

/**
 * Thrown when a header is given a value that its field does not allow.
 */
public class InvalidHeaderValueException extends Exception {

  public InvalidHeaderValueException(String message) {
    super(message);
  }
}
