/*
 * Immutable holder for a contact's name, phone number and a long date; the two-argument
 * constructor sets the date to 0.
 */
package com.dorvira.alyac.common_utils.contact;

public class ContactInfo {
    public final String name;
    public final String phoneNumber;
    public final long date;

    public ContactInfo(String name, String phoneNumber, long date) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.date = date;
    }

    public ContactInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.date = 0;
    }
}
