/*
 * Event carrying one int, posted by EventPoster.postIntValue and routed apart from IntEvent.
 */
package app.event;

public class IntValueEvent
{
    int value;

    public IntValueEvent (int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
