/*
 * Callbacks for notices about a mode: recommendation, before and after apply, restore, and a
 * priority case.
 */
package com.dorvira.alyac.battery_optimizer.mode;

public interface NotifyListener {
    void onNotifyPriorityCase(AbstractBatteryMode batteryMode);
    void onNotifyAsRecommend(AbstractBatteryMode batteryMode);
    void onNotifyBeforeApply(AbstractBatteryMode batteryMode);
    void onNotifyAfterApply(AbstractBatteryMode batteryMode);
    void onNotifyRestore(AbstractBatteryMode batteryMode);
}
