/*
 * Ties the owning fragment's Radio_Layout section to a check button, so checking shows the section
 * and unchecking removes it.
 */
package app.cors.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class RadioLayoutListener implements GeoCheckButton.OnCheckedChangeListener
{
    final RoverNetworkFragment owner;

    RadioLayoutListener(RoverNetworkFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(Button view, boolean checked)
    {
        owner.setViewVisibility(R.id.Radio_Layout, checked ? View.VISIBLE : View.GONE);
        if (checked)
        {
            // The centered relay toast appears only when the button becomes checked, never on
            // unchecking.
            owner.showToast(R.string.string_network_relay_toast, Gravity.CENTER);
        }
    }
}
