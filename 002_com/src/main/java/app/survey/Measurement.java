package app.survey;

/**
 * One total-station reading: the point code, the angles and distances it measured and the
 * coordinates projected from the station, with the quality values a survey record stores.
 */
public class Measurement implements java.io.Serializable {
    public double pointCode = 0;
    public double horizontalAngle = 0;
    public double verticalAngle = 0;
    public double slopeDistance = 0;
    public double horizontalDistance = 0;
    public double heightDifference = 0;
    public double easting = 0;
    public double northing = 0;
    public double elevation = 0;
    public int fixQuality = 0;
    public int sampleCount = 0;
    public double verticalError = 0;
    public double rmsResidual = 0;
    public double heightAccuracy = 0;
}
