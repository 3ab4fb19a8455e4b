/*
 * Puts a Google Maps MapView inside the abstract MapFragment and implements its camera and marker
 * operations. onCreateView inflates the layout, starts the MapView and asks for the map
 * asynchronously. When the map is ready, the callback styles it, limits gestures and hooks camera
 * events into the base class: a move start unsettles the map, and idle starts the settle timer. It
 * then announces readiness. The fragment lifecycle methods are forwarded to the MapView, and the
 * camera position is saved in onDestroy and restored in onResume.
 */
package com.garvorix.android.ui.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.maps.CameraUpdate;
import com.google.android.libraries.maps.CameraUpdateFactory;
import com.google.android.libraries.maps.GoogleMap;
import com.google.android.libraries.maps.MapView;
import com.google.android.libraries.maps.MapsInitializer;
import com.google.android.libraries.maps.OnMapReadyCallback;
import com.google.android.libraries.maps.model.BitmapDescriptorFactory;
import com.google.android.libraries.maps.model.CameraPosition;
import com.google.android.libraries.maps.model.LatLng;
import com.google.android.libraries.maps.model.LatLngBounds;
import com.google.android.libraries.maps.model.MapStyleOptions;
import com.google.android.libraries.maps.model.MarkerOptions;
import com.garvorix.android.R;
import com.garvorix.android.model.LonLat;

import java.util.List;

public class GoogleMapFragment extends MapFragment {

    public static final String TAG = "GoogleMapFragment";

    /**
     * Null until onMapReady runs. The methods that use it, such as getCurrentPosition, center and
     * addMarker, need the map to be ready first.
     */
    private GoogleMap gMap;
    /**
     * The camera saved in onDestroy and re-applied in onResume when the map exists.
     */
    private CameraPosition center;
    MapView mMapView;

    public static GoogleMapFragment newInstance() {
        return new GoogleMapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.googlemap_layout, container, false);

        // A view made again for the same fragment (back stack) replaces the earlier MapView, which
        // is torn down first.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = view.findViewById(R.id.gMapView);
        // Saved state is passed to the MapView. It is resumed at once, and the fragment's onResume
        // resumes it again.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // A failure here is logged, and the view is still returned and the map still
            // requested.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.d(TAG, "onMapReady()");

                gMap = googleMap;

                // In day or undefined mode getMapStyle returns null, so no night style is applied.
                gMap.setMapStyle(getMapStyle());

                // Set map behavior
                gMap.getUiSettings().setRotateGesturesEnabled(false);
                gMap.getUiSettings().setMyLocationButtonEnabled(false);
                gMap.getUiSettings().setMapToolbarEnabled(false);
                gMap.getUiSettings().setTiltGesturesEnabled(false);
                gMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(false);

                try {
                    // This needs location permission. Without it, the SecurityException is logged
                    // and setup continues without the location layer.
                    gMap.setMyLocationEnabled(true);
                } catch (SecurityException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }

                gMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {

                        // Marking the map as moving makes any settle timer still pending skip its
                        // settle step.
                        isMoving = true;

                        // This only fires onMapUnsettled if the map was settled, so one stretch of
                        // movement gives one unsettled event.
                        unsettleMap();
                    }
                });

                gMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        isMoving = true;
                    }
                });

                gMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Clearing the flag and restarting the timer means the map settles 350 ms
                        // after the last idle, unless another move starts first.
                        isMoving = false;
                        runSettleTimer();
                    }
                });

                // Fired last, after styling and listeners are in place, so the listener sees a
                // fully set-up map.
                fireOnMapReady();
            }
        });

        return view;
    }

    @Override
    public double[] getCurrentPosition() {
        // For example, a camera at latitude 48.85, longitude 2.35 and zoom 12.5 returns {2.35,
        // 48.85, 12.5}.
        double[] currentCenterArray = new double[3]; // lon, lat, zoom
        CameraPosition pos = gMap.getCameraPosition();

        currentCenterArray[0] = pos.target.longitude;
        currentCenterArray[1] = pos.target.latitude;
        currentCenterArray[2] = pos.zoom;
        return currentCenterArray;
    }

    @Override
    public Double[] getCenter() {
        Double[] currentCenterArray = new Double[2]; //lon,lat
        LatLng latLng = gMap.getCameraPosition().target;
        currentCenterArray[0] = latLng.longitude; //lon
        currentCenterArray[1] = latLng.latitude; //lat
        return currentCenterArray;
    }

    @Override
    public void center(double lon, double lat, double zoom) {
        try {
            // The zoom is rounded to a whole level: 14.6 becomes 15 and 14.4 becomes 14. The
            // camera jumps without animation, and an error logs only its message.
            float z = Math.round(zoom);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), z);
            gMap.moveCamera(cameraUpdate);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void zoomToBounds(List<LonLat> lonLatList) {

        try {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LonLat point : lonLatList) {
                builder.include(new LatLng(point.latitude, point.longitude));
            }

            // The camera animates to fit every point, with 250 px of padding. An empty list makes
            // build() throw IllegalStateException, which is logged at debug level.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 250);
            gMap.animateCamera(cameraUpdate);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void addMarker(LonLat lonLat, int markerResourceId) {
        // A null position is ignored. Otherwise the marker uses the given drawable resource as its
        // icon.
        if (lonLat != null) {
            // Add a marker
            LatLng cameraLatLng = new LatLng(lonLat.latitude, lonLat.longitude);
            this.gMap.addMarker(new MarkerOptions().position(cameraLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(markerResourceId)));
        }
    }

    @Override
    public void clearMap() {
        // Clears everything the map is drawing, including all markers added through addMarker.
        this.gMap.clear();
    }

    private boolean checkReady() {
        // True once onMapReady has stored the map.
        return this.gMap != null;
    }

    private MapStyleOptions getMapStyle() {

        // The mask keeps only the night-mode bits of uiMode, so other mode flags do not affect the
        // choice.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // night mode
                return MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_night);
            case Configuration.UI_MODE_NIGHT_NO:
                // day mode
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                // we don't know what mode we're in, assume notnight
                break;
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Restores the saved camera through center(), which rounds the saved zoom to a whole
        // level.
        if (this.gMap != null && this.center != null) {
            this.center(this.center.target.longitude, this.center.target.latitude, this.center.zoom);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.gMap != null) {
            // Captured before the MapView is destroyed, while gMap can still report its camera.
            this.center = this.gMap.getCameraPosition();
        }

        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the MapView release memory when the system asks.
        mMapView.onLowMemory();
    }
}
