/*
 * Tracks the device position from the GPS and network providers and turns each fix into a street
 * address for a caller. The constructor registers this listener with both providers and seeds
 * bestLocation from their last known fixes. Every onLocationChanged merges the new fix through
 * chooseBetterLocation, stores its coordinates and starts a background reverse geocode whose
 * result reaches LocationCallback. Geocoding tries the platform Geocoder first and falls back to a
 * web geocoding request only if that call throws. Updates continue until stopLocationUpdates is
 * called, and the getters read whatever bestLocation holds at that moment.
 */
package com.bradator.global.whowhoapi.util;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;
import com.bradator.global.whowhoapi.core.HttpFetcher;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 현재 위치 정보를 제공한다.
 *
 */
public class GPSUtil extends Service implements LocationListener {

    /**
     * Minimum movement between updates, in meters as requestLocationUpdates takes it, and the same
     * for both providers.
     */
    private static final long MIN_UPDATE_DISTANCE = 10;
    private static final long MIN_UPDATE_INTERVAL_MS = 15000;  // 15 seconds
    /**
     * A fix more than 120000 ms newer than the current best always replaces it, and one more than
     * 120000 ms older is always rejected (see chooseBetterLocation).
     */
    private static final int MAX_LOCATION_AGE_MS = 2*60*1000;  // 2 minutes
    private Context context;
    private Location bestLocation;
    private LocationManager gpsManager, networkManager;
    /**
     * Last stored coordinates are 0.0 until a fix arrives. They are refreshed by
     * onLocationChanged, and by the getters whenever bestLocation is set.
     */
    private double latitude, longitude;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    /**
     * Set when either provider is enabled at start, then overwritten by each provider enable,
     * disable or status event, so it reflects the latest event rather than both providers
     * together.
     */
    private boolean locationAvailable = false;
    /**
     * Passed back unchanged in every callback, so a caller holding several instances can tell
     * their results apart.
     */
    private int requestId;
    private LocationCallback callback;

    /**
     * Called for every onLocationChanged, on the looper that delivered it, once the address is
     * looked up. The address is an empty string when both lookups give nothing.
     */
    public interface LocationCallback {
        void onLocationResolved(int requestId, double lat, double lng, String address);
    }

    /**
     * Updates start inside the constructor, so the callback must be ready before construction.
     * Listener events are delivered on this thread's looper.
     */
    public GPSUtil(Context c, int requestId, LocationCallback callback) {
        this.context = c;
        this.requestId = requestId;
        this.callback = callback;
        startLocationUpdates();
    }

