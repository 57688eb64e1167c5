/*
 * Declares a single no-argument callback, onAction, for implementers to supply.
 */
package com.bradator.global.callui;

public interface SmsThemeCallback {
	public void onAction();
}
