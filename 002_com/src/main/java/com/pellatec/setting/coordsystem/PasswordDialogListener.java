/*
 * Handles OK on the password prompt for a coordinate system file. The entered text is set as both
 * passwords and the file is read with them; a failed read shows a password error. An encrypted
 * system is saved again as the project's .EP file, the project is saved and its password verified,
 * then the limit date is shown and the screen closes. An unencrypted one has its parameters copied
 * into CoordinateSystemManager and saved, and the tabs are rebuilt.
 */
package com.pellatec.setting.coordsystem;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

class PasswordDialogListener implements GeoDialogHelper.ButtonCallback
{
    final EditCoordinateSystemActivity activity;
    final GeoEditTextLayout passwordField;
    final CCoordinateSystem coordSystem;
    
    PasswordDialogListener(final EditCoordinateSystemActivity a, final GeoEditTextLayout p, final CCoordinateSystem c) {
        this.activity = a;
        this.passwordField = p;
        this.coordSystem = c;
    }
    
    @Override
    public void onOk(final View view, final DialogInterface dialog, final int which) {
        final String password = this.passwordField.getText().toString();
        this.coordSystem.SetPassword(password);
        this.coordSystem.SetPassword_Advance(password);
        if (this.coordSystem.Read()) {
            if (this.coordSystem.IsEncrypt()) {
                // For project directory /data/p and name Site1 this gives /data/p/Site1.EP.
                this.coordSystem.SetFileName(String.valueOf(ProjectManager.getInstance().getProjectDir()) + "/" + ProjectManager.getInstance().getName() + ".EP");
                // The advance password is cleared after Read and before Save, so the save runs
                // with only the ordinary password set.
                this.coordSystem.SetPassword_Advance("");
                this.coordSystem.Save();
                ProjectManager.getInstance().saveProject(true);
                ProjectManager.getInstance().verifyPassword(password);
                this.activity.showLimitDateDialog(CoordinateSystemManager.getInstance().getLimitDate());
                this.activity.exitActivity();
            }
            else {
                CoordinateSystemManager.getInstance().setParameter(this.coordSystem.GetCoordinateSystemPar());
                CoordinateSystemManager.getInstance().saveParameters();
                this.activity.setupTabs();
            }
        }
        else {
            this.activity.showMessage(this.activity.getString(R.string.string_password_error));
        }
    }
    
    @Override
    public void onCancel(final View view, final DialogInterface dialog, final int which) {
    }
}
