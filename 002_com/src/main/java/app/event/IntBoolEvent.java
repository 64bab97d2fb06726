/*
 * Event pairing an index with a boolean flag, posted by EventPoster.postIndexFlag; the getters
 * return the constructor arguments.
 */
package app.event;

public class IntBoolEvent
{
    int index;
    boolean flag;

    public IntBoolEvent (int index, boolean flag)
    {
        this.index = -1;
        this.flag = false;
        this.index = index;
        this.flag = flag;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean getFlag()
    {
        return flag;
    }
}
