/*
 * Singleton trigger that fires when the ringer mode differs from the last mode it recorded. It
 * registers no listener itself: the check runs only when onExternalTriggered is called, and it
 * compares the current AudioManager mode with the baseline taken in the constructor.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.Context;
import android.media.AudioManager;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class RingerModeChangeTrigger extends UniquePreparedTrigger implements ExternalMonitorable {

    private static RingerModeChangeTrigger mInstance;

    private int mOldRingerMode;

    private RingerModeChangeTrigger() {
        super(false);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mOldRingerMode = audio.getRingerMode();
    }

    public static RingerModeChangeTrigger getInstance() {
        if (mInstance == null) {
            synchronized (RingerModeChangeTrigger.class) {
                if (mInstance == null) {
                    mInstance = new RingerModeChangeTrigger();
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

    /**
     * The baseline moves to the new mode before firing, so each change fires once. For example, a
     * change from normal to silent fires, and a second call while the mode is still silent does
     * nothing.
     */
    private void checkRingerMode() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audio.getRingerMode();
        //when changed.
        if (mOldRingerMode != ringerMode) {
            mOldRingerMode = ringerMode;
            this.onTrigger(this);
        }
    }

    @Override
    public void onExternalTriggered() {
        checkRingerMode();
    }
}
