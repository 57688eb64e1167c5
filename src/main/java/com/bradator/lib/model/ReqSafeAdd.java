/*
 * Single-number request body with the user's country number.
 */
package com.bradator.lib.model;

/**
 * A number the user marks safe.
 */
public class ReqSafeAdd {
    public int userCountryNumber;
    public String phoneNumber;
}
