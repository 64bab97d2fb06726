package app.survey;

/**
 * A total-station orientation: the station and backsight points, the backsight type, the
 * heights, and the azimuth and horizontal distance computed between the points.
 */
public class OrientationData implements java.io.Serializable {
    public double startNorth = 0;
    public double startEast = 0;
    public double startZ = 0;
    public double endNorth = 0;
    public double endEast = 0;
    public double endZ = 0;
    public int backsightType = 0;
    public double instrumentHeight = 0;
    public double targetHeight = 0;
    public double calcAzimuth = 0;
    public double calcHorizontalDistance = 0;
}
