/*
 * Fetches and caches license records. Each license name maps to an encrypted file under the app's
 * files directory, downloaded from the CDN base URL when missing or stale, decrypted with
 * AesFileCipher and parsed as a JSON array of LicenseKeyInfo. The record whose key matches is
 * cached in memory per license key, and a per-key timestamp map remembers the file's age so later
 * calls skip checking the disk.
 */
package com.dorvira.alyac.license;

import android.content.Context;

import com.dorvira.alyac.crypto.AesFileCipher;
import com.dorvira.alyac.crypto.CancelException;
import com.dorvira.alyac.crypto.HttpRequestClient;
import com.dorvira.alyac.data.LicenseKeyInfo;
import com.dorvira.alyac.util.AYCSourceWrapper;
import com.dorvira.alyac.util.IoUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LicenseManager2 {

	private static final String LICENSE_EXTENSION = ".aly";
	private static final String LICENSE_DIR_NAME = "AYLicense";

	/**
	 * That is 172,800,000 ms; a file older than this is treated as stale.
	 */
	private static final long EXPIRY_MS = (2 * 24 * 60 * 60 * 1000); // 2일

	private static LicenseManager2 instance = null;

	private HashMap<String, LicenseKeyInfo> infoCache = new HashMap<>();
	private HashMap<String, Long> timestamps = new HashMap<>();
	private String baseUrl = null;

	public static LicenseManager2 getInstance() {
		if (instance == null) {
			synchronized (LicenseManager2.class) {
				if (instance == null) {
					instance = new LicenseManager2();
				}
			}
		}
		return instance;
	}

	public LicenseManager2() {
		baseUrl = AYCSourceWrapper.getCdnServerUrl();
	}

	private String getLicenseUrl(String licenseName) {
		return joinPath(baseUrl, "/license/" + licenseName + LICENSE_EXTENSION);
	}

	/**
	 * Drops one trailing slash from the base and ensures the sub path starts with one, e.g.
	 * "host/" and "license/a.aly" give "host/license/a.aly".
	 */
	private static String joinPath(String basePath, String subPath) {
		if (basePath.endsWith("/")) {
			basePath = basePath.substring(0, basePath.length() - 1);
		}

		if (!subPath.startsWith("/")) {
			subPath = "/" + subPath;
		}

		return basePath + subPath;
	}

	public static boolean hasProduct(final LicenseKeyInfo license, final String product) {
		// Linear scan with an exact, case-sensitive match.
		for (String prod : license.getProducts()) {
			if (prod.equals(product)) {
				return true;
			}
		}

		return false;
	}

	public final synchronized LicenseKeyInfo getLicense(Context context,  String licenseName, String licenseKey) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		File dir = new File(context.getFilesDir(), LICENSE_DIR_NAME);

		if (!dir.exists()) {
			dir.mkdir();
		}

		File licFile = new File(dir, licenseName + LICENSE_EXTENSION);

		LicenseKeyInfo info = null;
		// -1 means no known time; a missing file leaves it at -1, and current minus -1 exceeds the
		// window, so a missing file counts as expired and triggers a download.
		long lastModifyTs = timestamps.containsKey(licenseKey) ? timestamps.get(licenseKey) : -1;

		if (lastModifyTs == -1) {
			lastModifyTs = licFile.exists() ? licFile.lastModified() : -1;

			if (lastModifyTs != -1) {
				timestamps.put(licenseKey, lastModifyTs);
			}
		}

		long current = System.currentTimeMillis();
		boolean expired = (current - lastModifyTs) > EXPIRY_MS;

		// Stale data is dropped from both disk and memory, so a cached record never outlives the
		// window.
		if (expired) {
			licFile.delete();
			infoCache.remove(licenseKey);
		}

		LicenseKeyInfo cachedLic = infoCache.get(licenseKey);

		// A cache hit returns without reading or decrypting the file.
		if (cachedLic != null) {
			info = cachedLic;
		}
		else {
			if (expired) {
				HttpRequestClient client = new HttpRequestClient(context);
				client.downloadTo(getLicenseUrl(licenseName), licFile.getPath());

				// The download time, not the file's modification time, restarts the window.
				timestamps.remove(licenseKey);
				timestamps.put(licenseKey, System.currentTimeMillis());
				expired = false;
			}

			AesFileCipher cipher = new AesFileCipher();
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(licFile));

			byte[] rawBytes = IoUtils.readAllBytes(is);
			rawBytes = cipher.decrypt(rawBytes);

			Gson gson = new Gson();
			// The decrypted bytes hold a JSON array of records; new String decodes them with the
			// platform default charset.
			LicenseKeyInfo[] licInfos = gson.fromJson(new String(rawBytes), LicenseKeyInfo[].class);

			for (LicenseKeyInfo licInfo : licInfos) {
				 // Keys match ignoring case, but the cache is keyed by the caller's spelling.
				 if (licenseKey.equalsIgnoreCase(licInfo.getKey())) {
					 infoCache.put(licenseKey, licInfo);
					 info = licInfo;
					 break;
				 }
			}

			if (info == null) {
				if (expired) {
					licFile.delete();

					return getLicense(context, licenseName, licenseKey);
				}
			}
		}

		// Null when no record in the file carries the requested key; nothing is cached then, so
		// the next call reads the file again.
		return info;
	}
}
