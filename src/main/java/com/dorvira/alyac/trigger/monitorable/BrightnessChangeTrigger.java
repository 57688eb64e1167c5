/*
 * Detects changes to three screen brightness settings by re-reading them whenever
 * onExternalTriggered is called; prepare registers nothing. The constructor reads the current
 * values as a baseline. Each check compares fresh reads with that baseline and, when any differs,
 * stores the new values and fires onTrigger once.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.provider.Settings;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(
        wrapper = UniquePreparedTrigger.class
)
@Trigger.OnlyScreenOn
public class BrightnessChangeTrigger extends UniquePreparedTrigger implements ExternalMonitorable{
    private static BrightnessChangeTrigger mInstance;

    public static BrightnessChangeTrigger getInstance() {
        if(mInstance == null) {
            synchronized(BrightnessChangeTrigger.class) {
                if(mInstance == null)
                    mInstance = new BrightnessChangeTrigger();
            }
        }
        return mInstance;
    }

    private int mOldBrightness;
    private int mOldBrightnessMode;
    private float mOldAds;

    private BrightnessChangeTrigger() {
        super(false);
        // Baseline taken at construction, so a change made before the first check is reported by
        // that check; missing settings read as 0.
        mOldBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        mOldBrightnessMode = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        mOldAds = Settings.System.getFloat(getContext().getContentResolver(), "screen_auto_brightness_adj", 0);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void release() {
        super.release();
    }

    private void checkBrightness() {
        int newBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        int newBrightnessMode = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        float newAds = Settings.System.getFloat(getContext().getContentResolver(), "screen_auto_brightness_adj", 0);

        // Any one of the three differing is enough, e.g. switching to automatic mode with the
        // level unchanged still fires.
        if(mOldBrightness != newBrightness ||
                mOldBrightnessMode != newBrightnessMode ||
                mOldAds != newAds) {

            // Baselines move before firing, so a repeated check with no further change stays
            // silent.
            mOldBrightness = newBrightness;
            mOldBrightnessMode = newBrightnessMode;
            mOldAds = newAds;

            onTrigger(BrightnessChangeTrigger.this);
        }
    }

    @Override
    public void onExternalTriggered() {
        checkBrightness();
    }
}
