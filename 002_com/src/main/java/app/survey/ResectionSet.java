/*
 * Parallel vectors with one entry per observed known point at the same index, plus the mean
 * results that ResectionSolver writes back. The solver reads all four vectors at each index, so
 * their lengths must match.
 */
package app.survey;

import com.pellatec.coordconvert.xyhCoord;

import java.util.Vector;

public class ResectionSet {
    public Vector<xyhCoord> coords;
    public Vector<Double> azimuths;
    public Vector<Double> distances;
    public Vector<Double> zenithAngles;

    public double meanX;
    public double meanY;
    public double meanElevation;
    public double meanCorrection;

    public ResectionSet() {
        coords = new Vector<xyhCoord>();
        azimuths = new Vector<Double>();
        distances = new Vector<Double>();
        zenithAngles = new Vector<Double>();
    }
}
