/*
 * Contract for a collector that takes data from a Trigger and can generate fake data.
 */
package com.dorvira.alyac.info_collector.collector;

import com.dorvira.alyac.trigger.Trigger;

public interface Collectible extends FakeGenerator {
    void collect(Trigger trigger);
}
