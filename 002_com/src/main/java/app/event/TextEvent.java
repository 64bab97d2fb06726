/*
 * Event carrying one text string, posted by EventPoster.postText.
 */
package app.event;

public class TextEvent
{
    String text;

    public TextEvent (String text)
    {
        this.text = new String();
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
