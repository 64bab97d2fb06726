/*
 * Holds which constellations are enabled; GPS, GLONASS, Galileo and BeiDou start on, SBAS off.
 */
package app.model;

/**
 * The satellite systems the receiver tracks.
 */
public class GnssSystemSettings {
    public boolean gps = true;
    public boolean glonass = true;
    public boolean galileo = true;
    public boolean beidou = true;
    public boolean sbas = false;

    public GnssSystemSettings() {
    }

    /**
     * Copies field by field, so later edits to either object leave the other unchanged.
     */
    public GnssSystemSettings(GnssSystemSettings other) {
        gps = other.gps;
        glonass = other.glonass;
        galileo = other.galileo;
        beidou = other.beidou;
        sbas = other.sbas;
    }
}
