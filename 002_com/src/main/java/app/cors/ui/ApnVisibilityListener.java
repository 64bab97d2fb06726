/*
 * Shows or hides the APN entry controls on the owning network fragment. Checking the button hides
 * the operator spinner and the APN name, user and password fields; unchecking shows them again.
 */
package app.cors.ui;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class ApnVisibilityListener implements GeoCheckButton.OnCheckedChangeListener
{
    final RoverNetworkFragment owner;

    ApnVisibilityListener(RoverNetworkFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(Button view, boolean checked)
    {
        // GONE also frees the layout space these views take, unlike INVISIBLE.
        owner.setViewVisibility(R.id.spinner_operator, checked ? View.GONE : View.VISIBLE);
        owner.setViewVisibility(R.id.editText_APN_Name, checked ? View.GONE : View.VISIBLE);
        owner.setViewVisibility(R.id.editText_APN_User, checked ? View.GONE : View.VISIBLE);
        owner.setViewVisibility(R.id.editText_APN_Password, checked ? View.GONE : View.VISIBLE);
    }
}
