/*
 * Passes each checked-state change of the relay button straight to the owning fragment's
 * updateReceiverConfig and keeps no state of its own.
 */
package app.cors.ui;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;

class RelayCheckListener implements GeoCheckButton.OnCheckedChangeListener
{
    final RoverNetworkFragment owner;

    RelayCheckListener(RoverNetworkFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(Button view, boolean checked)
    {
        owner.updateReceiverConfig (checked);
    }
}
