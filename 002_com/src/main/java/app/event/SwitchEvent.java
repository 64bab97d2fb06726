/*
 * Event carrying an enabled flag, posted by MiscEventPoster.postEnabled.
 */
package app.event;

public class SwitchEvent
{
    boolean enabled;

    public SwitchEvent (boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }
}
