// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps, which the
// registry does not serve). No map is drawn (the renderer and its tile service are not rebuilt): the
// fragment's view is a text that names each marker (its title when the info window shows) with its
// position, and the camera's target and zoom.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        refresh();
        return text;
    }

    @Override
    public void onDestroyView() {
        text = null;
        super.onDestroyView();
    }

    /** Hands the map to the callback on the main thread, as the real fragment does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    void refresh() {
        if (text == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Marker marker : map.getMarkers()) {
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                sb.append(marker.getTitle()).append('\n');
            }
            sb.append(format(marker.getPosition())).append('\n');
        }
        if (map.getCameraTarget() != null) {
            sb.append(String.format(Locale.US, "[%s @ %.0f]", format(map.getCameraTarget()), map.getZoom()));
        }
        text.setText(sb.toString().trim());
    }

    private static String format(LatLng latLng) {
        return latLng == null ? "" : String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
