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
