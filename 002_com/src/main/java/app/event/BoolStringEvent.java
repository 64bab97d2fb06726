/*
 * Event pairing a boolean flag with a text string, posted by EventPoster.postFlagWithText.
 */
package app.event;

public class BoolStringEvent
{
    boolean flag;
    String text = new String();

    public BoolStringEvent (boolean flag, String text)
    {
        this.flag = flag;
        this.text = text;
    }

    public boolean getFlag()
    {
        return flag;
    }
}
