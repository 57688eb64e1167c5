/*
 * Builds a hex device identifier from the Android ID, and a readable string of device model, OS
 * release, SDK level and locale.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.v1x_common.AYHash;

import java.util.Locale;

public class DeviceHelper {
	private static final String DEFAULT_DEVICE_KEY = "default";
	private static final String NULL_DEVICE_KEY = "9774d56d682e549c";

	public static String getDeviceHash(Context context) {
		return getDeviceHash(context, DEFAULT_DEVICE_KEY);
	}

	public static String getDeviceHash(Context context, String deviceKey) {

		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// An Android ID equal to NULL_DEVICE_KEY is swapped for the caller's deviceKey, and an
		// empty result falls back to DEFAULT_DEVICE_KEY.
		if (deviceId.equals(NULL_DEVICE_KEY)) {
			deviceId = deviceKey;
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DEFAULT_DEVICE_KEY;
		}

		// The AYHash.SHA256 bytes are hex-encoded in uppercase by ConvertUtils.
		return ConvertUtils.bytesToHex(AYHash.SHA256(deviceId));
	}

	public static String getDeviceOsName() {
		// Gives the model, the release, the SDK level in parentheses, then country and language
		// joined by an underscore.
		return Build.MODEL + " " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ") " + Locale.getDefault().getCountry() + "_" +
				Locale.getDefault().getLanguage();
	}

}
