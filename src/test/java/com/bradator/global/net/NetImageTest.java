/*
 * Two tests of the image path: one fetches a PNG from a StandInServer through NetAPI and
 * RequestImage, waits for the result callback, then checks the decoded bitmap and the cache file
 * ImageFile names for the URL. The other writes a PNG under that cache name first and checks that
 * a CacheWebImageView shows it when nothing listens at the URL.
 */
package com.bradator.global.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bradator.global.widget.CacheWebImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StandInServer;

/**
 * The image stack fetches an image from the stand-in server, stores it in the cache folder and
 * decodes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetImageTest {
    @Test
    public void anImageIsFetchedStoredAndDecoded() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl carries whichever one was chosen.
        StandInServer server = StandInServer.start("127.0.0.1", 0);
        try {
            NetAPI api = new NetAPI();
            // NetAPI must be initialised before sendRequest is called.
            api.init();
            String url = server.baseUrl() + "images/banner_family.png";
            RequestImage request = new RequestImage(url, RuntimeEnvironment.getApplication(), true);
            // The callback runs on another thread and a lambda can capture only effectively final
            // locals, so the result travels in an array and the latch marks its arrival.
            final boolean[] success = new boolean[1];
            final CountDownLatch answered = new CountDownLatch(1);
            request.setIResultReceiver((r, ok) -> { success[0] = ok; answered.countDown(); });
            api.sendRequest(request);

            // Fails rather than hangs if no answer comes within ten seconds.
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            assertTrue(success[0]);
            Bitmap bitmap = request.getBitmap();
            assertEquals(64, bitmap.getWidth());
            // The same URL and flag as the request, so ImageFile points at the file the request
            // stored.
            assertTrue(new ImageFile(url, RuntimeEnvironment.getApplication(), true).exist());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aViewResetFromAContactShowsTheSavedLogoOfItsNewAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:9/logo/xhdpi_recent.png"; // no server: only the saved file can show
        // Writes an 8 by 8 PNG under the cache name the image stack derives for this URL and flag.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), ImageFile.getFileName(url, true)))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CacheWebImageView view = new CacheWebImageView(app);
        view.setUrlPhoneAndContact(null, null, "42");
        view.reset();
        view.setLOGO(true);
        view.setURL(url);

        // Up to 40 rounds of idling the main looper and sleeping 50 ms, about two seconds, so the
        // decoded image posted back can reach the view.
        for (int i = 0; i < 40 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(view.getDrawable());
    }
}
