/*
 * Callbacks for the project password dialog. OK reads the entered text and checks it through
 * ProjectManager. On a match it moves on to the coordinate-system limit dialog with the manager's
 * limit date; otherwise it shows the password error string. Cancel does nothing.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

class PasswordConfirmListener implements GeoDialogHelper.ButtonCallback {

    final MainNavigationActivity activity;
    final EditText passwordText;

    PasswordConfirmListener(MainNavigationActivity activity, EditText passwordText){
        this.activity = activity;
        this.passwordText = passwordText;
    }

    @Override
    public void onOk( View view, DialogInterface dlg, int which) {
        String rawPassword = passwordText.getText().toString();
        ProjectManager protectedManager = ProjectManager.getInstance();
        // The text is passed exactly as typed, without trimming, so leading or trailing spaces are
        // part of the password.
        if ( protectedManager.verifyPassword(rawPassword) ) {
            CoordinateSystemManager coordManager = CoordinateSystemManager.getInstance();
            // Only a correct password reaches the limit dialog.
            activity.showCoordLimitDialog(coordManager.getLimitDate());
        }else {
            activity.showMessage(activity.getString(R.string.string_password_error));
        }
    }

    @Override
    public void onCancel( View view, DialogInterface dlg, int which) {
    }
}
