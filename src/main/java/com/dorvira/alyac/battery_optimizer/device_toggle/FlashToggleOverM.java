/*
 * Drives the flash as a torch through camera2's CameraManager on API 23 and later. Each call looks
 * up the first camera whose characteristics report a flash and caches its id in mCameraId. on and
 * off then call setTorchMode on that id. isEnabled does not query the camera but returns the last
 * torch mode FlashOnOffTrigger recorded for the id. Exceptions are swallowed, so a failure leaves
 * the torch unchanged and reads as off.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.dorvira.alyac.trigger.monitorable.FlashOnOffTrigger;

@TargetApi(Build.VERSION_CODES.M)
class FlashToggleOverM implements Toggleable {

    /**
     * Stays null until a flash camera is found; once set, it is reused for the life of the object.
     */
    private String mCameraId = null;

    public FlashToggleOverM() {
    }

    @Override
    public boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public boolean isEnabled(final Context context) {
        boolean result = false;

        // create CameraManager
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            if (initCameraId(cm)) {
                result = FlashOnOffTrigger.getInstance().getLastTorchMode(mCameraId);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void on(final Context context) {
        // create CameraManager
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            if (initCameraId(cm)) {
                cm.setTorchMode(mCameraId, true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void off(final Context context) {
        // create CameraManager
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            if (initCameraId(cm)) {
                cm.setTorchMode(mCameraId, false);
            }
        } catch (Exception e) {
            // no-op
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCameraId(CameraManager cm) throws CameraAccessException {
        boolean result = false;
        if (mCameraId == null) {
            // Runs only while no id is cached, so on a device without a flash every call rescans
            // the camera list and returns false.
            for (String id : cm.getCameraIdList()) {
                CameraCharacteristics c = cm.getCameraCharacteristics(id);
                Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flashAvailable != null && flashAvailable.equals(true)) {
                    mCameraId = id;
                    break;
                }
            }
        }
        result = (mCameraId != null);
        return result;
    }
}
