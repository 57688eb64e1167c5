// Part of ThinDownloadManager 1.4.0 (com.mani:ThinDownloadManager, which no registry serves): the
// first commit's copy under its real name; the rest of the library is a small working replacement
// in this folder (see ThinDownloadManager).
package com.thin.downloadmanager;

/**
 * Each callback receives the DownloadRequest it concerns; all three run on the main thread.
 */
public interface DownloadStatusListenerV1 {

	void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes,
                          int progress);

	void onDownloadComplete(DownloadRequest downloadRequest);

	void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