    /**
     * Geocoding goes over the network, so it runs on a thread of its own; the callback is then
     * posted back to the calling thread's looper.
     */
    private void reportLocation() {
        // Copies the fields so the worker geocodes this fix's coordinates even if a later fix
        // overwrites latitude and longitude meanwhile.
        final double lat = latitude, lng = longitude;
        // Must be created here, on the thread running onLocationChanged, because the worker thread
        // has no looper to bind a Handler to.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                final String reverseGeocoded = reverseGeocode(lat, lng);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocationResolved(requestId, lat, lng, reverseGeocoded);
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the first address line from the platform Geocoder. If that call throws, it shows an
     * error toast and falls back to the web JSON. An empty result list does not trigger the
     * fallback, so the result is then an empty string, as it is when the fallback also fails.
     */
    private String reverseGeocode(double latitude, double longitude) {
        final StringBuffer address = new StringBuffer();

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list != null && list.size() > 0) {
                Address addr = list.get(0);
                address.append(addr.getAddressLine(0).toString());
            }
        } catch(Exception e) {
            // A toast needs a looper, which this lookup thread has not.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.STR_error_coordinate), Toast.LENGTH_LONG).show();
                }
            });

            // The fallback takes result 0's formatted_address, removes the country name string
            // from it and trims the surrounding spaces. Any parse error, including an empty
            // results array, is swallowed and leaves the address empty.
            String coordinate = fetchGeocodeJson(latitude, longitude);
            if(coordinate != null) {
                try {
                    JSONObject root = new JSONObject(coordinate);
                    JSONArray results = root.getJSONArray("results");
                    address.append(results.getJSONObject(0).getString("formatted_address").replace(context.getString(R.string.COUNTRY_KOREA), "").trim());
                } catch(Exception pe) {}
            }
        }
        return address.toString();
    }

    private String fetchGeocodeJson(double latitude, double longitude) {
        // Coordinates are concatenated with Java's default double formatting. The response is read
        // as UTF-8, and a null return skips the JSON parse.
        String coordinateUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&languageCode=ko";
        HttpFetcher httpFetch = new HttpFetcher(context, coordinateUrl, "UTF-8");
        return httpFetch.fetch();
    }

    /**
     * StartLocationUpdates
     */
    @SuppressWarnings("ResourceType")
    private void startLocationUpdates() {
        try {
            // Both fields come from the same LOCATION_SERVICE and differ only in which provider
            // they are used for.
            gpsManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            networkManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = networkManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // If neither provider is enabled, nothing is registered, locationAvailable stays false
            // and bestLocation stays null.
            if (gpsEnabled || networkEnabled) {           // 위치 제공자(Network or GPS)가 하나라도 가능한 상태이면
                this.locationAvailable = true;

                if (networkEnabled) {
                    networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_UPDATE_INTERVAL_MS, MIN_UPDATE_DISTANCE, this);
                    LogUtil.debug("Network", "Network");
                    if (networkManager != null) {
                        // The network last-known fix is taken first and the GPS one is then
                        // weighed against it through chooseBetterLocation.
                        bestLocation = chooseBetterLocation(networkManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER), bestLocation);
                    }
                }

                if (gpsEnabled) {
                    gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_INTERVAL_MS, MIN_UPDATE_DISTANCE, this);
                    LogUtil.debug("GPS Enabled", "GPS Enabled");
                    if (gpsManager != null) {
                        bestLocation = chooseBetterLocation(gpsManager.getLastKnownLocation(LocationManager.GPS_PROVIDER), bestLocation);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a SecurityException from a missing location permission, is
            // only printed, and the object then receives no updates.
            e.printStackTrace();
        }
    }

    /**
     * stopLocationUpdates
     */
    public void stopLocationUpdates() {
        // Until this runs, every fix from either provider keeps starting a geocode thread and a
        // callback.
        if (networkManager != null) {
            networkManager.removeUpdates(GPSUtil.this);
        }

        if (gpsManager != null) {
            gpsManager.removeUpdates(GPSUtil.this);
        }
    }

    /**
     * Get Latitude
     */
    public double getLatitude() {
        // With no fix, returns the last stored value, which is 0.0 if none was ever stored.
        if (bestLocation != null) {
            latitude = bestLocation.getLatitude();

        }
        return latitude;
    }

    /**
     * Get Longitude
     */
    public double getLongitude() {
        if (bestLocation != null) {
            longitude = bestLocation.getLongitude();
        }
        return longitude;
    }

    /**
     * Location Object
     */
    public Location getLocation() {
        return bestLocation;
    }

    /**
     * Location 사용가능 여부
     */
    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }

    /**
     * Accuracy
     **/
    public float getAccuracy() {
        // Returns 0 when there is no fix; getSpeed below does the same.
        if (bestLocation != null) {
            return bestLocation.getAccuracy();
        } else {
            return 0;
        }
    }

    /**
     * Speed
     **/
    public float getSpeed() {
        if (bestLocation != null) {
            return bestLocation.getSpeed();
        } else {
            return 0;
        }
    }

    /**
     * Gps Settings Dialog
     */
    public void showGpsSettingsDialog() {
        // The positive button opens the system location-source settings screen from the given
        // context, and the negative button only cancels the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * 좌표 변경 시
     */
    public void onLocationChanged(Location location) {
        // The current best may be kept over the incoming fix, and the callback still fires with
        // the kept coordinates.
        bestLocation = chooseBetterLocation(location, bestLocation);
        latitude = bestLocation.getLatitude();
        longitude = bestLocation.getLongitude();
        reportLocation();
    }

    public void onProviderEnabled(String provider) {
        this.locationAvailable = true;
    }

    public void onProviderDisabled(String provider) {
        this.locationAvailable = false;
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status other than AVAILABLE, including temporarily unavailable, marks location as
        // unavailable.
        if (status == LocationProvider.AVAILABLE) {
            this.locationAvailable=true;
        } else
            this.locationAvailable=false;
    }

    /**
     * Binding is not offered: this returns null.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Weighs age first, then accuracy, then provider, and a null current best makes the new fix
     * win outright. Example: a fix 150000 ms newer always wins. A fix only 10000 ms newer with
     * accuracy 50 m against 30 m gives a delta of 20, which is less accurate but not by over 200,
     * so it wins only when it comes from the same provider.
     */
    protected Location chooseBetterLocation(Location newLocation, Location currentBestLocation) {
        // We need a baseline
        if (currentBestLocation == null) {
            return newLocation;
        }

        // 시간 차이 비교
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean outDated = timeDelta > MAX_LOCATION_AGE_MS;
        boolean notYetValid = timeDelta < -MAX_LOCATION_AGE_MS;
        boolean isNewer = timeDelta > 0;

        // 유효 시간 범위 초과
        if (outDated) {
            return newLocation;
        } else if (notYetValid) {
            return currentBestLocation;
        }

        // Truncated to int, so accuracy differences under 1 m count as equal, and a newer fix then
        // wins through the second rule.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isTheSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

        // Determine a location using recency and accuracy
        if (isMoreAccurate) {
            return newLocation;
        } else if (isNewer && !isLessAccurate) {
            return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate && isTheSameProvider) {
            return newLocation;
        }

        return currentBestLocation;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-aware equality: two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
