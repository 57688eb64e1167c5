/*
 * Request lifecycle: send through an INetAPI, report method kind, cancel, retry need and success.
 */
package com.bradator.global.net;

public interface IRequest {

	public void send(INetAPI netapi);

	public boolean isPOST();

	/**
	 * Return True if cancel issues
	 */
	public boolean cancel();

	public boolean isCanceled();

	public boolean needRetry();

	public boolean isSucceed();
}
