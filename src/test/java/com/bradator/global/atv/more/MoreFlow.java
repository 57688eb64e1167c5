/*
 * Drives the app's screens under Robolectric for the more-tab tests. It points the app's network
 * client at a StandInServer, signs in through TokenManager, opens activities, runs the main
 * looper, and finds or taps views, setting rows and dialogs. Everything shares one Robolectric
 * application and one main looper, so each helper that changes the UI calls idle() afterwards;
 * posted work then runs before the next check. Server answers come back through callbacks, so
 * tests wait for them with await(), which keeps idling the looper while it polls. Call useServer
 * before signIn, since signIn checks the token on the adapter that useServer replaces.
 */
package com.bradator.global.atv.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.net2.NetworkAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The host's side of the more tab's screens, shared by their tests: opening, finding and tapping. */
public class MoreFlow {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String str(int resId) {
        return app().getString(resId);
    }

    /** The app's server client pointed at the stand-in server, fresh as in a new process. */
    public static void useServer(StandInServer server) throws Exception {
        // The address is set before the static instance field is cleared and getInstance() is
        // called again. This way the adapter used afterwards is never the object left over from an
        // earlier test's server.
        System.setProperty("bradator.api.url", server.baseUrl());
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkAdapter.getInstance().setContextHolder(() -> app());
    }

    /** Signs in at the stand-in server as the sign-in screen does, and keeps the profile email. */
    public static void signIn(String email) throws Exception {
        ReqToken req = new ReqToken(app());
        req.account = email;
        req.accountToken = "sns-token-of-" + email;
        req.accountType = "google";
        req.email = email;
        req.countryNumber = 82;
        // A one-element array lets the anonymous callback flip a flag that this method can read.
        // Error and completion both set it, so a failed sign-in still ends the wait and is caught
        // by the token assertion instead.
        boolean[] done = {false};
        new TokenManager().saveToken(app(), req, new ResultCallback<Object>() {
            public void onNext(int id, Object result) { }
            public void onError(int id, Throwable e) { done[0] = true; }
            public void onComplete(int id) { done[0] = true; }
        });
        await("signed in", () -> done[0]);
        assertTrue("no token", NetworkAdapter.getInstance().getToken() != null);
        // This runs only after the token assertion has passed, so the stored email changes only on
        // success; the question form later shows it prefilled.
        AppSettings.getInstance().setProfileEmail(app(), email);
    }

    /** Waits for the app to start this screen (others started meanwhile are passed over). */
    public static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Intent[] found = {null};
        await(screen.getSimpleName() + " started", () -> {
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are dropped for good. The update clause runs once more after a match, so the intent
            // queued right after the match is taken too. Example: with a queue [AtvIntro,
            // MemoryActivity, X], waiting for MemoryActivity takes all three.
            for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible; idle() then runs whatever
        // those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper and does not move its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        // Moves the looper's clock forward by millis and runs every delayed task that falls due
        // within that span, such as timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls for at most 15 seconds of real time, idling the looper and sleeping 20 ms between
        // checks. The final assertion evaluates the condition once more, so a condition met right
        // at the deadline still passes. Otherwise the test fails with the given message.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The shown view holding exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // INVISIBLE and GONE subtrees are skipped whole, so hidden rows with the same text never
        // match. The search is depth-first and returns the first match in child order.
        // contentEquals compares characters, so styled text matches as well.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view of this type under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        // Searches depth-first in child order, with the root itself tested first; visibility is
        // not consulted.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A settings list row (SettingListAdapter) by its title. */
    public static View settingRow(Activity activity, String title) {
        // Idles first so that rows added by posted work exist before the search.
        idle();
        TextView label = findText(activity.getWindow().getDecorView(), title);
        // Fails with the title when no visible label matches. Otherwise the loop below climbs
        // through the parents to the view with id rowSettingLayout, which is the whole row that
        // tapRow clicks and summaryOf searches.
        assertTrue("no row " + title, label != null);
        View row = label;
        while (row.getId() != R.id.rowSettingLayout) row = (View) row.getParent();
        return row;
    }

    public static void tapRow(Activity activity, String title) {
        settingRow(activity, title).performClick();
        idle();
    }

    public static String summaryOf(Activity activity, String title) {
        // The summary view is looked up inside that row only, so a view with the same id in
        // another row is never read.
        return ((TextView) settingRow(activity, title).findViewById(R.id.tvSettingSummary)).getText().toString();
    }

    /** The user picks the n-th entry (from 0) of the list dialog shown last. */
    public static void pickInDialog(int n) {
        // The latest dialog must be a showing AlertDialog with a list. n is the adapter position,
        // so 0 is the first entry. idle() lets the dialog's click handling finish before the
        // caller asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no list dialog", dialog != null && dialog.isShowing());
        shadowOf(dialog.getListView()).performItemClick(n);
        idle();
    }

    /** The user taps the dialog shown last's button (AlertDialog.BUTTON_POSITIVE ...). */
    public static void pressInDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // which is one of AlertDialog's BUTTON_ constants, such as BUTTON_POSITIVE, not a list
        // position.
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }
}
