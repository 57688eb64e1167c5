/*
 * Shrinks a remaining-time estimate by a fixed factor chosen from the screen-off timeout in
 * milliseconds. The live path reads the device setting and hands it to the preview path, so both
 * apply the same table.
 */
package com.dorvira.alyac.battery_optimizer.estimate.correction;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;

public class DefaultScreenOffSettingCorrection implements Correctable, Previewable {

    @Override
    public long getCorrectionValue(Context context, long originValue) {
        long currentTimeout = ValueSetter.SCREEN_OFF_TIMEOUT.getValue(context);
        return getPreviewCorrectionValue(originValue, currentTimeout);
    }

    @Override
    public long getPreviewCorrectionValue(long originValue, long preferValue) {
        float correction;
        // Only exact matches pick a listed factor, so a value such as 45000 falls through to the
        // lowest factor, 0.94.
        if (preferValue == 15000) {
            // 15sec
            correction = 0.99f;
        } else if (preferValue == 30000) {
            // 30sec
            correction = 0.98f;
        } else if (preferValue == 60000) {
            // 1min
            correction = 0.97f;
        } else if (preferValue == 120000) {
            // 2min
            correction = 0.96f;
        } else if (preferValue == 300000) {
            // 5min
            correction = 0.95f;
        } else {
            // any other timeout
            correction = 0.94f;
        }
        // The float product is truncated toward zero, so 1000 * 0.97 gives 970.
        return (long) (originValue * correction);
    }
}
