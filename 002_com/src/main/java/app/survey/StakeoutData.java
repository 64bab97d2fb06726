package app.survey;

/**
 * The last total-station stakeout target: the angles and distances to turn to, and the point's
 * right, forward and height offsets from the current reading. One instance is shared.
 */
public class StakeoutData {
    private static StakeoutData instance = null;

    public double horizontalAngle = 0;
    public double verticalAngle = 0;
    public double slopeDistance = 0;
    public double horizontalDistance = 0;
    public double rightOffset = 0;
    public double forwardOffset = 0;
    public double heightDifference = 0;

    public static StakeoutData getInstance() {
        if (instance == null) {
            instance = new StakeoutData();
        }
        return instance;
    }
}
