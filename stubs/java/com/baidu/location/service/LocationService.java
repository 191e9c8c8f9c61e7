// Stand-in for the Baidu location demo's LocationService, which no registry serves. It hands on to
// Android's LocationManager: start() reports the newest last known location of any provider to the
// registered listeners, or nothing when the device knows none (or may not be asked).
package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationService(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** The options carry no settings: the last known location needs none. */
    public void setLocationOption(LocationClientOption option) {
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    /**
     * Reports one cached fix synchronously and returns, while the Baidu demo's start() launches
     * its location client, which locates asynchronously and reports fixes until stop().
     */
    public void start() {
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // No location permission granted: the device's position may not be read.
            return;
        }
        if (best == null) {
            return;
        }
        BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude(), null,
                BDLocation.TypeCacheLocation);
        // A copy: listeners may unregister themselves while being told.
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    /** Nothing keeps running between start() calls, so there is nothing to stop. */
    public void stop() {
    }
}
