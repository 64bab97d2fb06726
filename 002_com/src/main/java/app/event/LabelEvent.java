/*
 * Event carrying one label string, posted by EventPoster.postLabel.
 */
package app.event;

public class LabelEvent
{
    String label;

    public LabelEvent (String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
