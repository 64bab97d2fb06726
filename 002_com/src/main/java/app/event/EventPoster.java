/*
 * Static helpers that each wrap their arguments in a new event object and post it on the default
 * greenrobot EventBus. The bus routes by event class, so the wrapper type, not the argument
 * values, decides which subscribers receive it. For example, postToggle and postFlag both carry a
 * single boolean but reach different handlers. No state is kept between calls, and postClear and
 * postReset send field-free events whose type is the whole message.
 */
package app.event;

import com.pellatec.parse.GnssPoseSensorData;

import de.greenrobot.event.EventBus;

public class EventPoster
{
    /**
     * A fresh event is built for every call, so subscribers never share one event object across
     * posts.
     */
    public static void postFlagWithText (boolean flag, String text)
    {
        EventBus eventBus = EventBus.getDefault();
        BoolStringEvent event = new BoolStringEvent (flag, text);
        eventBus.post (event);
    }

    /**
     * CountdownRunnable calls this with false once its sixty-tick wait ends.
     */
    public static void postToggle (boolean flag)
    {
        EventBus eventBus = EventBus.getDefault();
        ToggleEvent event = new ToggleEvent (flag);
        eventBus.post (event);
    }

    public static void postLabel (String text)
    {
        EventBus eventBus = EventBus.getDefault();
        LabelEvent event = new LabelEvent (text);
        eventBus.post (event);
    }

    public static void postFlag (boolean flag)
    {
        EventBus eventBus = EventBus.getDefault();
        FlagEvent event = new FlagEvent (flag);
        eventBus.post (event);
    }

    public static void postIntValue (int value)
    {
        EventBus eventBus = EventBus.getDefault();
        IntValueEvent event = new IntValueEvent (value);
        eventBus.post (event);
    }

    public static void postClear()
    {
        EventBus eventBus = EventBus.getDefault();
        ClearEvent event = new ClearEvent();
        eventBus.post (event);
    }

    public static void postText (String text)
    {
        EventBus eventBus = EventBus.getDefault();
        TextEvent event = new TextEvent (text);
        eventBus.post (event);
    }

    public static void postPose (GnssPoseSensorData pose)
    {
        EventBus eventBus = EventBus.getDefault();
        PoseEvent event = new PoseEvent (pose);
        eventBus.post (event);
    }

    public static void postReset()
    {
        EventBus eventBus = EventBus.getDefault();
        ResetEvent event = new ResetEvent();
        eventBus.post (event);
    }

    public static void postIntString (int number, String text)
    {
        EventBus eventBus = EventBus.getDefault();
        IntStringEvent event = new IntStringEvent (number, text);
        eventBus.post (event);
    }

    public static void postStringValue (String value)
    {
        EventBus eventBus = EventBus.getDefault();
        StringEvent event = new StringEvent (value);
        eventBus.post (event);
    }

    /**
     * The array reference is passed on as is, so later changes the caller makes to its elements
     * are visible to subscribers that keep the event.
     */
    public static void postItems (String[] items)
    {
        EventBus eventBus = EventBus.getDefault();
        ListEvent event = new ListEvent (items);
        eventBus.post (event);
    }

    public static void postIndex (int index)
    {
        EventBus eventBus = EventBus.getDefault();
        IntEvent event = new IntEvent (index);
        eventBus.post (event);
    }

    /**
     * Carries an index together with a flag, which subscribers read back through IntBoolEvent's
     * getIndex and getFlag.
     */
    public static void postIndexFlag (int index, boolean flag)
    {
        EventBus eventBus = EventBus.getDefault();
        IntBoolEvent event = new IntBoolEvent (index, flag);
        eventBus.post (event);
    }

}
