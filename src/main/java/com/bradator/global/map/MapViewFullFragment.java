/*
 * Shows one destination on a Google map, with an optional address row under it. When the host is
 * AtvRecentDetail, the coordinates, address and marker title come from fragment arguments, and the
 * map is frozen under a cover that swallows touches. With any other host they come from the
 * activity's intent. onCreateView fills the fields and asks for the map asynchronously. onMapReady
 * then places one pinned marker and zooms to it, unless a POINTS extra was supplied or both
 * coordinates are zero.
 */
package com.bradator.global.map;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bradator.global.R;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.StringUtil;

@SuppressLint("NewApi")
public class MapViewFullFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {
    GoogleApiClient apiClient;
    private GoogleMap map;
    private Double latitude, longitude;
    private String address;
    private MarkerOptions markerOptions;
    private LatLng fallbackPosition = new LatLng(37.529402, 126.871104);
    private LatLng position = new LatLng(37.529402, 126.871104);
    private String points;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapview_full, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mv);
        // Registers this fragment for onMapReady, which reads the coordinate and points fields
        // that are assigned further down in this method.
        mapFragment.getMapAsync(this);

        if (getActivity() instanceof AtvRecentDetail) {
            // Bundle.getDouble gives 0.0 for a missing key, so absent arguments leave coordinates
            // of 0,0, which onMapReady treats as having no location.
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
            address = getArguments().getString("address");

            // swallow touches so the embedded map cannot be moved
            RelativeLayout flMapCover = (RelativeLayout) view.findViewById(R.id.flMapCover);
            flMapCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        } else {
            // A missing extra defaults to 0.0, and onMapReady skips the marker when both
            // coordinates are zero.
            latitude = getActivity().getIntent().getDoubleExtra("latitude", 0.0);
            longitude = getActivity().getIntent().getDoubleExtra("longitude", 0.0);
            address = getActivity().getIntent().getStringExtra("address");

            // Only this branch ever sets points, and any non-empty value stops onMapReady from
            // drawing the single marker.
            points = getActivity().getIntent().getStringExtra("POINTS");
        }

        // Built from the values just read. showMarker uses it for both the marker position and the
        // camera target.
        position = new LatLng(latitude, longitude);

        // The address row is made visible only when an address is present, so a null or empty
        // address leaves it as the layout defines it.
        if (!StringUtil.isEmpty(address)) {
            LinearLayout llAddress = (LinearLayout) view.findViewById(R.id.llAddress);
            llAddress.setVisibility(View.VISIBLE);

            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvAddress.setText(address);

        }

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume. When the Play services check fails, only a toast is shown and the
        // fragment carries on normally.
        if (!CommonUtil.checkPlayServices(this.getContext(), (DialogInterface.OnCancelListener) null)) {
            DialogHelper.showShortToast(getActivity(), "Please install google play services");
        }
        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * The options are built once and cached, so the title, icon and position are fixed on the
     * first call. Any later call adds another marker from the same options and animates the camera
     * again.
     */
    private void showMarker(GoogleMap map) {
        if (markerOptions == null){
            markerOptions = new MarkerOptions();
            String title;
            if (getActivity() instanceof AtvRecentDetail) {
                // The DEST_TITLE title is read from the same source as the coordinates. When it is
                // empty, the marker gets no title.
                title= getArguments().getString("DEST_TITLE");
            } else {
                title= getActivity().getIntent().getStringExtra("DEST_TITLE");
            }

            if (!StringUtil.isEmpty(title)) {
                markerOptions.title(title);
            }

            markerOptions.position(position);

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));


        }

        // showInfoWindow opens the title bubble right away, and the camera then moves to the pin
        // at zoom level 16.
        Marker m = map.addMarker(markerOptions);
        m.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (StringUtil.isEmpty(points)) {
            // Example: with no extras, latitude and longitude are both 0.0, so no marker is added
            // and the map keeps its default camera. Latitude 0.0 with longitude 10.5 still passes,
            // because the marker is skipped only when both are zero.
            if (latitude != 0 || longitude != 0) {
                showMarker(map);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {


    }
}
