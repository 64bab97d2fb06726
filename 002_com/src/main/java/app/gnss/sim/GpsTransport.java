/*
 * Uses the device's built-in GPS as a data source. open registers a location listener and an NMEA
 * listener, and the NMEA listener forwards each sentence to dataListener. close removes both
 * listeners. Writing and configuring are not supported and return false.
 */
package app.gnss.sim;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

import app.gnss.command.SourceType;

public class GpsTransport extends TransportLink {
    
    LocationManager locationManager = null;
    LocationListener locationListener = new GpsListener(this);
    GpsStatus.NmeaListener nmeaListener = new NmeaListener(this);
    
    public GpsTransport(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    @Override
    public void open() {
        // Get GPS's current status.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                // A minimum time and distance of zero request every fix; success is reported
                // before the NMEA listener is added.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
                if (stateListener != null) stateListener.onConnectResult(true);
                locationManager.addNmeaListener(nmeaListener);
            } catch (SecurityException exc) {
                // The platform throws this when location permission is missing, and it is reported
                // as a failed connect.
                if (stateListener != null) stateListener.onConnectResult(false);
            }
        } else {
            if (stateListener != null) stateListener.onConnectResult(false);
        }
    }
    
    @Override
    public void close() {
        // Listeners are removed whether or not the provider is still enabled, then onClosed is
        // reported.
        locationManager.removeNmeaListener(nmeaListener);
        locationManager.removeUpdates(locationListener);
        
        if (stateListener != null) stateListener.onClosed();
    }
    
    @Override
    public SourceType getType() {
        return SourceType.LOCAL;
    }
    
    @Override
    public boolean write(int len, byte[] buff) {
        return false;
    }
    
    @Override
    public TransportLink unwrap() {
        // Returns null rather than this, unlike SerialTransport.
        return null;
    }
    
    @Override
    public boolean configure(String config) {
        return false;
    }
}
