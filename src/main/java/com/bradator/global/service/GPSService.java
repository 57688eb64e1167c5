package com.bradator.global.service;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LocationSettingUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.whowhoapi.core.HttpFetcher;

import java.util.List;
import java.util.Locale;

public class GPSService extends Service implements LocationListener {

    /**
     * 2 minutes is 120000 ms; fixes further apart than this are judged on age alone in
     * chooseBetterLocation.
     */
    private static final int TIME_THRESHOLD_MS = 1000 * 60 * 2; // 2 minutes

    public static final String ACTION_START = "GPS_START";
    public static final String ACTION_SEND_RESULT = "GPS_SEND_RESULT";
 
    // Flag for GPS status
    public static boolean gpsActive = false;
 
    // Declaring a Location Manager
    private LocationManager gpsManager;
    /**
     * Holds the same system service as gpsManager; the two are kept apart per provider.
     */
    private LocationManager networkManager;

    // Minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_M = 20; // 20 meters
 
    // Minimum time between updates in milliseconds
    private static final long MIN_TIME_MS = 1000 * 60 * 1; // 1 minute
 
    private double latitude;      // Latitude
    private double longitude;     // Longitude

    private int counter;

    private Location lastLocation;

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    
    public GPSService() { }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("EJLEE", "GPSService onCreate:");
        // Broadcasts a start only while device location is switched on.
        if (LocationSettingUtil.isLocationEnabled(this)) {
            sendBroadcast(new Intent(ACTION_START));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static flag, so it outlives this instance and must be reset here.
        gpsActive = false;
        
        if (networkManager != null) {
        	networkManager.removeUpdates(this);
        }
        
        if (gpsManager != null) {
        	gpsManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	LogUtil.debug("EJLEE", "onStartCommand 11111:");
        // From API 23 fine location is a runtime permission; without it the service stops before
        // registering any listener.
        if(android.os.Build.VERSION.SDK_INT >= 23 &&
        	ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
            stopSelf();
        } else{
        	 startLocation();
        }
        
        return START_NOT_STICKY;
    }
    

    /**
     * Returns the first address line of the first match, or an empty string when nothing matches
     * or the lookup throws.
     */
    private String getAddress( double latitude, double longitude) {
        StringBuffer bf = new StringBuffer();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if( addresses != null && addresses.size() > 0 ){
                bf.append(addresses.get(0).getAddressLine(0).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bf.toString();
    }
    

    @SuppressWarnings("unused")
	private String fetchGeocodeJson(double lat, double lon) {
        String urls = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lon + "&sensor=false&languageCode=ko";
        HttpFetcher fetcher = new HttpFetcher(this, urls, "UTF-8");
        return fetcher.fetch();
    }

    /**
     * Function to get the user's current location
     */
    private void startLocation() {
        // Any exception skips the rest of setup; updates already registered stay active.
        try {
            LogUtil.debug("KHY", "startLocation:");
            gpsManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            networkManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
 
            // Getting GPS status
            gpsEnabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = networkManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
            // With both providers off nothing is registered and gpsActive keeps its previous
            // value.
            if (!gpsEnabled && !networkEnabled) {
                // GPS and Network are not active           
            } else {
                this.gpsActive = true;

                // First get location from Network Provider
                if (networkEnabled) {	               
                    // Network is registered and read first, so its cached fix seeds lastLocation
                    // and the GPS fix then competes with it. Updates come at most about every
                    // 60000 ms and after 20 m of movement.
                    networkManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this );
                    LogUtil.debug("Network", "Network");
                    if (networkManager != null) {
                    	// Null when the provider has no cached fix.
                    	Location location = networkManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
                    	lastLocation = chooseBetterLocation( location, lastLocation );
                    }                
                }

                // If GPS enabled, get latitude/longitude using GPS Services
                if (gpsEnabled) {
                    gpsManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this );
                    LogUtil.debug("GPS Enabled", "GPS Enabled");
                    if (gpsManager != null) {
                    	Location location = gpsManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );                        
                        lastLocation = chooseBetterLocation( location, lastLocation );
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUpdates(){
        if(networkManager != null){
            networkManager.removeUpdates(GPSService.this);
        }      
        if(gpsManager != null){
            gpsManager.removeUpdates(GPSService.this);
        }
    }
    
    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Before any fix this returns the field default, 0.0.
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        // return latitude
        return latitude;
    }
     
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }
        // return longitude
        return longitude;
    }
    
    /**
     * Null while no fix has been accepted.
     */
    public Location getLastLocation() {
    	return lastLocation;
    }
    
    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean isEnabled(){ return this.gpsActive; }
    
    public float getAccuracy() {
    	// Also 0 when no fix exists.
    	float accuracy = 0;
    	if (lastLocation != null) {
    		accuracy = lastLocation.getAccuracy();
    	}
    	return accuracy;
    }
    
    public float getSpeed() {
    	float speed = 0;
    	if (lastLocation != null) {
    		speed = lastLocation.getSpeed();
    	}
    	return speed;
    }
     
    
    /**
     * Function to show settings alert dialog
     */
    public void showGpsSettingsDialog(){
  
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme);
 
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
 
        // Setting Dialog Message
        alertDialog.setMessage("\nGPS is not enabled. Do you want to go to settings menu?");
  
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);           	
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
    
    @Override
    public void onLocationChanged( Location location ) {
    	
    	LogUtil.debug("EJLEE", "onLocationChanged:");
    	// The platform passes a non-null fix, so lastLocation is non-null from here on.
    	lastLocation = chooseBetterLocation( location, lastLocation );
        
        latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
        
        // Coordinates are saved on every update, before the address check.
        AppSettings.isProviderMode().setGpsLatitude(this, latitude);
        AppSettings.isProviderMode().setGpsLongitude(this, longitude);
        
        // The geocoder lookup goes over the network, so it runs on a thread of its own and not on
        // the looper that delivers the updates.
        final double lat = latitude, lon = longitude;
        new Thread() {
            @Override
            public void run() {
                String addr_google = getAddress( lat, lon );

                LogUtil.debug("EJLEE", "google addr: " + addr_google);

                String addr_pref = AppSettings.isProviderMode().getGpsAddressLocal(GPSService.this);

                LogUtil.debug("EJLEE", "pref addr: " + addr_pref);

                // Stops only when both addresses are present and the geocoded one contains the
                // stored one as a case-sensitive substring; stopSelf then leads to onDestroy
                // removing the updates.
                if( !StringUtil.isEmpty(addr_pref) && !StringUtil.isEmpty(addr_google)) {
                    if (addr_google.contains(addr_pref)) {

                        sendBroadcast( new Intent( ACTION_SEND_RESULT ) );
                        stopSelf();

                    }
                }
            }
        }.start();
        
    }

    @Override
    public void onProviderDisabled( String provider ) {
        // One flag for both providers: whichever reports last decides it.
        gpsActive = false;
    }

    @Override
    public void onProviderEnabled( String provider ) {
        gpsActive = true;
    }

    @Override
    public void onStatusChanged( String provider, int status, Bundle extras ) {
    	
    	LogUtil.debug("KHY", "status: " + status);
    	
        // Only AVAILABLE sets the flag; every other status clears it.
        switch( status ) {
	        case LocationProvider.OUT_OF_SERVICE:
	            gpsActive = false;
	            break;
	        case LocationProvider.TEMPORARILY_UNAVAILABLE:
	            gpsActive = false;
	            break;
	        case LocationProvider.AVAILABLE:
	            gpsActive = true;
	            break;
	        default:
	            gpsActive = false;
	            break;
        }
        
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected Location chooseBetterLocation( Location location, Location currentBestLocation ) {
        // With no current fix the new one is returned as-is, even if it is null.
        if ( currentBestLocation == null ) {
            // A new location is always better than no location
            return location;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: a fix 90 s newer and 150 m less accurate replaces the current one only if both
        // come from the same provider. At 250 m worse it never does, and at 3 minutes newer it
        // always does.
        boolean isSignificantlyNewer = timeDelta > TIME_THRESHOLD_MS;
        boolean isSignificantlyOlder = timeDelta < -TIME_THRESHOLD_MS;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if ( isSignificantlyNewer ) {
            return location;
            // If the new location is more than two minutes older, it must be worse
        } else if ( isSignificantlyOlder ) {
            return currentBestLocation;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse blocks even a newer fix from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider() );

        // Determine location quality using a combination of timeliness and accuracy
        if ( isMoreAccurate ) {
            return location;
        } else if ( isNewer && !isLessAccurate ) {
            return location;
        } else if ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider ) {
            return location;
        }
        return currentBestLocation;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider( String provider1, String provider2 ) {
        // Null-safe: two null providers count as the same.
        if ( provider1 == null ) {
            return provider2 == null;
        }
        return provider1.equals( provider2 );
    }

    private void clearState() { }

}
