/*
 * Contract for objects that report a time value as a long.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface TimeProvider {
    long getTime();
}
