/*
 * Posts switch, refresh and float events on the default EventBus, building a fresh event on every
 * call in the same way EventPoster does.
 */
package app.event;

import de.greenrobot.event.EventBus;

public class MiscEventPoster
{
    public static void postEnabled (boolean enabled)
    {
        EventBus eventBus = EventBus.getDefault();
        SwitchEvent event = new SwitchEvent (enabled);
        eventBus.post (event);
    }

    /**
     * RefreshEvent has no fields, so only its type tells subscribers to refresh.
     */
    public static void postRefresh()
    {
        EventBus eventBus = EventBus.getDefault();
        RefreshEvent event = new RefreshEvent();
        eventBus.post (event);
    }

    public static void postFloat (float value)
    {
        EventBus eventBus = EventBus.getDefault();
        FloatEvent event = new FloatEvent (value);
        eventBus.post (event);
    }

}
