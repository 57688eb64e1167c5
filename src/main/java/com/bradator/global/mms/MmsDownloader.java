/*
 * download starts a new thread for every call. Each thread makes its own OkHttpClient, runs the
 * request synchronously, fills a JSONObject, and posts the result through a Handler on the main
 * looper. The listener field is read when that post runs, not when download is called. Downloads
 * are not queued: several can run at once and report in any order.
 */
package com.bradator.global.mms;

import android.os.Handler;
import android.os.Looper;

import com.bradator.global.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Fetches what a carrier's MMS callback URL points to, on a worker thread. A text answer becomes
 * "body"; any other content (an image, a clip) is saved to a file whose path becomes
 * "mmsDataPath". The listener is called on the main thread with STATUS_OK, the HTTP status of a
 * refused request, or -1 when the URL could not be fetched.
 */
public class MmsDownloader {
    public static final int STATUS_OK = 100;

    public interface DownloadListener {
        void onResult(int statusCode, JSONObject data);
    }

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                int status;
                // try-with-resources closes the response, and its body with it, on every path,
                // including exceptions.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    // A failed status or a missing body reports the HTTP code, for example 404,
                    // with an empty data object.
                    if (!response.isSuccessful() || body == null) {
                        status = response.code();
                    } else {
                        MediaType type = body.contentType();
                        // A missing content type is treated as text, so the body is stored as a
                        // string.
                        if (type == null || "text".equals(type.type())) {
                            data.put("body", body.string());
                        } else {
                            // The file extension is the MIME subtype, so image/jpeg gives a
                            // ".jpeg" temp file; nothing here deletes the file.
                            File file = File.createTempFile("mms", "." + type.subtype());
                            try (OutputStream out = new FileOutputStream(file)) {
                                // body.bytes() loads the whole content into memory before it is
                                // written.
                                out.write(body.bytes());
                            }
                            data.put("mmsDataPath", file.getPath());
                        }
                        status = STATUS_OK;
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                    // Any exception ends as status -1, whether it comes from a malformed URL, a
                    // network error or a failed file write.
                    status = -1;
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final int statusCode = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(statusCode, data);
                        }
                    }
                });
            }
        }).start();
    }
}
