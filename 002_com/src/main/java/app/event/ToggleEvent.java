/*
 * Event carrying one boolean, posted by EventPoster.postToggle, including CountdownRunnable's
 * timeout.
 */
package app.event;

public class ToggleEvent
{
    boolean flag;

    public ToggleEvent (boolean flag)
    {
        this.flag = flag;
    }

    public boolean getFlag()
    {
        return flag;
    }
}
