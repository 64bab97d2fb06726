/*
 * Mutable snapshot of a position fix: validity, satellite count, coordinates, DOP values, speed,
 * heading, age and nine cov values named as a 3×3 grid, all zero by default.
 */
package app.model;

public class PositionStats {
    public boolean valid = false;
    public int satelliteCount = 0;
    public double latitude = 0.0D;
    public double longitude = 0.0D;
    public double altitude = 0;
    public double hdop = 0.0D;
    public double vdop = 0.0D;
    public double pdop = 0.0D;
    public double speed = 0.0D;
    public double heading = 0.0D;
    public double age = 0;
    public double covxx, covxy, covxz, covyx, covyy, covyz, covzx, covzy, covzz;

    public PositionStats() {

    }
}
