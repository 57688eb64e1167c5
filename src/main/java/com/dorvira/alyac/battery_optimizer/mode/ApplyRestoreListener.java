/*
 * Callbacks from apply and restore, fired after device writes or when a permission is missing.
 */
package com.dorvira.alyac.battery_optimizer.mode;

public interface ApplyRestoreListener {
    void onApply(AbstractBatteryMode batteryMode);
    void onRestore(AbstractBatteryMode batteryMode);
    void onNotifyRequirePermission(AbstractBatteryMode batteryMode);
}
