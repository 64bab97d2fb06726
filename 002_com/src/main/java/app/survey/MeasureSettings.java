/*
 * Holds per-measurement settings as plain getters and setters with no validation. Sight and target
 * types are stored as ints taken from getValue of the SightType and TargetType enums, not as enum
 * values, so any int can be set. The defaults are a back sight to a prism, with zero distance,
 * height, offset and count.
 */
package app.survey;

public class MeasureSettings {
    private int sightType;
    private int targetType;
    private double distance;
    private double height;
    private double offset;
    private int count;

    public MeasureSettings() {
        sightType = SightType.TYPE_SIGHT_BACK.getValue();
        targetType = TargetType.TYPE_TARGET_PRISM.getValue();
        distance = 0.0;
        count = 0;
        height = 0.0;
        offset = 0.0;
    }

    public int getCount() {
        return count;
    }

    public void setSightType(int sightType) {
        this.sightType = sightType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getSightType() {
        return sightType;
    }

    public double getDistance() {
        return distance;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getOffset() {
        return offset;
    }

    public double getHeight() {
        return height;
    }
}
