/*
 * Loads a native library and exposes server addresses that the native code builds from a type key,
 * a language code and the package name. initialize must run before the URL getters; otherwise the
 * package name passed down is null. isApkFile and dummy pass straight to native code.
 */
package com.dorvira.alyac.util;

import android.content.Context;

import java.util.Locale;

public class AYCSourceWrapper {
	private static boolean sIsTestMode;
	private static String sPackageName;
	
	static {
		System.loadLibrary("CSourceWrapper");
	}

	public static native boolean isApkFile(String szFilePath);
	public static native byte[] dummy(byte[] pszBuff);
	
	/**
	 * Returns "test" only when test mode and the override are both set. initialize clears test
	 * mode, so otherwise this is the default locale's language, such as "ko".
	 */
	private static String getLanguageCode(boolean bTestOverride) {
		if (sIsTestMode && bTestOverride) {
			return "test";
		}
		return Locale.getDefault().getLanguage();
	}

	public static void initialize(Context context) {
		sPackageName = context.getPackageName();
		sIsTestMode = false;
	}

	private static native String getUrl(String szType, String szLanguage, String szPackageName);
	
    private static String getServerUrl(String szType) {
    	String szLanguage = getLanguageCode(true);
    	String szPackageName = sPackageName;
		return getUrl(szType, szLanguage, szPackageName);
    }
	
	public static String getCloudServerUrl() {
		return getServerUrl("CloudServer");
    }
	
	public static String getCdnServerUrl() {
		return getServerUrl("CdnServer");
    }
}
