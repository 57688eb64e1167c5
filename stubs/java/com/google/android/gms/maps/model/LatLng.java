// Stand-in for Google Maps (play-services-maps, which the registry does not serve): see SupportMapFragment.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Unlike Google Maps' LatLng, the degrees are kept as given, with no clamping or wrapping.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
