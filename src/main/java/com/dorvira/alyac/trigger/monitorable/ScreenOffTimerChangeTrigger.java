/*
 * Watches the system screen-off timeout setting and fires the trigger when its value changes. No
 * receiver is registered here. An outside caller invokes onExternalTriggered, which runs
 * checkRingerMode to reread the setting and compare it with the value cached at construction or at
 * the last change. onTrigger is called only when the two differ. getInstance builds the single
 * instance lazily, the first time it is asked for.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.provider.Settings;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
@Trigger.OnlyScreenOn
public class ScreenOffTimerChangeTrigger extends UniquePreparedTrigger implements ExternalMonitorable {

    private static ScreenOffTimerChangeTrigger mInstance = null;

    /**
     * Timeout value last seen; stays 0 if the setting could not be read at construction.
     */
    private int mOldTime;

    private ScreenOffTimerChangeTrigger() {
        super(false);
        try {
            mOldTime = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.exception(e);
        }
    }

    public static ScreenOffTimerChangeTrigger getInstance() {
        if (mInstance == null) {
            synchronized (ScreenOffTimerChangeTrigger.class) {
                if (mInstance == null) {
                    mInstance = new ScreenOffTimerChangeTrigger();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void release() {
        super.release();
    }

    private void checkRingerMode() {
        // A missing setting reads as 0, so a cached 30000 followed by a failed read counts as a
        // change and fires.
        int newTime = 0;
        try {
            newTime = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.exception(e);
        }

        // Fires only on a difference: two calls that both read 60000 fire at most once.
        if (mOldTime != newTime) {
            mOldTime = newTime;
            onTrigger(ScreenOffTimerChangeTrigger.this);
        }
    }


    @Override
    public void onExternalTriggered() {
        checkRingerMode();
    }
}
