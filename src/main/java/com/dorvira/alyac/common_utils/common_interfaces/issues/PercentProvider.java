/*
 * Contract for objects that report an integer percentage.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface PercentProvider {
    int getPercent();
}
