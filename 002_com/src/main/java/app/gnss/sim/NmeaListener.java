/*
 * Turns each NMEA sentence into bytes in the platform default charset and hands them to the
 * owner's dataListener when one is set.
 */
package app.gnss.sim;

import android.location.GpsStatus;

class NmeaListener implements GpsStatus.NmeaListener {
    
    final GpsTransport owner;
    
    NmeaListener(GpsTransport owner) {
        this.owner = owner;
    }
    
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        if (owner.dataListener != null) {
            byte[] buff = nmea.getBytes();
            owner.dataListener.onData(buff.length, buff);
        }
    }
}
