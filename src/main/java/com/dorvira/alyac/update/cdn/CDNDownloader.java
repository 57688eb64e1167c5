/*
 * Fetches a URL over HTTPS either as text collected in memory or as bytes streamed into a file,
 * and records any failure as a string. Both public entry points go through download, which opens
 * the connection, reads the body only on HTTP 200, and in its finally block disconnects and then
 * reports the outcome. File mode closes its output stream through downloadChunk(null, 0), while
 * text mode hands the joined text, or null, to the overridable downloadResult hook. init resets
 * the target file and stream on each call, but mErrorString and mDownloadData keep earlier values
 * until overwritten, so one instance should not run two downloads at once.
 */
package com.dorvira.alyac.update.cdn;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CDNDownloader {
    public static final String TAG = "CDNDownloader";

    /**
     * Text body of the last text-mode download that got a response; a later call that throws
     * leaves it unchanged.
     */
    private String mDownloadData;
    private String mErrorString;
    private File mDownloadFile;
    /**
     * Opened lazily on the first non-empty chunk, so a download that fails before any bytes arrive
     * never creates the destination file.
     */
    private FileOutputStream mDownloadOutputStream;

    /**
     * Selects the read path in download: SAVE_CHUNK streams raw bytes to mDownloadFile, SAVE_ALL
     * gathers text lines in memory.
     */
    private static final int SAVE_CHUNK = 0;
    private static final int SAVE_ALL   = 1;

    /**
     * Rebinds the destination for the coming download and clears the stream so downloadChunk opens
     * a fresh one for the new file.
     */
    protected void init(File destfile) {
        mDownloadFile = destfile;
        mDownloadOutputStream = null;
    }

    /**
     * Returns true only for HTTP 200 with no exception; the text is then available from
     * getDownloadData.
     */
    public boolean downloadTextInfo(final String urlString) {
        return download(urlString, SAVE_ALL, null);
    }

    /**
     * The return value reflects the HTTP status and read errors only; a write failure inside
     * downloadChunk just sets mErrorString.
     */
    public boolean downloadFile(final String urlString, File destfile) {
        return download(urlString, SAVE_CHUNK, destfile);
    }

    private boolean download(final String urlString, int saveDataTo, File destfile) {
        boolean retVal = true;
        // set once the response has been handled without an exception
        boolean completed = false;
        init(destfile);
        StringBuilder builder = new StringBuilder();
        HttpsURLConnection connection = null;

        try {
            final URL url = new URL(urlString);
            // The Firebase Performance wrapper records this request; the cast needs an https URL,
            // so an http URL ends in a ClassCastException, caught as RuntimeException.
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // The two seconds bound only establishing the connection; reading uses the
            // connection's default timeout.
            connection.setConnectTimeout(2000);
            connection.setUseCaches(false);
            connection.setHostnameVerifier(DO_NOT_VERIFY);
            if (null != connection) {
                // Any status other than 200 counts as failure, and its code is saved in
                // mErrorString.
                if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {
                    if (saveDataTo == SAVE_CHUNK) {
                        BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                        byte[] buffer = new byte[4096];
                        int readCnt = -1;
                        // A read may return fewer than 4096 bytes, so readCnt, not the buffer
                        // size, bounds what is written.
                        while ((readCnt = in.read(buffer)) != -1) {
                            downloadChunk(buffer, readCnt);
                        }
                        in.close();
                    } else if (saveDataTo == SAVE_ALL) {
                        // readLine drops line terminators and none are re-added, so "1,ab\n2,cd"
                        // arrives as "1,ab2,cd".
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        for (;;) {
                            final String line = bufferedReader.readLine();
                            if (null == line) {
                                break;
                            }
                            builder.append(line);
                        }
                        bufferedReader.close();
                    }
                } else {
                    retVal = false;
                    mErrorString = "responseCode is " + connection.getResponseCode();
                }
                // Set for any response status, so a non-200 reply in text mode still stores "" in
                // mDownloadData and passes it to downloadResult; only an exception leads to null.
                completed = true;
            } else {
                retVal = false;
            }
        } catch (MalformedURLException e) {
            retVal = false;
            mErrorString = e.toString();
            DebugLog.exception(e);
        } catch (ProtocolException e) {
            retVal = false;
            mErrorString = e.toString();
            DebugLog.exception(e);
        } catch (IOException e) {
            retVal = false;
            mErrorString = e.toString();
            DebugLog.exception(e);
        } catch (RuntimeException e) {
            retVal = false;
            mErrorString = e.toString();
            DebugLog.exception(e);
        } catch (Exception e) {
            retVal = false;
            mErrorString = e.toString();
            DebugLog.exception(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (saveDataTo == SAVE_CHUNK) {
                // A null buffer with count 0 is the end-of-stream signal that makes downloadChunk
                // flush and close.
                downloadChunk(null, 0);
            } else if (completed) {
                mDownloadData = builder.toString();
                downloadResult(mDownloadData);
            } else {
                downloadResult(null);
            }
        }

        return retVal;
    }

    /**
     * Public, so a subclass can consume chunks itself. A positive count appends to mDownloadFile,
     * opening it on first use, which truncates any existing file.
     */
    public void downloadChunk(byte[] buffer, int readCnt) {
        if (buffer != null && readCnt > 0) {
            try {
                if (mDownloadOutputStream == null) {
                    mDownloadOutputStream = new FileOutputStream(mDownloadFile);
                }
                mDownloadOutputStream.write(buffer, 0, readCnt);
            } catch (IOException e) {
                mErrorString = e.toString();
                DebugLog.d(TAG, e.toString());
            }
            DebugLog.d(TAG, buffer.length + "");
        } else if (buffer == null && readCnt == 0 && mDownloadOutputStream != null) {
            try {
                mDownloadOutputStream.flush();
                mDownloadOutputStream.close();
            } catch (IOException e) {
                mErrorString = e.toString();
                DebugLog.d(TAG, e.toString());
            }
        }
    }

    /**
     * Null until a text-mode download gets a response; file mode never sets it.
     */
    public String getDownloadData() {
        return mDownloadData;
    }

    public String getErrorString() {
        return mErrorString;
    }

    // for sub-classing
    public void downloadResult(String data) {
    }

    /**
     * Accepts a host only when the requested name equals the session's peer host and the platform
     * default verifier also accepts it; any mismatch returns false.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            String peerhost = session.getPeerHost();
            // the host must also match the server certificate
            if (hostname.equals(peerhost))
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

            return false;
        }
    };
}
