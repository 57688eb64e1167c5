/*
 * Switches mobile data by reaching the hidden setMobileDataEnabled method on the connectivity
 * service through reflection, and reads the state from the "mobile_data" secure setting. It is
 * offered only on API 21 (LOLLIPOP) and below. Any reflection failure marks it unavailable for the
 * rest of this object's life.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class MobileDataToggle implements Toggleable {

    private boolean mIsAvailable = false;

    public MobileDataToggle() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            mIsAvailable = true;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        return mIsAvailable;
    }

    @Override
    public boolean isEnabled(Context context) {
        // An absent setting defaults to 1, so it reads as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }

    @Override
    public void on(final Context cxt) {
        setDisabled(cxt, false);
    }

    @Override
    public void off(final Context cxt) {
        setDisabled(cxt, true);
    }

    // Calls the hidden setMobileDataEnabled on the connectivity service via reflection
    public void setDisabled(final Context cxt, final boolean disabled) {
        ConnectivityManager dataManager;
        dataManager = (ConnectivityManager)  cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Reads the private mService field of the manager's runtime class to get the service
            // object.
            Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object service = serviceField.get(dataManager);
            Method dataMtd = Class.forName(service.getClass().getName())
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            dataMtd.setAccessible(true);
            // The flag is inverted here, so disabled true passes false to setMobileDataEnabled.
            dataMtd.invoke(service, !disabled);

        } catch (Exception e) {
            mIsAvailable = false;
            DebugLog.exception(e);
        }
    }
}
