/*
 * Sends HTTP requests through an OkHttp client with fixed timeouts, a device-derived User-Agent
 * and one retry, then optionally hands the response to a SatelliteDataManager to decrypt. The
 * constructor builds the User-Agent once, and each request method builds a fresh Request, stores
 * its Call in a shared field and runs it synchronously. disconnect sets the inherited cancel flag
 * and cancels that stored Call, so a blocked request fails and its catch block rethrows as
 * UserCancelException. Decrypted data is either returned as bytes or written to a file by the
 * inherited getData and then decrypted by file name.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.ConvertUtils;
import com.dorvira.alyac.common_utils.v1x_common.AYHash;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public class HttpSatelliteConnector extends SatelliteConnector {

	/**
	 * Timeouts and the retry pause are in milliseconds; a retry count of 2 means one first attempt
	 * plus one retry, which the catch blocks below rely on by testing i against 0 and 1.
	 */
	protected static final int NET_READ_TIME_OUT = 8000;
	protected static final int NET_CONNECTION_TIME_OUT = 5000;
	protected static final int NET_CONNECTION_RETRY_CNT = 2;
	protected static final int NET_CONNECTION_RETRY_ELAPSE_TIME = 2000;

	protected OkHttpClient client;
	/**
	 * Holds the most recent Call so that disconnect, which may run on another thread, can cancel
	 * it.
	 */
	private Call call;
	private String userAgent;

	public static final MediaType MEDIA_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");

	@Override
	public void disconnect() {
		userCancel = true;
		if (call != null)
			call.cancel();
	}

	/**
	 * The User-Agent is the fixed prefix, then "_" and the app version name if found, then "_" and
	 * the hex SHA-256 of the device ANDROID_ID.
	 */
	public HttpSatelliteConnector(Context context) {
		super(context);

		client = new OkHttpClient();
		client.setConnectTimeout(NET_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS);
		client.setReadTimeout(NET_READ_TIME_OUT, TimeUnit.MILLISECONDS);
		client.setFollowRedirects(true);

		StringBuilder builder = new StringBuilder();

		builder.append("ALYacM");

		String verName = null;

		try {
			// Application version info
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.exception(e);
		}

		// Device Info
		String android_id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// One specific ID value is replaced by the literal "default" before hashing.
		if (android_id.equals("9774d56d682e549c"))
			android_id = "default";

		String uuid = ConvertUtils.bytesToHex(AYHash.SHA256(android_id));

		if (verName != null) {
			builder.append("_");
			builder.append(verName);
		}

		if (uuid != null) {
			builder.append("_");
			builder.append(uuid);
		}

		userAgent = builder.toString();
	}

	/**
	 * An empty data manager stands in for a null one, and its makeRequestData(reqType) result
	 * chooses the method: null means GET, anything else is POSTed.
	 */
	@Override
	protected byte[] request(String connectURL, boolean doDecrypt, String outputFileName,
			SatelliteDataManager dataManager, int reqType) throws Exception {

		if (dataManager == null)
			dataManager = new EmptySatelliteDataManager();

		if (userCancel)
			throw new UserCancelException();

		DebugLog.d("qa_common", "connect url : " + connectURL);

		RequestBody requestData = dataManager.makeRequestData(reqType);

		// A failure on the first pass logs, sleeps 2000 ms and loops again; a failure on the
		// second pass rethrows the original exception.
		for (int i = 0; i < NET_CONNECTION_RETRY_CNT; ++i) { // 재시도 횟수

			try {

				Request.Builder builder = new Request.Builder();
				builder.url(connectURL);

				if (userAgent != null)
					builder.header("User-Agent", userAgent);

				if (requestData == null)
					builder.get();
				else {
					builder.post(requestData);
				}

				call = client.newCall(builder.build());
				Response response = call.execute();

				// Any status other than 200 fails: 403 becomes AccessDeniedException, 404 becomes
				// FileNotFoundException, and others log the body and throw a generic exception.
				// These are thrown inside the try, so they are retried once like network errors.
				if (response.code() != HttpURLConnection.HTTP_OK) {

					if (response.code() == 403)
						throw new AccessDeniedException();
					else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
						throw new FileNotFoundException();
					}

					DebugLog.e("qa_common", "----------Exception---------");
					DebugLog.e("qa_common", response.body().string());
					DebugLog.e("qa_common", "----------Exception---------");

					throw new Exception("Error code : " + response.code());

				}

				// With doDecrypt false the body is never read and the result is null; with no
				// output file the whole body is decrypted in memory and returned.
				if (doDecrypt == true) {

					if (outputFileName == null) {
						return dataManager.decrypt(response.body().bytes());
					}
					else { // receive
						// The body is streamed into outputFileName first and then decrypted by
						// name, so the file must be fully written before decrypt runs; the method
						// then returns null.
						getData(response.body().byteStream(), response.body().contentLength(), outputFileName);

						dataManager.decrypt(outputFileName);
						return null;
					}

				}

				return null;

			} catch (Exception e) {
				// Once disconnect has set the flag, any failure, including the one the cancelled
				// Call causes, is reported as UserCancelException instead of being retried.
				if (userCancel)
					throw new UserCancelException();
				else if (i == 0) {
					DebugLog.exception(e);
					DebugLog.d("qa_common", "connectURL : " + connectURL);
					DebugLog.e("qa_common", "Retrying... Network");
					Thread.sleep(NET_CONNECTION_RETRY_ELAPSE_TIME);
				} else if (i == 1) {
					DebugLog.e("qa_common", "Retry count exceeded... Network");
					throw e; // 재시도 횟수 초과
				}
			}
		}

		return null;
	}

	/**
	 * Unlike the reqType variant, the body is built from raw bytes: null data leaves the builder
	 * at its default GET, otherwise the encoded string is POSTed with MEDIA_TYPE. Every non-200
	 * status throws the same generic exception.
	 */
	@Override
	protected byte[] request(String connectURL, byte[] data, boolean doDecrypt,
			String outputFileName, SatelliteDataManager dataManager)
			throws Exception {

		if (dataManager == null)
			dataManager = new EmptySatelliteDataManager();

		if (userCancel)
			throw new UserCancelException();

		DebugLog.d("qa_common", "connect url : " + connectURL);

		for (int i = 0; i < NET_CONNECTION_RETRY_CNT; ++i) { // 재시도 횟수

			try {

				Request.Builder builder = new Request.Builder();
				builder.url(connectURL);

				if (userAgent != null)
					builder.header("User-Agent", userAgent);

				if (data != null) {

					String encryptedData = dataManager.makeRequestData(data);
					builder.post(RequestBody.create(HttpSatelliteConnector.MEDIA_TYPE, encryptedData));

				}

				call = client.newCall(builder.build());
				Response response = call.execute();

				if (response.code() != HttpURLConnection.HTTP_OK)
					throw new Exception("Error code : " + response.code());

				if (doDecrypt == true) {

					if (outputFileName == null) {
						return dataManager.decrypt(response.body().bytes());
					}
					else { // receive
						getData(response.body().byteStream(), response.body().contentLength(), outputFileName);

						dataManager.decrypt(outputFileName);
						return null;
					}

				}

				return null;

			} catch (Exception e) {

				if (userCancel)
					throw new UserCancelException();
				else if (i == 0) {

					DebugLog.exception(e);

					// On the first failure the log shows the URL, followed after "?" by the
					// encoded request data when there is any.
					if (data == null)
						DebugLog.d("qa_common", "connectURL : " + connectURL);
					else
						DebugLog.d("qa_common", "connectURL : " + connectURL + "?"
								+ dataManager.makeRequestData(data));

					DebugLog.e("qa_common", "Retrying... Network");
					Thread.sleep(NET_CONNECTION_RETRY_ELAPSE_TIME);
				}
				else if (i == 1) {
					DebugLog.e("qa_common", "Retry count exceeded... Network");
					throw e; // 재시도 횟수 초과
				}
			}
		}

		return null;
	}

}
