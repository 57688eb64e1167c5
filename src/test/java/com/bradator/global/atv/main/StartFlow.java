/*
 * Holds the static steps the start tests share: preparing the simulated phone and its server link,
 * opening the activities the app starts, advancing the main looper, and playing the user's answers
 * to the app's prompts. Setup runs serveNative, which calls useServer; teardown runs forgetServer.
 * Both reset NetworkAdapter's static instance through reflection. Started intents are taken in
 * order from the application's shadow by openNext and nextStarted, and each one taken is consumed,
 * so the next call sees the following start. The steps that press controls take a Consumer<View>,
 * so each caller chooses a click or a touch.
 */
package com.bradator.global.atv.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.lib.net2.NetworkAdapter;
import com.facebook.internal.FacebookInitProvider;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

/**
 * The host's side of the app's start, shared by StartTest and AppStartRun: it opens the screens the
 * app asks for and answers as the phone and its user would (permission prompts, the LINE sign-in
 * result, typing, clicks).
 */
class StartFlow {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone the app starts on: online on Wi-Fi, with the Facebook SDK's init provider (declared
     * in the manifest) created as a phone does at process start and Robolectric does not; and the
     * app's server client pointed at the stand-in server (a fresh client, as a new process has).
     */
    static void useServer(StandInServer server) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes the app's connectivity checks see the phone as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bradator.global.FacebookInitProvider");
        // The URL is in place before the singleton is cleared, so any client built afterwards is
        // created after the address exists.
        System.setProperty("bradator.api.url", server.baseUrl());
        // Nulling the private static instance through reflection discards any client an earlier
        // test left behind.
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkAdapter.getInstance().setContextHolder(() -> app());
    }

    /** Leaves no client pointing at a server that is going away (the next test class starts its own). */
    static void forgetServer() throws Exception {
        // With both the property and the singleton cleared, a later test must call useServer again
        // before the app reaches the network.
        System.clearProperty("bradator.api.url");
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The stand-in server, with the app pointed at it, for a test that draws with native graphics.
     * The native runtime looks up its JNI constants (FileDescriptor, the java.nio buffers) once, on
     * the first call that needs them, and that lookup is not safe on several threads at once: the
     * app's image pool decoding its files together aborts the JVM ("Class not found:
     * java/nio/FloatBuffer"). One such call on this thread first does the lookup alone.
     */
    static StandInServer serveNative() throws Exception {
        // Copying a 1 x 1 px bitmap into a 4-byte buffer (one ARGB_8888 pixel) is a small call
        // that touches the buffer classes.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Binds to loopback on port 0, and baseUrl supplies the resulting address to useServer.
        StandInServer server = StandInServer.start("127.0.0.1", 0);
        useServer(server);
        return server;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app started, opened as the phone would; null when it started none. */
    static Activity openNext() {
        // getNextStartedActivity removes the intent it returns, so each start is opened once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        // An empty queue gives null, and so does an intent without a component, such as an
        // implicit system action.
        if (next == null || next.getComponent() == null) return null;
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void idle(long millis) {
        // idleFor advances the simulated clock and fires the posts that fall due within the span;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Uses the wall clock, unlike idle, because the awaited change may come from another
        // thread; the limit is 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last check after the loop lets a condition met on the final pass succeed, and a
        // timeout fails with the given message.
        assertTrue(what, done.getAsBoolean());
    }

    /** The user answers the app's last permission prompt: all granted or all refused. */
    static void answerPermissions(Activity activity, boolean grant) {
        // Idling first records a prompt that was requested from a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue("no permission prompt", request != null);
        // One identical result per requested permission; for example, three refused permissions
        // give three PERMISSION_DENIED entries.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also updates the application's permission state, so later permission checks
        // agree with the callback; a refusal leaves that state alone.
        if (grant) shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(CommonUtil.getAllRequiredPermissions(app()));
    }

    /**
     * AtvTutorial: the user agrees to the terms; on the default-dialer screen the app opens then,
     * the user declines the role. Returns that screen (null when the app opened none).
     */
    static Activity agreeToTerms(Activity tutorial) {
        return agreeToTerms(tutorial, View::performClick);
    }

    /** The same, with the user's press of each control given (a click, or a touch where it shows). */
    static Activity agreeToTerms(Activity tutorial, Consumer<View> press) {
        press.accept(tutorial.findViewById(R.id.btn_start));
        // The dialer screen is started for a result; null means the app went on without it.
        ShadowActivity.IntentForResult dialer = shadowOf(tutorial).getNextStartedActivityForResult();
        if (dialer == null) return null;
        // The same start also sits in the plain started queue; taking it keeps openNext from
        // opening the dialer screen again.
        nextStarted();
        Activity shown = open(AtvDefaultCallerSetting.class, dialer.intent);
        // Drops whatever the dialer screen started while it was opened, so openNext does not pick
        // it up later.
        nextStarted();
        shown.finish();
        // Returning RESULT_CANCELED to the tutorial plays the user declining the role.
        shadowOf(tutorial).receiveResult(dialer.intent, Activity.RESULT_CANCELED, null);
        return shown;
    }

    /** AtvSNSConnect: LINE sign-in hands in the user's name, then the user types the email and goes on. */
    static void signInWithLine(Activity signIn, String name, String email) throws InterruptedException {
        signInWithLine(signIn, name, email, View::performClick);
    }

    static void signInWithLine(Activity signIn, String name, String email, Consumer<View> press) throws InterruptedException {
        press.accept(signIn.findViewById(R.id.btn_signup_line));
        ShadowActivity.IntentForResult login = shadowOf(signIn).getNextStartedActivityForResult();
        // Pressing the sign-in button must start LINE's login action for a result; any other start
        // fails here.
        assertTrue("no LINE login", login != null && LineLoginApi.ACTION_LOGIN.equals(login.intent.getAction()));
        // The user id and token come from the name's hashCode, so the same name always yields the
        // same LINE user.
        shadowOf(signIn).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_USER_ID, "line-" + name.hashCode())
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, name)
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token-" + name.hashCode()));
        View next = signIn.findViewById(R.id.btn_next);
        // btn_next shows only after the app handles the sign-in result, so await polls for it
        // instead of checking once.
        await("email field shown", () -> next.getVisibility() == View.VISIBLE);
        // The field is pressed before its text is set, as a user focuses it first; setText then
        // stands in for the typing.
        press.accept(signIn.findViewById(R.id.et_email));
        ((TextView) signIn.findViewById(R.id.et_email)).setText(email);
        press.accept(next);
    }

    /** The activity's name and the text a person sees on it. */
    static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + screen(activity.getWindow().getDecorView());
    }

    static String screen(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        // Every text is prefixed " | ", so trim only drops the leading space: texts "Hi" and "OK"
        // give "| Hi | OK".
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // An INVISIBLE or GONE view hides its whole subtree, since children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are gathered depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
