/*
 * Request body listing several numbers under one country number; the list starts empty rather than
 * null.
 */
package com.bradator.lib.model;

import java.util.ArrayList;

/**
 * Numbers the user blocks.
 */
public class ReqBlockAdd {
    public int userCountryNumber;
    public ArrayList<String> phoneNumberList = new ArrayList<>();
}
