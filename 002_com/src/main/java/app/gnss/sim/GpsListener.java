/*
 * Reports GPS provider availability changes to the owning GpsTransport's stateListener; location
 * and status updates are ignored.
 */
package app.gnss.sim;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GpsListener implements LocationListener {
    
    final GpsTransport owner;
    
    GpsListener(GpsTransport owner) {
        this.owner = owner;
    }
    
    @Override
    public void onLocationChanged(Location location) {
    }
    
    @Override
    public void onProviderDisabled(String provider) {
        // The gps provider is rechecked whichever provider changed. stateListener is used without
        // a null check, so it must be set before open.
        if (!owner.locationManager.isProviderEnabled("gps")) {
            owner.stateListener.onClosed();
        }
    }
    
    @Override
    public void onProviderEnabled(String provider) {
        if (owner.locationManager.isProviderEnabled("gps")) {
            owner.stateListener.onConnectResult(true);
        }
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
}
