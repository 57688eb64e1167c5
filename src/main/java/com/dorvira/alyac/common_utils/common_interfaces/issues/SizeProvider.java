/*
 * Contract for objects that report a size as a long.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface SizeProvider {
    long getSize();
}
