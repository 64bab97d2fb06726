/*
 * Event pairing a number with a text, posted by EventPoster.postIntString; the getters return
 * exactly the constructor arguments.
 */
package app.event;

public class IntStringEvent
{
    int number;
    String text;

    public IntStringEvent (int number, String text)
    {
        this.number = -1;
        this.text = "";
        this.number = number;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public int getNumber()
    {
        return number;
    }
}
