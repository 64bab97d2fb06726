/*
 * Ticks once a second on the owning fragment's handler, counting in its shared
 * mountPointWaitTicks; at sixty it posts a false toggle event and stops rescheduling.
 */
package app.cors.ui;

import app.event.EventPoster;

class CountdownRunnable implements Runnable
{
    final RoverNetworkFragment owner;

    CountdownRunnable(RoverNetworkFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        ++ owner.mountPointWaitTicks;
        if (owner.mountPointWaitTicks == 60)
        {
            EventPoster.postToggle(false);
            return;
        }
        owner.handler.postDelayed(this, 1000);
    }
}
