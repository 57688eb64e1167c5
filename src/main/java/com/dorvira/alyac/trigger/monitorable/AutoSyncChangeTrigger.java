/*
 * Fires when the device-wide auto-sync setting flips, checked only when onExternalTriggered is
 * called from outside. The value read at construction is the baseline, and each change replaces
 * it, so every flip fires exactly once. For example, with true stored, a read of false stores
 * false and fires, and a second read of false does nothing.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.ContentResolver;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
@Trigger.OnlyScreenOn
public class AutoSyncChangeTrigger extends UniquePreparedTrigger implements ExternalMonitorable {

    private static AutoSyncChangeTrigger mInstance;
    private boolean mOldAutoSyncEnabled;

    private AutoSyncChangeTrigger() {
        super(false);
        mOldAutoSyncEnabled = ContentResolver.getMasterSyncAutomatically();
    }

    public static AutoSyncChangeTrigger getInstance() {
        if (mInstance == null) {
            synchronized (AutoSyncChangeTrigger.class) {
                if (mInstance == null) {
                    mInstance = new AutoSyncChangeTrigger();
                }
            }
        }
        return mInstance;
    }

    /**
     * prepare and release only delegate to UniquePreparedTrigger; nothing here starts polling.
     */
    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void release() {
        super.release();
    }

    private void checkAutoSync() {
        boolean autoSyncEnabled = ContentResolver.getMasterSyncAutomatically();
        if (mOldAutoSyncEnabled != autoSyncEnabled) {
            mOldAutoSyncEnabled = autoSyncEnabled;
            onTrigger(this);
        }
    }

    @Override
    public void onExternalTriggered() {
        checkAutoSync();
    }
}
