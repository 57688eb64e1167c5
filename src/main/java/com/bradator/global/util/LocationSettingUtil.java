/*
 * Checks whether any location provider is on and, through checkLocationSetting, either starts
 * GPSService or offers the system location settings in a dialog.
 */
package com.bradator.global.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.bradator.global.R;
import com.bradator.global.service.GPSService;

/** Whether the device's location is switched on, and asking the user to switch it on. */
public class LocationSettingUtil {

	/** True when the GPS or the network location provider is on. */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough; a missing location service counts as switched off.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public static boolean isLocationSettingEnabled(Activity activity, boolean askToEnable) {
		return checkLocationSetting(activity, askToEnable, false);
	}

	/**
	 * With location on, starts GPSService when startGps is set and returns true. With location
	 * off, asks (when askToEnable is set) whether to open the location settings, and returns false.
	 */
	public static boolean checkLocationSetting(final Activity activity, boolean askToEnable, boolean startGps) {
		if (activity == null) return false;
		if (isLocationEnabled(activity)) {
			if (startGps) activity.startService(new Intent(activity, GPSService.class));
			return true;
		}
		// Returns false right after showing the dialog, so the result never reflects a later
		// choice in settings; the check has to run again once the user comes back.
		if (askToEnable) {
			DialogHelper.createTwoButtonDialog(activity, activity.getString(R.string.STR_location_setting_title),
					activity.getString(R.string.STR_location_setting_message), true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the settings screen only; GPSService is not started from here
							// even when startGps was set.
							activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}, null).show();
		}
		return false;
	}
}
