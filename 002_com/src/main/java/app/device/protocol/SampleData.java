/*
 * Holds track points in two lists: samples, which SampleProtocol encodes, and extraSamples, to
 * which its decoding appends.
 */
package app.device.protocol;

import java.util.ArrayList;
import java.util.List;

public class SampleData implements ProtocolData {
    private List<TrackPoint> samples = new ArrayList<TrackPoint>();

    public void addSample(TrackPoint sample) {
        this.samples.add(sample);
    }

    /**
     * Returns the live list, so callers add points to encode straight into it.
     */
    public List<TrackPoint> getSamples() {
        return this.samples;
    }

    public List<TrackPoint> getExtraSamples() {
        return this.extraSamples;
    }

    public void addExtraSamples(List<TrackPoint> points) {
        this.extraSamples.addAll(points);
    }

    private List<TrackPoint> extraSamples = new ArrayList<TrackPoint>();

}
