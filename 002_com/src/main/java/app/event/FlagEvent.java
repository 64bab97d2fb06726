/*
 * Event carrying a single boolean, posted by EventPoster.postFlag.
 */
package app.event;

public class FlagEvent
{
    boolean flag;

    public FlagEvent (boolean flag)
    {
        this.flag = false;
        this.flag = flag;
    }
}
