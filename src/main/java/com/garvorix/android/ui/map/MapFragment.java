/*
 * Turns raw camera movement into settle and unsettle events for one OnMapChangeListener.
 * Subclasses call unsettleMap when a move starts and runSettleTimer when the camera goes idle. The
 * timer waits SETTLE_TIME and then, on the UI thread, settles at the current position if no move
 * has begun since. The mMapSettled flag makes each change fire once, so listeners see events
 * alternate: unsettled, then settled.
 */
package com.garvorix.android.ui.map;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.garvorix.android.model.LonLat;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MapFragment extends Fragment {
    public static final String TAG = "GarvorixMapFragment";

    /**
     * The delay in milliseconds between the camera going idle and the settle check.
     */
    protected static final int SETTLE_TIME = 350;
    /**
     * Written by the camera callbacks and read by the timer's UI-thread task.
     */
    protected boolean isMoving = false;
    protected boolean mMapSettled = false;
    protected Timer mTimer;
    protected OnMapChangeListener onMapChangeListener;

    /**
     * This only stores the listener. onMapReady reaches it only if it is set before fireOnMapReady
     * runs.
     */
    public void getMapAsync(OnMapChangeListener onMapChangeListener) {
        this.onMapChangeListener = onMapChangeListener;
    }

    protected void fireOnMapReady() {
        if (this.onMapChangeListener != null) {
            this.onMapChangeListener.onMapReady();
        }
    }

    protected void unsettleMap() {
        if (this.mMapSettled) {
            // A pending settle is cancelled so a stale timer cannot settle during the new
            // movement.
            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer.purge();
            }
            this.mMapSettled = false;
            this.onMapUnsettled();
        }
    }

    protected void settleMap(double lon, double lat, double zoom) {
        // A repeat settle is ignored until the map has been unsettled in between.
        if (!this.mMapSettled) {
            this.mMapSettled = true;
            this.onMapSettled(lon, lat, zoom);
        }
    }

    protected void runSettleTimer() {

        // Only the latest idle counts. A cancelled java.util.Timer cannot take new tasks, so a new
        // Timer is made each time.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer.purge();
        }

        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This runs on the timer thread. If the fragment has no activity, for example
                // after detaching, the check is simply dropped.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        double[] currentCenterArray = getCurrentPosition();
                        // If a move started within the 350 ms while the map was unsettled, the
                        // timer was not cancelled, so this check skips the settle.
                        if (!isMoving) {
                            settleMap(currentCenterArray[0], currentCenterArray[1], currentCenterArray[2]);
                        }
                    });
                }
            }
        }, SETTLE_TIME);
    }

    public void onMapUnsettled() {
        if (this.onMapChangeListener != null) {
            this.onMapChangeListener.onMapUnsettled();
        }
    }

    public void onMapSettled(double lon, double lat, double zoom) {

        if (this.onMapChangeListener != null) {
            this.onMapChangeListener.onMapSettled(lon, lat, zoom);
        }
    }

    // abstract
    public abstract double[] getCurrentPosition();

    public abstract Double[] getCenter();

    public abstract void center(double lon, double lat, double zoom);

    public abstract void zoomToBounds(List<LonLat> lonLatList);

    public abstract void addMarker(LonLat ll, int markerResourceId);

    public abstract void clearMap();

}
