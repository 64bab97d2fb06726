/*
 * Event carrying two strings in order, posted by SurveyEventPoster.postPair; getFirst and
 * getSecond return them unchanged.
 */
package app.event;

public class PairEvent
{
    private String first;
    private String second;

    public PairEvent (String first, String second)
    {
        this.first = first;
        this.second = second;
    }

    public String getSecond()
    {
        return second;
    }

    public String getFirst()
    {
        return first;
    }
}
