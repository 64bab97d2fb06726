/*
 * Looks the fix up on its own thread and delivers it on the main looper to a copy of the listener
 * list taken there; options count as of the start() call. Without the address option, a location
 * permission or a geocoder result, listeners still get a location whose getters all return null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location service (outside code, not served): start() reports the phone's
 * most recent last known location from Android's LocationManager to the listeners, on the main
 * thread, with its address from Android's Geocoder when the options ask for it and one is found.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final boolean needAddress = option.needAddress;
        new Thread(() -> {
            final BDLocation location = new BDLocation(needAddress ? address(lastKnownLocation()) : null);
            new Handler(Looper.getMainLooper()).post(() -> {
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    targets = new ArrayList<>(listeners);
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "location-client").start();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private Address address(Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
