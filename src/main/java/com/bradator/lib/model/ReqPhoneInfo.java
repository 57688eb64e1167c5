/*
 * One element of ReqShSpSaBlDel's reqPhoneList; the fields default to null and 0.
 */
package com.bradator.lib.model;

/**
 * A number with its country, in a delete request.
 */
public class ReqPhoneInfo {
    public String phoneNumber;
    public int countryNumber;
}
