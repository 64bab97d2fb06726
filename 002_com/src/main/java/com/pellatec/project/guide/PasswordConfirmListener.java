/*
 * Finishes loading a password-protected coordinate-system file once the user confirms the password
 * dialog opened by CoordSystemFragment. The typed text is used as both passwords to read the file.
 * An encrypted result is written again into the project as a .EP file, and the password is stored
 * on the project. An unencrypted result is applied and saved through CoordinateSystemManager.
 */
package com.pellatec.project.guide;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

class PasswordConfirmListener implements GeoDialogHelper.ButtonCallback {

    final CoordSystemFragment fragment;
    final GeoEditTextLayout passwordLayout;
    final CCoordinateSystem coordSystem;

    PasswordConfirmListener(CoordSystemFragment fragment, GeoEditTextLayout passwordLayout, CCoordinateSystem coordSystem) {
        this.fragment = fragment;
        this.passwordLayout = passwordLayout;
        this.coordSystem = coordSystem;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int viewId) {
        String sPassword = passwordLayout.getText().toString();
        // 读取加密文件
        coordSystem.SetPassword(sPassword);
        coordSystem.SetPassword_Advance(sPassword);
        // If Read fails, only a toast is shown and no parameters change.
        if (coordSystem.Read()) {// 解密成功
            if (coordSystem.IsEncrypt()) {// 如果是加密文件
                // 管你什么加密格式都不关我的事情，我把别人加密文件保存为我的密码的格式
                coordSystem.SetFileName(ProjectManager.getInstance().getProjectDir() + "/"
                        + ProjectManager.getInstance().getName() + ".EP");
                // 重设置密码，原来是为了读取，那么现在只能设置成我默认的密码了
                coordSystem.SetPassword_Advance("");
                // Writes into the project directory as the project name plus .EP, for example a
                // project named Site1 gives Site1.EP, after the advance password was cleared.
                coordSystem.Save();
                ProjectManager.getInstance().setCoordinateSystemParEncrypt(true);// 保存下这个标志
                ProjectManager.getInstance().setRtcmPassword(sPassword);// 保存下密码
                // The expiry date is taken from CoordinateSystemManager, not from the file object
                // just saved.
                fragment.showExpireDate(CoordinateSystemManager.getInstance().getLimitDate());
                fragment.onEncryptedSaved();

            } else {
                CoordinateSystemManager.getInstance().setParameter(
                        coordSystem.GetCoordinateSystemPar());// 套用
                CoordinateSystemManager.getInstance().saveParameters();// 保存坐标系文件
                fragment.onParameterApplied();// 套用成功
            }
        } else {
            fragment.showToast(fragment.getString(R.string.string_password_error));// 密码输入错误
        }
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int viewId) {

    }
}
