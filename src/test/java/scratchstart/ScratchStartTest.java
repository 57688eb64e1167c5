package scratchstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.facebook.CallbackManager;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class ScratchStartTest {
    @Test
    public void probe() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.startActivityForResult(new Intent("x.FOR_RESULT"), 5);
        a.startActivity(new Intent("x.PLAIN"));
        System.out.println("P1 next=" + shadowOf(app).getNextStartedActivity() + " then=" + shadowOf(app).getNextStartedActivity() + " then=" + shadowOf(app).getNextStartedActivity());
        System.out.println("P1 forResult=" + shadowOf(a).getNextStartedActivityForResult());
        long t = System.currentTimeMillis();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bradator.global.FacebookInitProvider");
        CallbackManager cm = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        System.out.println("P2 fb ok " + (System.currentTimeMillis() - t) + "ms");
        t = System.currentTimeMillis();
        try {
            GoogleSignIn.getClient(app, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()).signOut();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("P3 google signOut ok " + (System.currentTimeMillis() - t) + "ms");
        } catch (Throwable e) {
            System.out.println("P3 google signOut threw " + e);
        }
        System.out.println("P4 gms=" + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaults(com.bradator.global.R.xml.remote_config_defaults);
        System.out.println("P5 rc ok '" + FirebaseRemoteConfig.getInstance().getString("x") + "'");
        ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        System.out.println("P6 wifi=" + conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI) + " mobile=" + conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        System.out.println("P6 wifi after=" + conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        System.out.println("P6 wifi set=" + conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState());
        a.requestPermissions(new String[]{"android.permission.READ_SMS"}, 2);
        System.out.println("P7 perm=" + shadowOf(a).getLastRequestedPermission().requestCode);
    }
}
