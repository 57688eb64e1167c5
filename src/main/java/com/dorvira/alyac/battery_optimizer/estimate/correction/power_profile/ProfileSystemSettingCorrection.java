/*
 * Combines several device-state corrections into one remaining-time estimate. The currents of
 * enabled Wi-Fi and GPS are removed as a share of battery capacity. The profile brightness and
 * default screen-off corrections are then chained on the result, and auto sync and ringer mode
 * apply final factors. Each step multiplies the previous result, so the order affects only
 * truncation.
 */
package com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile;

import android.content.Context;
import android.media.AudioManager;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.battery_optimizer.estimate.correction.Correctable;
import com.dorvira.alyac.battery_optimizer.estimate.correction.DefaultScreenOffSettingCorrection;

public class ProfileSystemSettingCorrection implements Correctable {
    /**
     * This instance inherits getCorrectionValue, which reads the device brightness and dispatches
     * to the profile-based preview override.
     */
    private ProfileBrightnessSettingCorrection mProfileBrightnessSettingCorrection = new ProfileBrightnessSettingCorrection();
    private DefaultScreenOffSettingCorrection mScreenOffSettingCorrection = new DefaultScreenOffSettingCorrection();

    @Override
    public long getCorrectionValue(final Context context, final long initRemainTime) {
        long remainTime;
        final double initialBatteryCapacity = PowerProfile.getInstance().getBatteryCapacity();
        double powerUsageByOnOffToggles = 0.0000;
        if (Toggle.WIFI.isEnabled(context)) {
            powerUsageByOnOffToggles += PowerProfile.getInstance().getAveragePower(
                    PowerProfile.POWER_WIFI_ON);
            powerUsageByOnOffToggles += PowerProfile.getInstance().getAveragePower(
                    PowerProfile.POWER_WIFI_ACTIVE);
        }

        if (Toggle.GPS.isEnabled(context)) {
            powerUsageByOnOffToggles += PowerProfile.getInstance().getAveragePower(
                    PowerProfile.POWER_GPS_ON);
        }

        // 단위 mA
        if (powerUsageByOnOffToggles > 0) {
            // For example, Wi-Fi currents summing to 100 mA against 2000 mAh keep 95% of the time.
            remainTime = (long) (initRemainTime * (1.0 - powerUsageByOnOffToggles
                    / initialBatteryCapacity));
        } else {
            remainTime = initRemainTime;
        }

        remainTime = mProfileBrightnessSettingCorrection.getCorrectionValue(context, remainTime);
        remainTime = mScreenOffSettingCorrection.getCorrectionValue(context, remainTime);

        // auto sync
        remainTime *= Toggle.AUTO_SYNC.isEnabled(context) ? 0.950f : 1.000f;

        // ringer mode ( 무음에 비해 .90 = 바이브, .95 = 일반 )
        float ringerRate = 1.000f;
        // Silent mode, or any mode other than vibrate or normal, keeps the factor 1.0.
        if (ValueSetter.RINGER_MODE.getValue(context) == AudioManager.RINGER_MODE_VIBRATE) {
            ringerRate = 0.900f;
        } else if (ValueSetter.RINGER_MODE.getValue(context) == AudioManager.RINGER_MODE_NORMAL) {
            ringerRate = 0.950f;
        }
        // The compound assignment casts the float product back to long, truncating it, so 1000 *
        // 0.95 gives 950.
        remainTime *= ringerRate;

        return remainTime;
    }

}
