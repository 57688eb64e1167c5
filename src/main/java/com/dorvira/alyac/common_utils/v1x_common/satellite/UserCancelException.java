/*
 * Exception with a fixed message, thrown when a connector request is cancelled.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

public class UserCancelException extends Exception {
	private static final long serialVersionUID = 12L;

	@Override
	public String getMessage() {
		return "User Cancel Exception";
	}
}
