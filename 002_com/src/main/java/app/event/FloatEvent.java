/*
 * Event carrying one float value, posted by MiscEventPoster.postFloat.
 */
package app.event;

public class FloatEvent
{
    float value;

    public FloatEvent (float value)
    {
        this.value = value;
    }

    public float getValue()
    {
        return value;
    }
}
