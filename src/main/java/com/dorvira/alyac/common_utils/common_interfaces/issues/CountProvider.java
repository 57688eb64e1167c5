/*
 * Single-method contract for objects that report an integer count.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface CountProvider {
    int getCount();
}
