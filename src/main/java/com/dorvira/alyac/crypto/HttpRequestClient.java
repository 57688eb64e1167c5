/*
 * Implements requestImpl with an OkHttp client that uses a 3 s connect timeout and an 8 s read
 * timeout and follows redirects. A request is a GET, or a POST whose body is the cipher's
 * encodePayload output. A successful response is either decrypted in memory or written to destPath
 * and then processed in place by encryptFile. A failure gets one retry after a 2 s pause unless
 * cancel has been called; cancel sets the shared flag and cancels the Call held in the call field.
 */
package com.dorvira.alyac.crypto;

import android.content.Context;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class HttpRequestClient extends BaseNetworkClient {
    protected static final int CONNECT_TIMEOUT_MS = 3000;
    public static final MediaType MARKDOWN_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
    protected static final int MAX_RETRIES = 2;
    protected static final int READ_TIMEOUT_MS = 8000;
    protected static final int RETRY_DELAY_MS = 2000;
    protected OkHttpClient client;
    private Call call;

    public HttpRequestClient(Context context) {
        super(context);
        this.client = new OkHttpClient();
        this.client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        this.client.setReadTimeout((long) READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        this.client.setFollowRedirects(true);
    }

    @Override
    protected final byte[] requestImpl(String url, byte[] payload, String destPath, DataCipher dataCipher) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A missing cipher becomes NoOpCipher, so fetch returns the response bytes unchanged and
        // downloadTo leaves the file as received.
        if (dataCipher == null) {
            dataCipher = new NoOpCipher();
        }
        if (this.cancelled) {
            throw new CancelException();
        }
        String connectMessage = "connect url : " + url;
        int attempt = 0;
        // The first failure waits and retries; the second one is rethrown.
        while (attempt < MAX_RETRIES) {
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                if (payload != null) {
                    // With NoOpCipher this body is empty, since its encodePayload returns an empty
                    // string.
                    String body = dataCipher.encodePayload(payload);
                    requestBuilder.post(RequestBody.create(MARKDOWN_TYPE, body));
                }
                // The Call is kept in a field so cancel can abort the request while it is running.
                this.call = this.client.newCall(requestBuilder.build());
                Response response = this.call.execute();
                // A non-2xx response closes its body and throws, entering the retry path below
                // like any network error.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected response code " + response.code());
                }
                if (destPath == null) {
                    return dataCipher.decrypt(response.body().bytes());
                }
                // Download path: the result lives only in the file and the method returns null.
                copyStreamToFile(response.body().byteStream(), response.body().contentLength(), destPath);
                dataCipher.encryptFile(destPath);
                return null;
            } catch (Exception e) {
                // A failure after cancel surfaces as CancelException rather than as the underlying
                // error.
                if (this.cancelled) {
                    throw new CancelException();
                }
                if (attempt == 0) {
                    e.printStackTrace();
                    StringBuilder failedUrl = new StringBuilder("connectURL : ");
                    failedUrl.append(url);
                    if (payload != null) {
                        failedUrl.append("?");
                        failedUrl.append(dataCipher.encodePayload(payload));
                    }
                    failedUrl.toString();
                    Thread.sleep(RETRY_DELAY_MS);
                } else if (attempt == 1) {
                    throw e;
                }
                attempt++;
            }
        }
        return null;
    }

    @Override
    public final void cancel() {
        // The flag is set before the Call is cancelled, so the attempt that then fails reports
        // CancelException.
        this.cancelled = true;
        if (this.call != null) {
            this.call.cancel();
        }
    }
}
