// Part of ThinDownloadManager 1.4.0 (com.mani:ThinDownloadManager, which no registry serves): the
// first commit's copy under its real name (see ThinDownloadManager).
package com.thin.downloadmanager;

public interface RetryPolicy {

	/**
	 * Of these methods only retry() declares an exception, RetryError.
	 */
	public int getCurrentTimeout();

	public int getCurrentRetryCount();

	public float getBackOffMultiplier();

	public void retry() throws RetryError;

}
