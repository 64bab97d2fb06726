/*
 * Handles the buttons of the registration dialog that MessageHandler shows for message code 4.
 * Pressing OK opens ActivateSoftwareActivity on top of the activity that is current at that
 * moment.
 */
package app.gnss.command;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.software.register.ActivateSoftwareActivity;

class ActivatePromptListener implements GeoDialogHelper.ButtonCallback {
    final MessageHandler owner;

    ActivatePromptListener(MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onOk(View view, DialogInterface dialogInterface, int i) {
        // The activity is read from the static AppUtils.currentActivity when the button is
        // clicked, not from the dialog, so the new screen opens over whatever screen is current
        // then.
        Activity activity = AppUtils.currentActivity;
        Intent intent = new Intent(activity, ActivateSoftwareActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel(View view, DialogInterface dialogInterface, int i) {

    }
}
