/*
 * Extends Issue with a single boolean query, isBreakable.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

/**
 * 일회성 이슈
 */
public interface Occasion extends Issue {
    boolean isBreakable();
}
