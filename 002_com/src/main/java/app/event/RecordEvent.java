/*
 * Event bundling an int code, a name and a SurveyPointRecord, posted by
 * SurveyEventPoster.postRecord. The values are stored as given and returned unchanged by the
 * getters.
 */
package app.event;

import com.pellatec.survey.record.SurveyPointRecord;

public class RecordEvent
{
    private int code;
    private String name;
    private SurveyPointRecord record;

    public RecordEvent (int code, String name, SurveyPointRecord record)
    {
        this.code = code;
        this.name = name;
        this.record = record;
    }

    public String getName()
    {
        return name;
    }

    public SurveyPointRecord getRecord()
    {
        return record;
    }

    public int getCode()
    {
        return code;
    }
}
