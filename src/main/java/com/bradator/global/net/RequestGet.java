/*
 * Runs a GET synchronously through the given INetAPI, routes the response to onResult and failures
 * to onFail, and tracks an in-flight flag.
 */
package com.bradator.global.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public abstract class RequestGet extends Request {

	boolean isSending;

	public RequestGet() {
		isSending = false;
	}

	public abstract HttpGet getHttpGet();

	public abstract void onResult(HttpResponse response);

	protected void onFail() {
	}

	protected boolean isSending() {
		return isSending;
	}

	@Override
	public boolean isPOST() {
		return false;
	}

	@Override
	public void send(INetAPI netapi) {
		isSending = true;

		try {
			HttpGet httpGet = getHttpGet();
			// Sends only a non-null HttpGet whose URI has a scheme, so a relative URI goes to
			// onFail. A canceled request is never sent.
			if (httpGet != null && httpGet.getURI() != null && httpGet.getURI().getScheme() != null
					&& !isCanceled()) {
				// Runtime exceptions from onResult are also caught below, so onFail can run after
				// a partial onResult.
				onResult(netapi.execute(httpGet));
				isSending = false;
				return;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			onFail();
			isSending = false;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			onFail();
			isSending = false;
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			onFail();
			isSending = false;
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onFail();
			isSending = false;
			return;
		} catch (Throwable e) {
			onFail();
			throw e;
		}

		// Invalid or canceled request; isSending stays set
		onFail();
	}

}
