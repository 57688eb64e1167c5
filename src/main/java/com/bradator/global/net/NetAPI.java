/*
 * Owns one shared Apache HTTP client and passes incoming requests to a ThreadManager that it
 * builds with this instance. init must run before use. The first call creates the manager, client
 * and stage counter; every call bumps the stage number. RequestGet.send calls execute on the
 * INetAPI it receives, which runs the GET on the shared client. shutDown sets the kill flag and
 * closes the connection pool.
 */
package com.bradator.global.net;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetAPI implements INetAPI {

	ThreadManager requestImageQueue;
	NetStageCounter mStageCounter;
	NetAPI netapi;
	boolean isKill;
	boolean isInit;
	HttpClient mHttpClient;

	public NetAPI() {
		netapi = null;
		isKill = false;
		isInit = false;
		mHttpClient = null;
		netapi = this;
	}

	// Create the HTTP client instance.
	private HttpClient createHttpClient(boolean type) {

		HttpParams params = new BasicHttpParams();
		int connectionTimeout = 0;
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// true allows 90 seconds to connect and false 50; init always passes false. The read
		// timeout is 50000 ms either way.
		if (type == true) {
			connectionTimeout = 90;
		} else {
			connectionTimeout = 50;
		}

		params.setParameter(ConnRouteParams.DEFAULT_PROXY,
				new HttpHost(ConnRouteParams.NO_HOST));
		HttpConnectionParams.setConnectionTimeout(params,
				connectionTimeout * 1000);
		HttpConnectionParams.setSoTimeout(params, 50000);

		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, true);

		// Every route may hold up to 10 pooled connections.
		ConnPerRoute mConnPerRoute = new ConnPerRoute() {
			@Override
			public int getMaxForRoute(HttpRoute route) {
				return 10;
			}
		};

		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
				mConnPerRoute);

		try {
			SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			// The thread-safe connection manager lets several threads call execute on the one
			// client at the same time.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			return new DefaultHttpClient(cm, params);

		} catch (Exception e) {
			return null;
		}
	}

	// Request queue with 10 threads.
	public void init() {
		// mHttpClient serves as the first-run guard, so the queue, client and counter are created
		// together once.
		if (mHttpClient == null) {
			requestImageQueue = new ThreadManager(netapi, 10);
			mHttpClient = createHttpClient(false);
			mStageCounter = new NetStageCounter();
			startThread();
		}

		// Runs on every init, so the count equals the number of init calls: 1 after the first.
		increaseStageNo();

		isInit = true;

	}

	public boolean isInit() {
		return this.isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	private void startThread() {
		isKill = false;
	}

	private void endThread() {
		isKill = true;
	}

	public void increaseStageNo() {
		mStageCounter.increaseCount();
	}

	/**
	 * Requires a prior init, since mHttpClient is null until then.
	 */
	public void shutDown() {
		endThread();
		mHttpClient.getConnectionManager().shutdown();
	}

	@Override
	public HttpResponse execute(HttpGet httpGet) throws ClientProtocolException, IOException,
			IllegalArgumentException, IllegalStateException {
		// Runs synchronously on the calling thread using the shared client.
		return mHttpClient.execute(httpGet);
	}

	@Override
	public void sendRequest(IRequest sendRequest) {
		if (sendRequest == null) {
			return;
		}

		addReq(sendRequest);
	}

	private void addReq(IRequest sendRequest) {
		// Before init there is no queue, and the request is dropped without notice.
		if (null != requestImageQueue) {
			requestImageQueue.addRequest(sendRequest);
		}
	}

}
