/*
 * Declares one callback that receives a database name to invalidate.
 */
package com.dorvira.alyac.info_collector.collector;

public interface Invalidator {
    void invalidate(String databaseName);
}
