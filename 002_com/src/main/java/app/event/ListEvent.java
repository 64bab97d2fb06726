/*
 * Event carrying a string array by reference, posted by EventPoster.postItems.
 */
package app.event;

public class ListEvent
{
    String[] items;

    public ListEvent (String[] items)
    {
        this.items = items;
    }

    public String[] getItems()
    {
        return items;
    }
}
