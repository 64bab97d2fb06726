/*
 * Base for device parsers: parse consumes raw bytes, and ResectionSolver reads scaleFactor,
 * coefficient and earthRadius.
 */
package app.survey;

public abstract class SensorReader {
    public double ellipsoidConstant;
    public double scaleFactor;
    public double coefficient;
    public double earthRadius;

    public abstract void parse(byte[] data, int length);
}
