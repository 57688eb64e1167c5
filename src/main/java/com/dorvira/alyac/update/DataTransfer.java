/*
 * Performs one HTTP or HTTPS exchange with the update server and reports the outcome through a
 * TransferCallback. A caller builds it with a request type plus either a revision or a request
 * key, may add form fields and an upload file, then calls downloadStart or uploadStart, which run
 * download or upload inside an AsyncTask. getURL builds the address from the server URL held by
 * AYCSourceWrapper, a port and the stored request fields. download does GET, read either in chunks
 * or as one string, or POST with a multipart form body; upload always posts a multipart form and
 * may append one file. The last download error text is kept for getErrorString.
 */
package com.dorvira.alyac.update;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DataTransfer {
	/**
	 * In SAVE_CHUNK mode the body goes to the callback in pieces of up to 4096 bytes; in SAVE_ALL
	 * mode its lines are joined into one string.
	 */
	public static final int SAVE_CHUNK = 0;
	public static final int SAVE_ALL = 1;
	
	public static final boolean USE_SSL = true;
	public static final boolean NO_USE_SSL = false;
	
	public static final String GET = "GET";
	public static final String POST = "POST";

	private String mMethodType;
	DownloadTask downloadTask;
	UploadTask uploadTask;
	private TransferCallback mCallbackEvent;

	/**
	 * mRevision is set only by the first two constructors and mRequestKey only by the third;
	 * getURL picks the file-service form whenever the key is non-empty.
	 */
	private long mRevision;
	private String mLocale;
	private String mRequestType;
	private String mRequestKey;
	private String mFilePath;
	private int mSaveType;
	private boolean mUseSSL;
	private HashMap<String, String> mPostData;
	/**
	 * Assigned only when a SAVE_ALL download reaches the end of its try block, so it stays null
	 * until then.
	 */
	private String downloadData;
	
	/**
	 * download sets this on a non-200 status or on an exception; upload never writes it.
	 */
	private String mErrorString;
    
    // Delegates to the platform's standard hostname check
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    
	/**
	 * The int revision is widened to long, so this constructor behaves like the next one.
	 */
	public DataTransfer(TransferCallback callback, String methodType, boolean useSSL, 
			String requestType, int saveType, int revision, String locale) {
		init(callback, methodType, useSSL, requestType, saveType, locale);
		mRevision = revision;
	}

	public DataTransfer(TransferCallback callback, String methodType, boolean useSSL, String requestType, int saveType, long revision, String locale) {
		init(callback, methodType, useSSL, requestType, saveType, locale);
		mRevision = revision;
	}

	public DataTransfer(TransferCallback callback, String methodType, boolean useSSL, String requestType, int saveType, String requestKey, String locale) {
		init(callback, methodType, useSSL, requestType, saveType, locale);
		mRequestKey = requestKey;
	}

	/**
	 * Every constructor calls this, and each call gives the object a fresh empty form-field map.
	 */
	protected void init(TransferCallback callback, String methodType, boolean useSSL, String requestType, int saveType, String locale) {
		mCallbackEvent = callback;
		mMethodType = methodType;
		mUseSSL = useSSL;
		mRequestType = requestType;
		mSaveType = saveType;
		mLocale = locale;
		mPostData = new HashMap<String, String>();
	}

	public void downloadStart() {
		// A new task is made on each call because an AsyncTask instance can be executed only once;
		// the callback then runs on the task's background thread, since neither task overrides
		// onPostExecute.
		downloadTask = new DownloadTask();
		downloadTask.execute();
	}

	public void uploadStart() {
		uploadTask = new UploadTask();
		uploadTask.execute();
	}

	public void addPostData(String name, String value) {
		// Null or empty values are dropped; a repeated name replaces the earlier value in the
		// HashMap.
		if(TextUtils.isEmpty(value)) {
			return;
		}
		mPostData.put(name, value);
	}

	public void addUploadFile(String filePath) {
		// Read only by upload; download ignores it.
		mFilePath = filePath;
	}
	
	public boolean download() {
		boolean result = false;
		HttpURLConnection connection = null;
		String responseLine = null;
		StringBuilder sbd = new StringBuilder();

		try {
			URL url = new URL(getURL());
			if(mUseSSL)
			{
			    // The cast holds because getURL uses the https scheme whenever mUseSSL is set;
			    // instrument wraps the connection for Firebase Performance Monitoring.
			    HttpsURLConnection https = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			    https.setHostnameVerifier(DO_NOT_VERIFY);
				connection = https;
			}
			else
			{
				connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			}
		
			if(connection != null) {
				// The connect timeout is 2000 ms; the POST branch below also sets a 20000 ms read
				// timeout.
				connection.setConnectTimeout(2000); 
				connection.setUseCaches(false);

				// Download
				if(GET.equals(mMethodType)) {
				    // Asking for the status code sends the GET request and waits for the reply.
				    int responseCode = connection.getResponseCode();
					if(HttpURLConnection.HTTP_OK == responseCode) {	
						if(mSaveType == SAVE_CHUNK) {
							BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());

							// 읽기
							byte[] data = new byte[4096];
							int current = 0;
							while((current = bis.read(data)) != -1) {
								// Only the first current bytes are valid, and the same buffer is
								// refilled by the next read, so the callback must copy what it
								// keeps before returning.
								downloadChunk(data, current);
							}
							bis.close();
						}
						else if(mSaveType == SAVE_ALL) {
							// readLine drops line terminators, so a body of "a\nb" is stored as
							// "ab".
							BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

							// 전체 읽기
							while(true) {

								responseLine = br.readLine();
								if(responseLine == null) {
									br.close();
									break;
								}
								else {
									sbd.append(responseLine);
								}
							}						
						}
						result = true;
					}
					else {
						mErrorString = "responseCode is " + connection.getResponseCode();
						result = false;
					}
					connection.disconnect();
				}
				// Post form data
				else if(POST.equals(mMethodType)){ 
					// The boundary is "===", the current time in milliseconds and "===", and it
					// must match the one in the Content-Type header.
					String boundary = "===" + System.currentTimeMillis() + "===";
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					connection.setReadTimeout(20000);
					OutputStream out = connection.getOutputStream();
					BufferedWriter writer = null;
					writer = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));
					// write string data for pare "name" - "value"
					for (Map.Entry<String, String> entry : mPostData.entrySet()) {
						writer.append("--" + boundary).append("\r\n");
						writer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append("\r\n");
						writer.append("Content-Type: text/plain; charset=UTF8").append("\r\n");
						writer.append("\r\n");
						writer.append(entry.getValue()).append("\r\n");
						writer.flush();
					}              
					// The closing delimiter ends with "--"; closing the writer finishes the
					// request body before the status code is read.
					writer.append("--" + boundary + "--").append("\r\n");
					writer.close();
					if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {	
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

						// 전체 읽기
						while(true) {
							responseLine = br.readLine();
							if(responseLine == null) {
								br.close();
								break;
							}
							else {
								sbd.append(responseLine);
							}
						}						
						result = true;
					}
					else {
						mErrorString = "responseCode is " + connection.getResponseCode();
						result = false;
					}
					connection.disconnect();
				}
				// In SAVE_ALL mode this also runs after a non-200 status, passing an empty string,
				// while the exception path passes null. The chunk success path sends no final
				// downloadChunk call.
				if(mSaveType == SAVE_ALL) {
					downloadData = sbd.toString();
					downloadComplete(downloadData);
				}
				return result;
			}
		}
		catch (MalformedURLException e) {
			mErrorString = e.toString();
			DebugLog.exception( e);
		}
		catch (ProtocolException e) {
			mErrorString = e.toString();
			DebugLog.exception( e);
		}
		catch (IOException e) {
			mErrorString = e.toString();
			DebugLog.exception( e);
		}
		catch (RuntimeException e) {
			mErrorString = e.toString();
			DebugLog.exception( e);
		}
		catch (Exception e) {
			mErrorString = e.toString();
			DebugLog.exception( e);
		}
		// Reached only after an exception was caught, signalling failure with null data.
		if(mSaveType == SAVE_CHUNK)
			downloadChunk(null, 0);
		else
			downloadComplete(null);
		return false;
	}

	public boolean upload() {
		HttpURLConnection connection = null;
		String responseLine = null;

		StringBuilder sbd = new StringBuilder();
		try {
			// Same boundary scheme as the POST branch of download.
			String boundary = "===" + System.currentTimeMillis() + "===";

			URL url = new URL(getURL());
			if(mUseSSL)
			{
			    HttpsURLConnection https = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	            https.setHostnameVerifier(DO_NOT_VERIFY);
				connection = https;
			}
			else
			{
				connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			}
			
			if(connection != null) {
				connection.setConnectTimeout(2000); 
				connection.setUseCaches(false);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Unlike download's POST branch, no read timeout is set here.
				OutputStream out = connection.getOutputStream();

				BufferedWriter writer = null;
				writer = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));
				// write string data for pare "name" - "value"
				for (Map.Entry<String, String> entry : mPostData.entrySet()) {
					writer.append("--" + boundary).append("\r\n");
					writer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append("\r\n");
					writer.append("Content-Type: text/plain; charset=UTF8").append("\r\n");
					writer.append("\r\n");
					writer.append(entry.getValue()).append("\r\n");
					writer.flush();
				}

				// write file data
				if(mFilePath != null && mFilePath.length() != 0) {
					File file = new File(mFilePath);
					writer.append("--" + boundary).append("\r\n");
					// The filename attribute carries mFilePath exactly as given, directory part
					// included.
					writer.append("Content-Disposition: form-data; name=\"data\"; filename=\"" + mFilePath + "\"").append("\r\n");
					// The MIME type is guessed from the file name's extension.
					writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(mFilePath)).append("\r\n");
					writer.append("Content-Transfer-Encoding: binary").append("\r\n");
					writer.append("\r\n");
					// The header text must be flushed before raw bytes go to the underlying
					// stream, or it would arrive after the file contents.
					writer.flush();

					FileInputStream fis = new FileInputStream(file);
					byte[] data = new byte[4096];
					int current = 0;

					// File bytes are written straight to the connection stream, bypassing the
					// writer's UTF-8 encoding.
					out = connection.getOutputStream();
					while((current = fis.read(data)) != -1) {
						out.write(data, 0, current);
					}
					out.flush();
					fis.close();

					// CRLF ends the file part; one more CRLF and the closing delimiter follow
					// below.
					writer.append("\r\n");
					writer.flush();
				}

				writer.append("\r\n").flush();	
				writer.append("--" + boundary + "--").append("\r\n");
				writer.close();

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					// 전체 읽기
					while(true) {
						responseLine = br.readLine();
						if(responseLine == null) {
							break;
						}
						else {
							sbd.append(responseLine);
						}
					}
					br.close();
				}
				// The second getResponseCode call returns the status already read, so uploaded is
				// true only for HTTP 200.
				boolean uploaded = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				uploadComplete(uploaded);

				connection.disconnect();
				return uploaded;
			}
		} catch (MalformedURLException e) {
			DebugLog.exception( e);
		} catch (ProtocolException e) {
			DebugLog.exception( e);
		} catch (IOException e) {
			DebugLog.exception( e);
		} catch (RuntimeException e) {
			DebugLog.exception( e);
		} catch (Exception e) {
			DebugLog.exception( e);
		}

		// Reached only after an exception, so the callback still receives exactly one failure
		// report.
		uploadComplete(false);
		return false;
	}

	public void downloadChunk(byte[] data, int readBytes) {
		// With no callback, chunks are dropped silently.
		if(mCallbackEvent != null)
			mCallbackEvent.downloadChunk(data, readBytes);
	}

	public void downloadComplete(String data) {
		if(mCallbackEvent == null)
			return;
		mCallbackEvent.downloadResult(data);
	}

	public void uploadComplete(boolean result) {
		if(mCallbackEvent == null)
			return;
		mCallbackEvent.uploadResult(result);
	}
	/**
	 * Null until a SAVE_ALL download completes.
	 */
	public String getDownloadData() {
		return downloadData;
	}
	// set url: the host, and the port when it names one, come from the SDK's "updateInfo" server
	// URL (AYCSourceWrapper.init must have run).
	private static final String INFO_SERVICE_URL = "%s://%s:%d/%s?revision=%d&locale=%s";
	/**
	 * With mUseSSL and no port in the server URL, the port slot gets 4270 and the info form's
	 * query ends with revision=12&locale=ko for revision 12 and locale ko.
	 */
	private static final String FILE_SERVICE_URL = "%s://%s:%d/%s?requestKey=%s";
	private static final int HTTPS_PORT = 4270;
	private static final int HTTPS_PORT_TEST = 5270;
	private static final int HTTP_PORT = 4269;
	private static final int HTTP_PORT_TEST = 5269;

	private String getURL() {
		Uri server = Uri.parse(AYCSourceWrapper.getUpdateInfoURL());
		String host = server.getHost();
		// Uri.getPort returns -1 when the server URL names no port, and only then does getPort
		// choose one.
		int port = server.getPort() != -1 ? server.getPort() : getPort();
		// TextUtils.isEmpty treats null as empty, so objects built with a revision take the
		// info-service form.
		if(!TextUtils.isEmpty(getRequestKey())) {
			if(mUseSSL) {
				return String.format(FILE_SERVICE_URL, "https", host, port, getRequestType(), getRequestKey());
			}
			else {
				return String.format(FILE_SERVICE_URL, "http", host, port, getRequestType(), getRequestKey());
			}
		}
		if(mUseSSL) {
			return String.format(INFO_SERVICE_URL, "https", host, port, getRequestType(), getRevision(), getLocale());
		}
		else {
			return String.format(INFO_SERVICE_URL, "http", host, port, getRequestType(), getRevision(), getLocale());
		}
	}

	/**
	 * Affects only the fallback port chosen in getPort.
	 */
	private boolean mIsTest = false;
	public void setIsTest(boolean bTest){
		mIsTest = bTest;
	}
	
	/**
	 * Port by mode, used when the server URL names none: real uses 4270 for https and 4269 for
	 * http; test uses 5270 and 5269.
	 */
	private int getPort() {
		
		int port = 0;
		if(!mIsTest) {
			if(mUseSSL) {
				port = HTTPS_PORT;	// https real
			}
			else {
				port = HTTP_PORT;	// http real
			}
		}
		else {
			if(mUseSSL) {
				port = HTTPS_PORT_TEST;	// https test
			}
			else {
				port = HTTP_PORT_TEST;	// http test
			}
		}
		
		return port;
	}

	private String getRequestType() {
		return mRequestType;
	}

	private long getRevision() {
		return mRevision;
	}

	public void setLocale(String locale) {
		// An empty locale keeps the current value; a null argument throws NullPointerException
		// from length().
		if(locale.length() > 0) {
			mLocale = locale;
		}
	}

	private String getLocale() {
		return mLocale;
	}

	private String getRequestKey() {
		return mRequestKey;
	}

	private class UploadTask extends AsyncTask <Void, Integer, Exception> {

		@Override
		protected Exception doInBackground(Void... arg) {
			upload();    
			return null;
		}	
	}

	private class DownloadTask extends AsyncTask <Void, Integer, Exception> {

		@Override
		protected Exception doInBackground(Void... param) {
			download();
			return null;
		}
	}

	/**
	 * Holds text from download's most recent failure, either an exception's toString or
	 * "responseCode is" followed by the status.
	 */
	public String getErrorString() {
		return mErrorString;
	}
}
