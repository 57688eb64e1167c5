/*
 * Base request that adds an optional result receiver to IRequest. Subclasses report back through
 * notify, which does nothing when no receiver is set.
 */
package com.bradator.global.net;

public abstract class Request implements IRequest {

	IResultReceiver mReceiver = null;

	public Request() {
		super();
	}

	public void setIResultReceiver(IResultReceiver receiver) {
		mReceiver = receiver;
	}

	public abstract void send(INetAPI netapi);

	public abstract boolean needRetry();

	public abstract boolean isCanceled();

	public abstract boolean isSucceed();

	public abstract String getURL();

	public abstract boolean cancel();

	public boolean isSecure() {
		return false;
	}

	public void notify(Request requset, boolean isSuccess) {
		if (null != mReceiver)
			mReceiver.onReceiveResult(requset, isSuccess);
	}

}
