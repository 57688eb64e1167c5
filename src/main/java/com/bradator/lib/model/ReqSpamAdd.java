/*
 * Request body with the number, the user's country and the reported spam type as a string.
 */
package com.bradator.lib.model;

/**
 * A spam report on a number.
 */
public class ReqSpamAdd {
    public int userCountryNumber;
    public String phoneNumber;
    public String spamType;
}
