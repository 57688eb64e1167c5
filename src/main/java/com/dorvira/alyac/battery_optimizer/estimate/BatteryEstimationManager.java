/*
 * Combines one estimation algorithm with correction objects to produce remaining-time figures and
 * the gains that settings changes could bring. All state is static and shared by every instance.
 * prepare must run before estimates are requested, because it initialises PowerProfile and the
 * estimator; release undoes the estimator's setup. getBatteryRemainTimes can apply a
 * system-setting correction and then a running-process correction. The two "increasable" methods
 * return the difference between two such estimates.
 */
package com.dorvira.alyac.battery_optimizer.estimate;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.battery_optimizer.estimate.algorithm.EstimateAlgorithm;
import com.dorvira.alyac.battery_optimizer.estimate.algorithm.SimpleLastNSteps;
import com.dorvira.alyac.battery_optimizer.estimate.correction.Correctable;
import com.dorvira.alyac.battery_optimizer.estimate.correction.DefaultScreenOffSettingCorrection;
import com.dorvira.alyac.battery_optimizer.estimate.correction.Previewable;
import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.PowerProfile;
import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.ProfileBrightnessSettingCorrection;
import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.ProfileRunningProcessCorrection;
import com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile.ProfileSystemSettingCorrection;

import java.util.HashMap;
import java.util.Map;

public class BatteryEstimationManager {

    /**
     * Shared by every instance and by the static methods.
     */
    private static EstimateAlgorithm sEstimator = new SimpleLastNSteps();

    private static Correctable mRunningProcessCorrection = new ProfileRunningProcessCorrection();
    private static Correctable mSystemSettingCorrection = new ProfileSystemSettingCorrection();

    /**
     * The constructor fills this map. Until an instance exists, getPreviewTarget returns null for
     * every setter. It always returns null for RINGER_MODE and VIBRATION. Each new instance
     * replaces both entries with fresh objects.
     */
    private static Map<ValueSetter, Previewable> mValueSettablePreviewMap = new HashMap<>();

    public BatteryEstimationManager() {
        mValueSettablePreviewMap.put(ValueSetter.BRIGHTNESS, new ProfileBrightnessSettingCorrection());
        mValueSettablePreviewMap.put(ValueSetter.SCREEN_OFF_TIMEOUT, new DefaultScreenOffSettingCorrection());
    }

    public void prepare(Context context) {
        PowerProfile.getInstance().init(context);
        sEstimator.prepare(context);
    }

    public void release(Context context) {
        sEstimator.release(context);
    }

    public static Previewable getPreviewTarget(ValueSetter target) {
        return mValueSettablePreviewMap.containsKey(target) ? mValueSettablePreviewMap.get(target) : null;
    }

    public static long getBatteryRemainTimes(Context context, boolean isCharging, boolean ignoreUserSetting, boolean ignoreRunningApp) {
        // isCharging is passed both as the charging flag and as the estimator's
        // ignoreCachedEstimatedTime argument.
        long remainHoursFromEstimator = sEstimator.getRemainTimes(context, isCharging, isCharging);

        long remainHoursWithoutUserSetting = remainHoursFromEstimator;
        if (ignoreUserSetting) {
            remainHoursWithoutUserSetting = mSystemSettingCorrection.getCorrectionValue(context, remainHoursFromEstimator);
        }

        long remainHoursWithoutRunningApp = remainHoursWithoutUserSetting;
        if (ignoreRunningApp) {
            // The running-process correction takes the already-corrected value, so the two
            // corrections are chained.
            remainHoursWithoutRunningApp = mRunningProcessCorrection.getCorrectionValue(context, remainHoursWithoutUserSetting);
        }

        if (isCharging) {
            // When charging, the correction is mirrored onto the estimate. Example: estimate 100,
            // corrected 80 gives 100 + 20 = 120.
            return remainHoursFromEstimator + (remainHoursFromEstimator - remainHoursWithoutRunningApp);
        }
        return remainHoursWithoutRunningApp;
    }

    /**
     * Uses the discharge estimate and lets the target adjust it for the proposed setting. A null
     * target, for example from getPreviewTarget, returns the raw estimate.
     */
    public static long getPreviewBatteryRemainTimes(Context context, Previewable target, long settingToSet) {
        long remainHoursFromEstimator = sEstimator.getRemainTimes(context, false, false);
        if (target == null) {
            return remainHoursFromEstimator;
        }
        return target.getPreviewCorrectionValue(remainHoursFromEstimator, settingToSet);
    }

    public static long getIncreasableTimes(Context context) {
        // The first call applies both corrections and the second applies neither. Both are
        // discharge estimates taken as absolute values. Example: 240 and 300 give 300 - 240 = 60.
        long withoutSystemSettingCorrection = getBatteryRemainTimes(context, false, true, true);
        withoutSystemSettingCorrection = Math.abs(withoutSystemSettingCorrection);
        long withSystemSettingCorrection = getBatteryRemainTimes(context, false, false, false);
        withSystemSettingCorrection = Math.abs(withSystemSettingCorrection);

        return  withSystemSettingCorrection - withoutSystemSettingCorrection;
    }
    public static long getProcessCleanIncreasableTimes(Context context) {
        // Only the running-process correction differs between the two calls. Example: 270 with it
        // and 300 without gives 30.
        long withoutProcessCorrection = getBatteryRemainTimes(context, false,false, true);
        withoutProcessCorrection = Math.abs(withoutProcessCorrection);
        long withProcessCorrection = getBatteryRemainTimes(context, false, false,false);
        withProcessCorrection = Math.abs(withProcessCorrection);

        return  withProcessCorrection - withoutProcessCorrection;
    }


}
