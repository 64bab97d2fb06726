/*
 * Event carrying one int, posted by EventPoster.postIndex as an index.
 */
package app.event;

public class IntEvent
{
    int value;

    public IntEvent (int value)
    {
        this.value = 0;
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
