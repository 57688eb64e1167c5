/*
 * Checked exception whose message is always the fixed class name.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

public class AccessDeniedException extends Exception {
	@Override
	public String getMessage() {
		return "AccessDeniedException";
	}
}
