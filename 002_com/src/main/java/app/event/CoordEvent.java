/*
 * Wraps one xyhCoord so that SurveyEventPoster.postCoord can deliver it over the event bus.
 */
package app.event;

import com.pellatec.coordconvert.xyhCoord;

public class CoordEvent
{
    private xyhCoord coord;

    public CoordEvent (xyhCoord coord)
    {
        this.coord = coord;
    }

    public xyhCoord getCoord ()
    {
        return coord;
    }
}
