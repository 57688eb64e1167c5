/*
 * Loads the nativekey-jni library on demand and returns keys produced by its native methods; every
 * public method returns null when the library can't be loaded. Loading goes through
 * System.loadLibrary first and, if that throws, through lib/libnativekey-jni.so under the parent
 * of the app's files directory, with the outcome cached in a static flag.
 */
package com.dorvira.alyac.common_utils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class NativeKey {

	/**
	 * Once true, later calls skip loading; a failed load leaves it false, so each call tries
	 * again.
	 */
	private static boolean sIsLoaded = false;

	@SuppressLint("UnsafeDynamicallyLoadedCode")
	private static boolean loadLibrary(Context context) {
		if (sIsLoaded)
			return true;

		try {
			System.loadLibrary("nativekey-jni");
			sIsLoaded = true;
		} catch (Exception | UnsatisfiedLinkError e) {
			// Without a context, a files directory or its parent the fallback path can't be built,
			// so the still-false flag is returned.
			if (context == null)
				return sIsLoaded;

			final File appFiles = context.getFilesDir();
			if (appFiles == null)
				return sIsLoaded;

			File dataDir = appFiles.getParentFile();

			if (dataDir == null)
				return sIsLoaded;

			final File nativeLibrary = new File(dataDir, "/lib/libnativekey-jni.so");

			if (nativeLibrary.exists()) {
				Runtime.getRuntime().load(nativeLibrary.getAbsolutePath());
				sIsLoaded = true;
			}
		}
		return sIsLoaded;
	}

	public static String getUpdateRespondDataKey(Context context, int launcherLevel) {
		return !loadLibrary(context) ? null : getDecryptKey(context, launcherLevel);
	}

	public static String getUpdateRequestKey(Context context, int launcherLevel) {
		if (!loadLibrary(context))
			return null;

		String key = getRequestKey(context, launcherLevel);
		// A null or empty native result maps to null; otherwise the key is upper-cased using the
		// default locale.
		return !TextUtils.isEmpty(key) ? key.toUpperCase() : null;
	}

	public static String getUpdateNativeKey(Context context, int launcherLevel, int keyId) {
		return !loadLibrary(context) ? null : getNativeKey(context, launcherLevel, keyId, false);
	}

	public static String getUpdateNativeKeyForSDK(Context context, int launcherLevel, int keyId) {
		return !loadLibrary(context) ? null : getNativeKey(context, launcherLevel, keyId, true);
	}

	/**
	 * Maps a key id to a start and length for the native overload: UC_KEY 1 gives 23 and 24,
	 * BANNER_KEY 2 gives 66 and 35, POPUP_KEY 3 gives 129 and 46. Any other id leaves both at 0
	 * and returns null without a native call.
	 */
	private static String getNativeKey(Context context, int launcherLevel, int keyId, boolean isSDK) {

		int key1Start = 0;
		int key1Length = 0;
		switch (keyId) {
		case KeyId.UC_KEY:
			key1Start = (keyId * 23);
			key1Length = keyId + 23;
			break;
		case KeyId.BANNER_KEY:
			key1Start = (keyId * 33);
			key1Length = keyId + 33;
			break;
		case KeyId.POPUP_KEY:
			key1Start = (keyId * 43);
			key1Length = keyId + 43;
			break;
		}
		if (key1Start == 0 && key1Length == 0)
			return null;

		return getNativeKey(context, launcherLevel, key1Start, key1Length, isSDK);
	}

	/**
	 * Returns the non-SDK key cut to its first length characters; a null or empty key is returned
	 * unchanged.
	 */
	public static String getNativeKeyWithLenght(Context context, int launcherLevel, int keyId, int length) {
		if (!loadLibrary(context))
			return null;
		String key = getNativeKey(context, launcherLevel, keyId, false);
		if (TextUtils.isEmpty(key))
			return key;
		return key.length() > length ? key.substring(0, length) : key;
	}

	/**
	 * This getter and the two below all request getKey1xMisc with id 0, so they return the same
	 * native result.
	 */
	public static String getAppDexScanEngineKey(Context context) {
		return !loadLibrary(context) ? null : getKey1xMisc(context, 0);
	}

	public static String getAYCdnFileHelperKey(Context context) {
		return !loadLibrary(context) ? null : getKey1xMisc(context, 0);
	}

	public static String getCDNSatelliteDataManagerKey(Context context) {
		return !loadLibrary(context) ? null : getKey1xMisc(context, 0);
	}

	// native methods

	private static native String getDecryptKey(Context context, int launcherLevel);

	private static native String getRequestKey(Context context, int launcherLevel);

	private static native String getNativeKey(Context context, int launcherLevel, int keyIdStart, int keyIdLenght,
			boolean isSDK);

	private static native String getKey1xMisc(Context context, int keyId);

	private static final class KeyId {
		private static final int BANNER_KEY = 2;
		private static final int POPUP_KEY = 3;
		private static final int UC_KEY = 1;
	}

}
