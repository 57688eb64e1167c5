/*
 * Accessors for display texts, dates, name, number, SIM id and country number.
 */
package com.bradator.global.domain;

public interface IRowInfo {
	String getTopText();
	String getMidText();
	String getDates();
	String getName();
	String getNumber();
	int getSimId();
	int getCountryNumber();
}
