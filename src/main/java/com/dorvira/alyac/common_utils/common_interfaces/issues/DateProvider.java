/*
 * Reports an analysed date as a long; WithCache adds a cached one.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface DateProvider {
    long getAnalysedDate();

    interface WithCache extends DateProvider {
        long getCachedDate();
    }
}
