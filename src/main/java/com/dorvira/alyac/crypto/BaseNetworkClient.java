/*
 * Abstract base for a cancellable HTTP client. The three public entry points all funnel through
 * performRequest into the subclass's requestImpl: downloadTo passes only a destination path, fetch
 * only a URL, and fetchWithPayload a body and cipher. The cancelled flag is shared with
 * subclasses, which set it in cancel and check it in requestImpl. The static helpers copy a
 * response stream to a file or read it into memory, and switch strategy when the announced length
 * is 10 or less.
 */
package com.dorvira.alyac.crypto;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class BaseNetworkClient {
    /**
     * Exclusive upper bound for the random file name chosen by newCacheFilePath.
     */
    protected static final int CACHE_FILE_RANGE = 5000000;
    public Context context;
    protected boolean cancelled = false;

    protected abstract byte[] requestImpl(String url, byte[] payload, String destPath, DataCipher dataCipher) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    public abstract void cancel();

    protected BaseNetworkClient(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return this.context;
    }

    private boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Names a file in the app cache directory after a random integer from 0 to 4999999. A fresh
     * Random is made per call, and nothing prevents two calls from drawing the same name.
     */
    private String newCacheFilePath() {
        return this.context.getCacheDir().getAbsolutePath() + "/" + new Random().nextInt(CACHE_FILE_RANGE);
    }

    public final void downloadTo(String path, String destPath) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        performRequest(path, null, destPath, null);
    }

    public final byte[] fetch(String url) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return performRequest(url, null, null, null);
    }

    public final byte[] fetchWithPayload(String url, byte[] payload, DataCipher dataCipher) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return performRequest(url, payload, null, dataCipher);
    }

    private byte[] performRequest(String url, byte[] payload, String destPath, DataCipher dataCipher) throws CancelException, IOException, InterruptedException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return requestImpl(url, payload, destPath, dataCipher);
    }

    /**
     * When contentLen is 10 or less, which includes the -1 OkHttp reports for an unknown length,
     * it copies until end of stream. Otherwise it stops when the running total equals contentLen
     * or the stream ends. Both streams are closed here, so the caller's InputStream is consumed
     * and closed.
     */
    protected static void copyStreamToFile(InputStream inputStream, long contentLen, String targetPath) throws IOException {
        byte[] buffer;
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetPath));
        BufferedInputStream in = new BufferedInputStream(inputStream);
        int readLen = 0;
        if (contentLen <= 10) {
            buffer = new byte[1024];
            while (true) {
                readLen = in.read(buffer);
                if (readLen == -1) {
                    break;
                }
                out.write(buffer, 0, readLen);
            }
        } else {
            buffer = new byte[1024];
            while (true) {
                // readLen counts the bytes written so far; with contentLen 2500 the loop writes
                // 1024, then 1024, then whatever the next read returns.
                long totalRead = (long) readLen;
                if (totalRead == contentLen) {
                    break;
                }
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
                readLen += len;
            }
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Reads a response into memory. For a length of 10 or less it grows a ByteArrayOutputStream
     * until end of stream; otherwise it allocates exactly contentLen bytes and fills them with
     * offset reads. Any failure is rethrown unchecked.
     */
    private static byte[] readStream(InputStream inputStream, int contentLen) {
        try {
            byte[] returnBytes;
            if (contentLen <= 10) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read(buffer);
                    int readLen = read;
                    if (read == -1) {
                        break;
                    }
                    bos.write(buffer, 0, readLen);
                }
                bos.flush();
                returnBytes = bos.toByteArray();
                bos.close();
            } else {
                returnBytes = new byte[contentLen];
                int readLen = 0;
                while (readLen != contentLen) {
                    int len = inputStream.read(returnBytes, readLen, contentLen - readLen);
                    if (len != -1) {
                        readLen += len;
                    }
                }
            }
            // An empty result is turned into an exception, so callers never receive a zero-length
            // array.
            if (returnBytes != null && returnBytes.length != 0) {
                return returnBytes;
            }
            throw new Exception("data is Null");
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
