/*
 * Robolectric tests that drive the full-map screen, the route, navigation and road-view app
 * pickers, and GPSService's address lookup, all against the test application's context. Installed
 * apps exist only as packages registered with Robolectric's package manager shadow, and a
 * remembered choice is whatever AppSettings holds before the picker starts. Each test builds its
 * screen through start, which also drains the main looper, so work a screen posts while opening
 * has already run when the assertions read views, the next started intent or the saved setting.
 * The last test swaps Geocoder for NotingGeocoder to learn which thread asked for the address.
 */
package com.bradator.global.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.service.GPSService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StringUtil;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The full map of a number's address and the route, road-view and navigation app pickers. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The Robolectric application; install registers packages with its PackageManager, and start
     * and the AppSettings calls resolve against it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a package that has only a name and an ApplicationInfo and no activities, so a
     * lookup of installed packages finds it but no intent resolves to it; the navigation test adds
     * an activity on its own for that reason.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Points the intent at type, runs create, start and resume through setup, then idles the main
     * looper so posted work runs first, such as a picker that starts the remembered app and
     * finishes.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Gets the cell for position from the grid's adapter (with no view to reuse) and clicks it,
     * then clicks the choice button, and idles the looper so the posted launch has happened before
     * the caller checks it.
     */
    private void pick(Activity picker, int position, int button) {
        GridView grid = picker.findViewById(R.id.gvApplication);
        grid.getAdapter().getView(position, null, grid).performClick();
        picker.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressOpensTheFullMapWithItsMarker() {
        // the extras AtvRecentDetail's and SearchDetailFragment's full-map buttons send
        Intent intent = new Intent().putExtra("latitude", 37.5665).putExtra("longitude", 126.978)
                .putExtra("address", "110 Sejong-daero").putExtra("DEST_TITLE", "City Hall");
        FragmentActivity activity = start(MapViewFullActivity.class, intent);

        TextView address = activity.findViewById(R.id.tvAddress);
        assertEquals("110 Sejong-daero", address.getText().toString());
        assertEquals(View.VISIBLE, ((View) address.getParent()).getVisibility());
        // The map fragment sits inside the full-map fragment's child manager; in these tests its
        // view is a TextView whose text lists the marker and the camera.
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mapViewFull).getChildFragmentManager().findFragmentById(R.id.mv);
        String shown = ((TextView) map.getView()).getText().toString();
        // Coordinates print with six decimals, so 37.5665 shows as 37.566500 and 126.978 as
        // 126.978000, after the title and a line break.
        assertTrue(shown, shown.startsWith("City Hall\n37.566500, 126.978000"));
        // The text ends with the camera's target in the same format and the zoom, 16.
        assertTrue(shown, shown.endsWith("[37.566500, 126.978000 @ 16]"));
    }

    @Test
    public void fullMapMarksAPlaceInTheSouthernAndWesternHemispheres() {
        Intent intent = new Intent().putExtra("latitude", -34.6037).putExtra("longitude", -58.3816)
                .putExtra("address", "Av. de Mayo 525").putExtra("DEST_TITLE", "Casa Rosada");
        FragmentActivity activity = start(MapViewFullActivity.class, intent);

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mapViewFull).getChildFragmentManager().findFragmentById(R.id.mv);
        String shown = ((TextView) map.getView()).getText().toString();
        // A negative latitude and longitude keep their minus signs in the six-decimal format:
        // -34.6037 becomes -34.603700.
        assertTrue(shown, shown.startsWith("Casa Rosada\n-34.603700, -58.381600"));
    }

    @Test
    public void routePickerShowsTheChoiceWhenTheRememberedAppIsGone() {
        install("com.nhn.android.nmap");
        install("com.google.android.apps.maps");
        // The remembered package is not one of the two installed ones, so the picker has nothing
        // to launch by itself.
        AppSettings.getInstance().setMapExecuteParam(context, "net.daum.android.map");
        PopupChoiceRoadSearchActivity picker = start(PopupChoiceRoadSearchActivity.class,
                new Intent().putExtra("address", "City Hall").putExtra("latitude", 37.5).putExtra("longitude", 127.0));

        // Both installed packages are listed, and the picker stays open for a choice.
        assertEquals(2, ((GridView) picker.findViewById(R.id.gvApplication)).getAdapter().getCount());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void routePickerListsTheMapAppsRemembersAlwaysAndHandsOverTheRoute() {
        install("com.nhn.android.nmap");
        install("com.google.android.apps.maps");
        Intent intent = new Intent().putExtra("address", "City Hall").putExtra("latitude", 37.5).putExtra("longitude", 127.0)
                .putExtra("endLatitude", 37.56).putExtra("endLongitude", 126.97);
        PopupChoiceRoadSearchActivity picker = start(PopupChoiceRoadSearchActivity.class, intent);
        assertEquals(2, ((GridView) picker.findViewById(R.id.gvApplication)).getAdapter().getCount());

        // The second cell with the remember-always button; a confirming AlertDialog appears, and
        // its positive button is clicked on the next line.
        pick(picker, 1, R.id.btalways);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // saddr is latitude,longitude from the start extras and daddr comes from endLatitude and
        // endLongitude, both written with Java's default double text, so 127.0 keeps its ".0".
        String route = "http://maps.google.com/maps?f=d&hl=ko&saddr=37.5,127.0&daddr=37.56,126.97&ie=UTF8&0&om=0&output=kml";
        // The package behind cell 1 is now the saved map choice.
        assertEquals("com.google.android.apps.maps", AppSettings.getInstance().getMapExecuteParam(context));
        assertEquals(route, shadowOf(picker).getNextStartedActivity().getDataString());
        assertTrue(picker.isFinishing());

        // With that package saved and installed, a new picker hands over the same route at once
        // and finishes without showing its grid.
        PopupChoiceRoadSearchActivity again = start(PopupChoiceRoadSearchActivity.class, intent);
        assertEquals(route, shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void naviPickerHandsTheDestinationToTheChosenApp() {
        install("com.skt.tmap.ku");
        install("com.google.android.apps.maps");
        ComponentName navi = new ComponentName("com.skt.tmap.ku", "com.skt.tmap.Navi");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(navi);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // Only this activity answers ACTION_VIEW with a geo: URI, so the intent the picker sends
        // to the first listed package has somewhere to go.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(navi, geo);
        Intent intent = new Intent().putExtra("title", "City Hall").putExtra("latitude", 37.5).putExtra("longitude", 127.0)
                .putExtra("endLatitude", 37.56).putExtra("endLongitude", 126.97);
        PopupChoiceNaviActivity picker = start(PopupChoiceNaviActivity.class, intent);

        pick(picker, 0, R.id.btonetime);

        Intent handed = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.skt.tmap.ku", handed.getPackage());
        // The geo URI puts the end coordinates in six-decimal form both in the path and after q=,
        // as 37.56 becomes 37.560000.
        assertEquals("geo:37.560000,126.970000?q=37.560000,126.970000", handed.getDataString());
        // The one-time button leaves the saved navigation choice empty.
        assertTrue(StringUtil.isEmpty(AppSettings.getInstance().getNaviExecuteParam(context)));
    }

    @Test
    public void roadViewPickerOpensTheRememberedAppOnce() {
        install("com.google.android.apps.maps");
        AppSettings.getInstance().setLoadViewExecuteParam(context, "com.google.android.apps.maps");
        PopupChoiceRoadViewActivity picker = start(PopupChoiceRoadViewActivity.class,
                new Intent().putExtra("latitude", 37.5).putExtra("longitude", 127.0));

        // The panorama URL carries lng before lat, written with the default double text: 127.0 and
        // 37.5.
        assertEquals("http://m.map.naver.com/viewer/panorama.nhn?street=on&lng=127.0&lat=37.5",
                shadowOf(picker).getNextStartedActivity().getDataString());
        // A second lookup returns null, so the picker started exactly one activity.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
    }

    /** A geocoder that answers at once and notes the thread that asked. */
    @Implements(Geocoder.class)
    public static class NotingGeocoder {
        /**
         * Written on the thread that geocodes and read by the test thread, hence volatile.
         */
        public static volatile Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            caller = Thread.currentThread();
            Address address = new Address(Locale.KOREA);
            address.setAddressLine(0, "110 Sejong-daero, Jung-gu, Seoul");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NotingGeocoder.class)
    public void myLocationLooksUpTheAddressOffTheMainThreadAndStillReportsTheMatch() throws Exception {
        // the map's "my location" starts GPSService; the address saved on the main screen is the one looked for
        AppSettings.isProviderMode().setGpsAddressLocal(context, "Sejong-daero");
        // The service is only created, never started with an intent; the test feeds it a fix
        // directly.
        GPSService service = Robolectric.buildService(GPSService.class).create().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        service.onLocationChanged(fix);

        boolean reported = false;
        // Polls up to 200 times with 10 ms sleeps in the update clause, about two seconds, until
        // the result broadcast appears.
        for (int i = 0; i < 200 && !reported; i++, Thread.sleep(10)) {
            // The list is copied before looping because the geocoding thread can add broadcasts
            // while it is read.
            for (Intent sent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                reported |= GPSService.ACTION_SEND_RESULT.equals(sent.getAction());
            }
        }
        assertTrue(reported);
        // Proves getFromLocation ran on a thread other than the main looper's.
        assertTrue(NotingGeocoder.caller != Looper.getMainLooper().getThread());
    }
}
