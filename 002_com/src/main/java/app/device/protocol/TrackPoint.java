/*
 * Mutable record of one sample point, with public fields that SampleProtocol copies to and from
 * frame bytes.
 */
package app.device.protocol;

public class TrackPoint {
    public int id;
    public int kind;
    public int index;
    public double valueX = 0;
    public double valueY = 0;
    public double valueZ = 0;
    /**
     * Filled only when SampleProtocol decodes in the extended format.
     */
    public double extra = 0;
    /**
     * Written to a frame only when SampleProtocol encodes in the extended format.
     */
    public boolean flag;

    public TrackPoint(int id, int kind, int index, double valueX, double valueY, double valueZ) {
        this.id = id;
        this.kind = kind;
        this.index = index;
        this.valueX = valueX;
        this.valueY = valueY;
        this.valueZ = valueZ;
    }

    public TrackPoint() {

    }

}
