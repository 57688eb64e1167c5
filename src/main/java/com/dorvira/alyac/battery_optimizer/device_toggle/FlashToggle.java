/*
 * Drives the camera flash through the legacy android.hardware.Camera API, holding an open camera
 * with a running preview for as long as the light is on. on() opens the camera if none is held,
 * picks a flash mode and starts the preview. off() clears the flash mode, stops the preview and
 * releases the camera. The held mCamera is the only state, and isEnabled reports whether it is
 * held rather than the actual light. Both switch methods notify FlashOnOffTrigger afterwards, even
 * when the camera could not be opened.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.trigger.monitorable.FlashOnOffTrigger;

import java.io.IOException;
import java.util.List;

class FlashToggle implements Toggleable {

    /**
     * Non-null exactly while this object owns the camera; it is cleared by releaseCamera and by a
     * failed open.
     */
    private Camera mCamera;

    public FlashToggle() {
    }

    @Override
    public boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public boolean isEnabled(final Context context) {
        return mCamera != null;
    }

    @Override
    public void on(final Context context) {
        openCamera();

        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();

                List<String> flashModes = params.getSupportedFlashModes();

                // If the camera reports no flash modes, the mode is left unchanged but the preview
                // still starts.
                if (flashModes != null) {
                    // Prefer torch mode, fall back to plain flash-on
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON))
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                // Attach a dummy preview texture before starting the preview
                try {
                    mCamera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {
                    DebugLog.exception(e);
                }

                mCamera.setParameters(params);
                mCamera.startPreview();
            } catch (RuntimeException e) {
                DebugLog.exception(e);
                // Any failure while configuring drops the camera, so isEnabled reports off and a
                // later on() reopens it.
                releaseCamera();
            }
        }

        FlashOnOffTrigger.getInstance().onTrigger(FlashOnOffTrigger.getInstance());
    }

    @Override
    public void off(final Context context) {
        // Turn off the flash and release it

        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();

                // A null current flash mode throws here and is caught below, and the camera is
                // still released afterwards.
                if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)
                        || params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    mCamera.setParameters(params);
                    mCamera.stopPreview();
                }
            } catch (RuntimeException e) {
                DebugLog.exception(e);
            }
        }

        releaseCamera();
        FlashOnOffTrigger.getInstance().onTrigger(FlashOnOffTrigger.getInstance());
    }

    private void openCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                DebugLog.exception(e);
                mCamera = null;
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
