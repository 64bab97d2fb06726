/*
 * Turns message codes into UI actions against the static AppUtils.currentActivity, running on the
 * Handler's looper. Code 0 shows the expired-date dialog and code 1 a central-meridian toast plus
 * the project parameter editor. Code 2 opens the command-send screen, code 3 shows a
 * connection-failed toast and code 4 shows the registration dialog. Any other code is ignored.
 */
package app.gnss.command;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.setting.coordsystem.ProjectParameterActivity;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

class MessageHandler extends Handler {
    final GnssManager owner;

    MessageHandler(GnssManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                owner.showDateExpiredDialog();
                break;
            }
            case 1: {
                owner.showToast(R.string.toast_setting_central_meridian);
                Intent intent = new Intent();
                intent.putExtra("EditProjectParameter", true);
                intent.setClass(AppUtils.currentActivity, ProjectParameterActivity.class);
                AppUtils.currentActivity.startActivity(intent);
                break;
            }
            case 2: {
                // Case 2 does nothing for a LOCAL link or for a null or empty command list.
                // Otherwise the commands are handed to CommandManager before CommandSendActivity
                // opens with ConnectSuccess set.
                if (owner.getLinkType() != SourceType.LOCAL) {
                    ArrayList<Command> arrayList = owner.getCommands();
                    if (arrayList != null && arrayList.size() > 0) {
                        CommandManager.getInstance().setCommands(arrayList);
                        Intent intent = new Intent();
                        intent.setClass(AppUtils.currentActivity, CommandSendActivity.class);
                        intent.putExtra("ConnectSuccess", true);
                        AppUtils.currentActivity.startActivityForResult(intent, CommandSendActivity.resultNone);
                    }
                }
                break;
            }
            case 3: {
                owner.showToast(R.string.toast_connection_failed);
                break;
            }
            case 4: {
                // The body text switches at 2000: a failure count of up to 2000 shows error1, and
                // a higher count shows error2.
                GeoDialogHelper dialog = new GeoDialogHelper(AppUtils.currentActivity
                        , AppUtils.currentActivity.getString(R.string.toast_register_inform_title)
                        , RestrictedRegionChecker.getInstance().getFailureCount() <= 2000 ?
                        AppUtils.currentActivity.getString(R.string.toast_register_inform_error1)
                        : AppUtils.currentActivity.getString(R.string.toast_register_inform_error2)
                        , AppUtils.currentActivity.getString(R.string.button_to_acticate)
                        , AppUtils.currentActivity.getString(R.string.button_cancel));
                // The OK button of the dialog opens the activation screen through
                // ActivatePromptListener.
                dialog.setCallback(new ActivatePromptListener(this));
                dialog.show2();
                break;
            }
            default:
                break;
        }
    }
}
