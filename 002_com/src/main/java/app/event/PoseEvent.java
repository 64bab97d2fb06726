/*
 * Wraps one GnssPoseSensorData so that EventPoster.postPose can deliver it to subscribers by type.
 */
package app.event;

import com.pellatec.parse.GnssPoseSensorData;

public class PoseEvent
{
    GnssPoseSensorData pose;

    public PoseEvent (GnssPoseSensorData pose)
    {
        this.pose = pose;
    }

    public GnssPoseSensorData getPose()
    {
        return pose;
    }
}
