/*
 * Holds a compile-time debug switch that is set to false.
 */
package com.dorvira.alyac.config;

public final class DebugFlags {

    public static final boolean DEBUG_ENABLED = false;
}
