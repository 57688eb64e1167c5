package com.thin.downloadmanager;

/**
 * Each callback receives the DownloadRequest it concerns, and the three overloads differ only in
 * their extra parameters.
 */
public interface DownloadStatusListenerV1 {

	void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                          int progress);

	void onDownloadComplete(DownloadRequest downloadRequest);

	void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
