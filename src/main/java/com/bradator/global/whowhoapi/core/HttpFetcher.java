/*
 * Downloads a URL's body as text with a plain HttpURLConnection, making one request per fetch()
 * call. The fields fix the target and the charset, so the same instance can fetch again.
 */
package com.bradator.global.whowhoapi.core;

import android.content.Context;

import com.bradator.global.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a URL, its body read in the given charset. fetch() gives null without a network, on
 * a status other than 200 or on an I/O error.
 */
public class HttpFetcher {

    private final Context context;
    private final String url;
    private final String charset;

    public HttpFetcher(Context context, String url, String charset) {
        this.context = context;
        this.url = url;
        this.charset = charset;
    }

    public String fetch() {
        if (!CommonUtil.isNetworkConnected(context)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 8 seconds. A timeout throws, lands in the catch and gives null
            // like any other failure.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream, appending each chunk of up to
            // 4096 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded at once with the charset name. An unknown name throws and
            // gives null.
            return out.toString(charset);
        } catch (Exception e) {
            return null;
        } finally {
            // The disconnect runs on every path, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
