/*
 * Records the torch state of each camera and fires onTrigger whenever the camera service reports a
 * change. The callback exists only when isOverMashmallow holds. prepare registers it with
 * CameraManager and release unregisters it; otherwise both reduce to the base calls.
 * getLastTorchMode reads the recorded map, so it reflects only changes reported since
 * registration.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.support.annotation.NonNull;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

import java.util.HashMap;

@Trigger.AsSingleton(
    wrapper = UniquePreparedTrigger.class
)
public class FlashOnOffTrigger extends UniquePreparedTrigger {
    private static FlashOnOffTrigger mInstance;
    private CameraManager.TorchCallback mTorchCallback;

    /**
     * Keyed by camera id; ids never reported are absent rather than false.
     */
    private HashMap<String, Boolean> mTorchModes;

    public static FlashOnOffTrigger getInstance() {
        if (mInstance == null) {
            synchronized (FlashOnOffTrigger.class) {
                if (mInstance == null)
                    mInstance = new FlashOnOffTrigger();
            }
        }
        return mInstance;
    }

    private FlashOnOffTrigger() {
        super(false);
        mTorchModes = new HashMap<>();

        mTorchCallback = null;

        if (AndroidVersion.isOverMashmallow()) {
            mTorchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                    mTorchModes.put(cameraId, enabled);
                    onTrigger(FlashOnOffTrigger.this);
                }
            };
        }
    }

    @Override
    public void prepare() {
        boolean prepared = true;

        if (AndroidVersion.isOverMashmallow()) {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

            try {
                // A null handler delivers callbacks on the calling thread's looper.
                manager.registerTorchCallback(mTorchCallback, null);
            } catch (RuntimeException e) {
                // A failed registration is logged, and the base prepare is then not run.
                DebugLog.exception(e);
                prepared = false;
            }
        }

        if (prepared) {
            super.prepare();
        }
    }

    @Override
    public void release() {
        super.release();

        if (AndroidVersion.isOverMashmallow()) {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            manager.unregisterTorchCallback(mTorchCallback);
        }
    }

    public void prepareIfNeed() {
        // Calls prepare only when isPrepared reports false.
        if (!this.isPrepared()) {
            this.prepare();
        }
    }

    public boolean getLastTorchMode(String id) {
        // Unknown camera ids read as off.
        if (mTorchModes.containsKey(id)) {
            return mTorchModes.get(id);
        } else {
            return false;
        }
    }
}
