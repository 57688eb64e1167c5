// Stand-in for Google Maps (play-services-maps, which the registry does not serve): see SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
