package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bradator.global.fragment.account.AtvSNSConnect;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The README's start command (skipped unless -Dstart=true): starts the stand-in server and the app
 * from its launcher activity AtvIntro, follows it as a first-time user would (agree to the terms,
 * grant the permissions, sign in with LINE as the name and email below), prints each screen the
 * app opens (activity and visible text) and writes a PNG of the last one (-Dstart.png, default
 * target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    /** Skipped before the app starts, so that its native library stays with the other tests' sandbox. */
    @BeforeClass
    public static void onlyWhenAsked() {
        // Boolean.getBoolean reads a system property, so the class only runs with -Dstart=true; a
        // failed assumption marks the test skipped, not failed.
        Assume.assumeTrue(Boolean.getBoolean("start"));
    }

    @Test
    public void run() throws Exception {
        // serveNative must come before any screen: it does the native graphics lookup on this
        // thread first and points the app's client at the server.
        StandInServer server = serveNative();
        try {
            Activity screen = open(AtvIntro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            System.out.println("screen " + screen(screen));
            // The 20-step cap keeps the walk finite if the app keeps starting screens or the logo
            // never moves on.
            for (int step = 0; step < 20; step++) {
                Activity next = openNext();
                if (next == null) {
                    // The logo screen starts its successor from a delayed post; advancing the
                    // looper 2.5 s lets that delay pass, and the next pass picks up the started
                    // screen.
                    if (screen instanceof AtvLogoIntro) { idle(2500); continue; }
                    // isFinishing stops the terms and permission answers from being given twice
                    // once the tutorial has closed.
                    if (screen instanceof AtvTutorial && !screen.isFinishing()) {
                        Activity dialer = agreeToTerms(screen);
                        if (dialer != null) System.out.println("screen " + screen(dialer));
                        answerPermissions(screen, true);
                        continue;
                    }
                    if (screen instanceof AtvSNSConnect && !screen.isFinishing()) {
                        signInWithLine(screen, System.getProperty("start.name", "Mina Park"), System.getProperty("start.email", "mina@example.com"));
                        Activity signIn = screen;
                        // await idles the looper and sleeps between checks, giving work on other
                        // threads time to finish; it fails after 15 s.
                        await("sign-in answered", signIn::isFinishing);
                        continue;
                    }
                    // Nothing started and no known screen is waiting: the latest dialog and toast
                    // are printed to show where the walk stopped.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) System.out.println("dialog " + screen(dialog.getWindow().getDecorView()));
                    if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast " + ShadowToast.getTextOfLatestToast());
                    break;
                }
                screen = next;
                System.out.println("screen " + screen(screen));
                if (screen instanceof AtvMain) break;
            }
            System.out.println("last " + screen(screen));
            File png = new File(System.getProperty("start.png", "target/start.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            View decor = screen.getWindow().getDecorView();
            // Math.max keeps each side at least 1 px, since createBitmap rejects a zero width or
            // height if the decor was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png " + png.getAbsolutePath());
        } finally {
            // Runs even when the walk throws, so no cached client outlives the server.
            forgetServer();
            server.stop();
        }
    }
}
