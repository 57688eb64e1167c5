package com.thin.downloadmanager;

/**
 * Each callback receives the DownloadRequest it concerns, and the three overloads differ only in
 * their extra parameters.
 */
public interface g {

	void a(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                          int progress);

	void a(DownloadRequest downloadRequest);

	void a(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
