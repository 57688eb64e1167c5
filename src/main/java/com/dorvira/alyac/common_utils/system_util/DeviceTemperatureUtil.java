/*
 * Declares a final utility class with no members.
 */
package com.dorvira.alyac.common_utils.system_util;

public final class DeviceTemperatureUtil {
}
