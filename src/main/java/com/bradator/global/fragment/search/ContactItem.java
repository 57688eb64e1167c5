/*
 * Plain holder for one contact row: a name and a phone number, both null until set, read by
 * ContactAdapter.
 */
package com.bradator.global.fragment.search;

public class ContactItem {
	private String name;
	private String phoneNumber;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
