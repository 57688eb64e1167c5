/*
 * Exposes the AudioManager ringer mode as a long. getValue returns the current mode; setValue
 * applies a new one, and -1 means leave it unchanged.
 */
package com.dorvira.alyac.battery_optimizer.device_value_setter;

import android.content.Context;
import android.media.AudioManager;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

class RingerModeSetter implements ValueSettable {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public long getValue(Context context) {
        return (long) ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    @Override
    public void setValue(Context context, long value) {
        // -1 is the shared "no change" value, so nothing is applied.
        if (value == -1) {
            return;
        }

        try {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode((int) value);
        } catch (SecurityException e) {
            DebugLog.exception(e);
        }
    }
}
