/*
 * Contract for a recorder that persists one row of type T and can generate fake rows.
 */
package com.dorvira.alyac.info_collector.collector;

public interface Recordable<T> extends FakeGenerator {
    void record(T row);
}
