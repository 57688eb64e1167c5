/*
 * Downloads one image over HTTP on its own thread, which the constructor starts at once, decodes
 * it into a Bitmap, and passes it to the LoadListener with the caller's item index and type, which
 * come back unchanged. An IOException, including a 3-second connect or read timeout, produces a
 * null bitmap, and the callback runs on the loader thread, not the UI thread.
 */
package com.bradator.global.whowhoapi.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradator.global.util.LogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader extends Thread {
    private String imageUrl = "";
    private int itemIndex = 0;
    private int itemType = 0;
    private LoadListener listener;

    public ImageLoader(String imageUrl, int itemIndex, int itemType, LoadListener listener) {
        // Only spaces are escaped, and this escaped string is also what the listener receives, so
        // callers that match by URL see %20 where spaces were.
        this.imageUrl = imageUrl.replaceAll(" ", "%20");
        this.itemIndex = itemIndex;
        this.itemType = itemType;
        this.listener = listener;
        start();
    }

    @Override
    public void run() {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            InputStream is = connection.getInputStream();
            // The wrapper makes skip requests run to the end, and decodeStream returns null for
            // data it cannot decode, so a null bitmap can also arrive on this path.
            Bitmap image = BitmapFactory.decodeStream(new SkipFullyInputStream(is));
            listener.onImageLoaded(imageUrl, itemIndex, itemType, image);
        } catch (IOException e) {
            LogUtil.debug("PETA", e.toString());
            listener.onImageLoaded(imageUrl, itemIndex, itemType, null);
        }
    }

    static class SkipFullyInputStream extends FilterInputStream {
        public SkipFullyInputStream(InputStream stream) {
            super(stream);
        }

        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            while (m < n) {
                // Example: for skip(100), if in.skip returns 60 and then 0, the one-byte read
                // brings m to 61 and the loop asks for the remaining 39.
                long _m = in.skip(n - m);
                if (_m == 0L) {
                    // skip() may return 0 before the end; read one byte to check for EOF
                    if (read() < 0)
                        break;
                    _m = 1L;
                }
                m += _m;
            }
            return m;
        }
    }

    public interface LoadListener {
        void onImageLoaded(String imageUrl, int itemIndex, int itemType, Bitmap image);
    }
}
