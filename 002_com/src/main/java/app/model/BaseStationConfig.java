/*
 * Mutable settings holder for a base station: a BLH position, height, repeat mode, interval,
 * enable flag, station id and optional tags.
 */
package app.model;

import com.pellatec.coordconvert.BLHCoord;

public class BaseStationConfig {
    public BLHCoord position = new BLHCoord();
    public double heightMeters = 3.5;
    public AutoShowMode repeatMode = AutoShowMode.Single;
    public int interval = 60;
    public boolean enabled = true;
    public String stationId = "0001";
    public String[] tags = null;

    public BaseStationConfig() {

    }

    /**
     * Copies latitude, longitude and altitude into this object's own BLHCoord, so the two
     * positions are independent; tags is assigned by reference, so both objects share one array.
     */
    public BaseStationConfig(BaseStationConfig other) {
        this.position.setDLatitude(other.position.getDLatitude());
        this.position.setDLongitude(other.position.getDLongitude());
        this.position.setDAltitude(other.position.getDAltitude());
        this.repeatMode = other.repeatMode;
        this.enabled = other.enabled;
        this.heightMeters = other.heightMeters;
        this.interval = other.interval;
        this.stationId = other.stationId;
        this.tags = other.tags;
    }
}
