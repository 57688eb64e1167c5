/*
 * Request body tying one share text to a number and the user's country.
 */
package com.bradator.lib.model;

/**
 * A share text (a name the user gives the number).
 */
public class ReqShareAdd {
    public int userCountryNumber;
    public String phoneNumber;
    public String shareInfo;
}
