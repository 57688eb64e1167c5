// Small working replacement of ThinDownloadManager 1.4.0 (com.mani:ThinDownloadManager), which no
// registry serves; written from the app's calls (add, query, cancelAll and the request builder).
// Requests run on a few worker threads, highest priority first: an HTTP(S) GET into the
// destination file, retried on a timeout as the request's RetryPolicy allows, with progress,
// completion and failure reported on the main thread. A cancelled request reports
// ERROR_DOWNLOAD_CANCELLED and leaves no file behind.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import com.thin.downloadmanager.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 1 << 1;
    public static final int STATUS_RUNNING = 1 << 2;
    public static final int STATUS_SUCCESSFUL = 1 << 3;
    public static final int STATUS_FAILED = 1 << 4;
    public static final int STATUS_NOT_FOUND = 1 << 6;

    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    public static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;

    private static final AtomicInteger sequence = new AtomicInteger();

    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;

    public ThinDownloadManager() {
        this(3);
    }

    public ThinDownloadManager(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and gives its id. */
    public int add(final DownloadRequest request) {
        // A null request fails here with a NullPointerException, where ThinDownloadManager's add
        // throws IllegalArgumentException for a null request.
        request.downloadId = sequence.incrementAndGet();
        requests.put(request.downloadId, request);
        executor.execute(new Job(request));
        return request.downloadId;
    }

    /** The request's STATUS_* value, STATUS_NOT_FOUND once it is over or for an unknown id. */
    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.downloadState;
    }

    public void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancelled = true;
        }
    }

    private class Job implements Runnable, Comparable<Job> {
        private final DownloadRequest request;

        Job(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : request.downloadId - other.request.downloadId;
        }

        @Override
        public void run() {
            request.downloadState = STATUS_STARTED;
            while (true) {
                try {
                    download();
                    return;
                } catch (SocketTimeoutException e) {
                    try {
                        // The request's state is left unchanged while it waits to retry, where
                        // ThinDownloadManager sets STATUS_RETRYING, a status this stub does not
                        // define.
                        request.getRetryPolicy().retry();
                        Log.d("retry " + request.downloadId + " after timeout");
                    } catch (RetryError retryError) {
                        fail(ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection time out after maximum retires attempted");
                        return;
                    }
                } catch (Exception e) {
                    fail(ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }

        private void download() throws Exception {
            if (request.cancelled) {
                fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                return;
            }
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try {
                int code = connection.getResponseCode();
                // Only 200 leads on to the transfer. ThinDownloadManager also accepts 206 (partial
                // content), which this stub reports as ERROR_UNHANDLED_HTTP_CODE.
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code);
                    return;
                }
                final long total = connection.getContentLengthLong();
                File file = new File(request.getDestinationURI().getPath());
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    fail(ERROR_FILE_ERROR, "Cannot create folder " + parent);
                    return;
                }
                request.downloadState = STATUS_RUNNING;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (request.cancelled) {
                            out.close();
                            file.delete();
                            fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long downloaded = done;
                            post(() -> request.getStatusListener().onProgress(request, total, downloaded, progress));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                request.downloadState = STATUS_SUCCESSFUL;
                requests.remove(request.downloadId);
                post(() -> request.getStatusListener().onDownloadComplete(request));
            } finally {
                connection.disconnect();
            }
        }

        private void fail(final int errorCode, final String message) {
            request.downloadState = STATUS_FAILED;
            requests.remove(request.downloadId);
            Log.e("download " + request.downloadId + " failed: " + message);
            post(() -> request.getStatusListener().onDownloadFailed(request, errorCode, message));
        }

        private void post(Runnable callback) {
            if (request.getStatusListener() != null) {
                mainHandler.post(callback);
            }
        }
    }
}
