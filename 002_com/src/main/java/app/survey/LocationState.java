/*
 * Holds the latest parsed instrument reading and the station setup it is projected from, as a
 * lazily created singleton. The parser stores readings, fix flags and the station code here.
 * updateCoord then sends the reading through ResectionSolver.projectReading and writes the
 * projected easting, northing and elevation both into the reading and into currentCoord. The
 * station fields are taken from the total station configuration when the instance is built.
 */
package app.survey;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.TotalStationConfig;

public class LocationState {

    public static String LOCK_KEY = "locationLock";

    private static LocationState instance;
    private Measurement currentReading = new Measurement();

    public boolean hasCommaFix = false;
    public boolean hasSpaceFix = false;
    private xyhCoord stationCoord = new xyhCoord();
    private xyhCoord currentCoord = new xyhCoord();
    public int coordZone = 0;
    public double azimuthOffset = 0.0;
    public double referenceAngle = 0.0;
    public String stationCode = "";

    /**
     * Maps the configured station's count, distance and heightOffset onto coordZone, azimuthOffset
     * and referenceAngle. projectReading reads distance and heightOffset from the configuration
     * directly, not from these fields.
     */
    public LocationState() {
        stationCoord = TotalStationConfig.getInstance().getStation().coord;
        coordZone = TotalStationConfig.getInstance().getStation().count;
        azimuthOffset = TotalStationConfig.getInstance().getStation().distance;
        referenceAngle = TotalStationConfig.getInstance().getStation().heightOffset;
    }

    /**
     * Not synchronized. The first call creates the instance and reads the configuration.
     */
    public static LocationState getInstance() {
        if (instance == null) {
            instance = new LocationState();
        }
        return instance;
    }

    public void setReading(Measurement measurement) {
        this.currentReading = measurement;
    }

    public xyhCoord getCurrentCoord() {
        return currentCoord;
    }

    public Measurement getReading() {
        return currentReading;
    }

    public xyhCoord getStationCoord() {
        return stationCoord;
    }

    /**
     * True when either parser path produced a reading in the latest parse call, because each parse
     * call clears both flags first.
     */
    public boolean hasFix() {
        return hasCommaFix || hasSpaceFix;
    }

    public void setStationCoord(xyhCoord coord) {
        stationCoord = coord;
    }

    /**
     * Projects currentReading and changes that reading object in place. heightDifference is
     * measured against the configured station elevation, not stationCoord, and the two can differ
     * after setStationCoord.
     */
    public void updateCoord() {
        xyhCoord position = new xyhCoord();
        position = ResectionSolver.getInstance().projectReading(currentReading);
        currentReading.easting = position.getDx();
        currentReading.northing = position.getDy();
        currentReading.elevation = position.getDh();
        currentCoord.setDx(position.getDx());
        currentCoord.setDy(position.getDy());
        currentCoord.setDh(position.getDh());
        currentReading.heightDifference = position.getDh() - TotalStationConfig.getInstance().getStation().coord.getDh();
    }
}
