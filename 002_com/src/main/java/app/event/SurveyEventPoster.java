/*
 * Posts survey events on the default EventBus: point records with a code and name, xyhCoord
 * values, and string pairs. Each call builds a new event object, keeps no state, and relies on the
 * bus matching subscribers by the event's class.
 */
package app.event;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.survey.record.SurveyPointRecord;

import de.greenrobot.event.EventBus;

public class SurveyEventPoster
{
    public static void postRecord(int code, String name, SurveyPointRecord record)
    {
        EventBus eventBus = EventBus.getDefault();
        RecordEvent event = new RecordEvent(code, name, record);
        eventBus.post(event);
    }

    public static void postCoord(xyhCoord coord)
    {
        EventBus eventBus = EventBus.getDefault();
        CoordEvent event = new CoordEvent(coord);
        eventBus.post(event);
    }

    public static void postPair(String first, String second)
    {
        EventBus eventBus = EventBus.getDefault();
        PairEvent event = new PairEvent(first, second);
        eventBus.post(event);
    }
}
