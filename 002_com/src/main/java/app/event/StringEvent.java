/*
 * Event carrying one string value, posted by EventPoster.postStringValue.
 */
package app.event;

public class StringEvent
{
    String value;

    public StringEvent (String value)
    {
        this.value = new String();
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
