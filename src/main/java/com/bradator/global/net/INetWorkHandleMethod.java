package com.bradator.global.net;

/**
 * Callback that an object implements to supply its own network handling.
 */
public interface INetWorkHandleMethod {
	// Here define this request method , need complete this method when create obj
	public void networkHandleMethod();
}
