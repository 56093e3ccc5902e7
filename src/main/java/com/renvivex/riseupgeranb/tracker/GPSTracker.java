package com.renvivex.riseupgeranb.tracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads one location at construction and never refreshes it. A newer fix needs a new instance.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The GPS last fix is tried first and the network one only when GPS has none. Without
            // the permission, SecurityException leaves location null.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns 0 when neither provider had a fix.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    // Only last known fixes are read; no updates are registered, so there is nothing to remove.
    public void stopUsingGPS() {
    }
}
