/*
 * Start and stop contract: prepare begins watching for events and release ends it.
 */
package com.dorvira.alyac.trigger.monitorable;

public interface Monitorable {
    public void prepare();
    public void release();
}
