/*
 * Monitorable with one callback, onExternalTriggered, in which an implementer runs its check.
 */
package com.dorvira.alyac.trigger.monitorable;

public interface ExternalMonitorable extends Monitorable {
    void onExternalTriggered();
}
