/*
 * Treats vibration as a setting. It counts as available only when the platform reports a vibrator.
 * setValue vibrates for the given duration. getValue always reports 0.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

class VibrationSetter implements ValueSettable {
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public boolean isAvailable(Context context) {
        boolean isAvailable = false;

        // Below Honeycomb the method reports unavailable without querying the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Any exception, such as a missing service, is logged and leaves the result false.
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                isAvailable = vibrator.hasVibrator();
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }

        return isAvailable;
    }

    @Override
    public long getValue(Context context) {
        return 0;
    }

    @Override
    public void setValue(Context context, long value) {
        // The value is passed to Vibrator.vibrate(long) as a duration in milliseconds. Any
        // exception is logged and swallowed.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(value);
        } catch (Exception e) {
            DebugLog.exception(e);
        }
    }
}
