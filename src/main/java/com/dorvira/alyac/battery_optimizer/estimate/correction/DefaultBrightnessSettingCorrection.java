/*
 * Scales a remaining-time estimate down by screen brightness. The live path reads the current
 * level and passes it to the preview path, so both use one formula.
 */
package com.dorvira.alyac.battery_optimizer.estimate.correction;

import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;

public class DefaultBrightnessSettingCorrection implements Correctable, Previewable {
    @Override
    public long getCorrectionValue(Context context, long originValue) {
        return getPreviewCorrectionValue(originValue, ValueSetter.BRIGHTNESS.getValue(context));
    }

    @Override
    public long getPreviewCorrectionValue(long originValue, long preferValue) {
        if (preferValue == -1) {
            // when AUTO_BRIGHTNESS mode
            return (long) (originValue * 0.85f);
        } else {
            // Each brightness unit removes 0.2% of the time. For example, a level of 100 turns
            // 1000 into 1000 * 0.8 = 800.
            return (long) (originValue * (1 - preferValue * 0.002f));
        }
    }
}
