/*
 * Overrides the fixed brightness factor with a current model. Screen current is interpolated
 * between the power profile's screen-on and full-brightness values, then taken as a share of
 * battery capacity.
 */
package com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile;

import com.dorvira.alyac.battery_optimizer.estimate.correction.DefaultBrightnessSettingCorrection;

public class ProfileBrightnessSettingCorrection extends DefaultBrightnessSettingCorrection {

    @Override
    public long getPreviewCorrectionValue(long originRemainTime, long preferValue) {
        final double batteryCapacity = PowerProfile.getInstance().getBatteryCapacity();
        // Auto mode (-1) counts as 50. Dividing by 100 makes a level of 100 select the
        // full-brightness current.
        final float screenBrightness = (preferValue == -1 ? 50 : preferValue) / 100f;
        final double screenMinPower = PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_SCREEN_ON);
        final double screenMaxPower = PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_SCREEN_FULL)
                - screenMinPower;
        // With screen.on 100 and screen.full 300, level 50 gives 0.5 * 200 + 100 = 200 mA. Against
        // a 2000 mAh capacity, the time is then multiplied by 0.9.
        final double screenPower = screenMaxPower * screenBrightness + screenMinPower;
        if (screenPower > 0) { // 단위 mA
            long correctionRemainTime = (long) ((originRemainTime) * (1.0 - screenPower
                    / batteryCapacity));
            return correctionRemainTime;
        }
        // Missing profile keys read as 0, which leaves the time unchanged here.
        return originRemainTime;
    }

}
