/*
 * Network entry point for requests: execute runs one GET and returns its HTTP response, and
 * sendRequest accepts an IRequest.
 */
package com.bradator.global.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public interface INetAPI {

	/**
	 * Executes the given GET request.
	 */
	public HttpResponse execute(HttpGet httpGet) throws ClientProtocolException, IOException;

	public void sendRequest(IRequest sendRequest);
}
