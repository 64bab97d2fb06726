/*
 * Mutable record of a label and four doubles, all starting at zero or empty.
 */
package app.model;

public class CoordinateRecord {
    public String label = "";
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    public double height = 0;

    public CoordinateRecord() {
    }
}
