/*
 * Holds only a private default total memory constant of 1,048,576 KB.
 */
package com.dorvira.alyac.common_utils.utils;

public class TotalMemoryHelper {
    private final static long DEFAULT_TOTAL_MEMORY_KB = 1024 * 1024;
}
