/*
 * Receives a fetched object with SUCCESS, or null with FAILED.
 */
package com.bradator.global.commend;

public interface Callback {
	public void onResult(Object object, int status);
}
