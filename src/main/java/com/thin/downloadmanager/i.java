package com.thin.downloadmanager;

public interface i {

	/**
	 * Of these methods only d() declares an exception, RetryError.
	 */
	public int b();

	public int c();

	public float a();

	public void d() throws RetryError;

}
