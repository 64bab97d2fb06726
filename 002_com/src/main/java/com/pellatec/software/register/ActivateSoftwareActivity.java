/*
 * Screen for activating the app through a registration server or offline. Clicks and EventBus
 * events call startAction, which runs a ConnectWaitTask on a new thread; the task connects if
 * needed and then calls runAction to send one request through RegisterMessageHandler. Replies come
 * back as events to the onEventMainThread methods, which show messages, store the transfer flag,
 * refresh the device info or start the next action. The status fields are shared between these
 * handlers and the background task, and ActivityHandler carries task outcomes back to the main
 * thread as codes 1 to 3.
 */
package com.pellatec.software.register;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

public class ActivateSoftwareActivity extends GeoEventBaseActivity implements
        View.OnClickListener {
    // status
    boolean connected = false;
    /**
     * Set once a ConnectionEvent arrives; ConnectWaitTask clears it before connecting and stops
     * waiting when it is true while connected is false.
     */
    boolean responded = false;
    /**
     * Holds the flag from a TransferFlagEvent or the text typed into CodeInputListener's dialog;
     * sendModifyEnd and sendCancelRegister send it.
     */
    String transferFlag = "";
    /**
     * Set by ConnectWaitTask while it runs, so a task started in the meantime returns at once.
     */
    boolean busy = false;
    // action ids
    final int actionQueryFlag = 1;
    /**
     * Several ids share a value: actionQueryFlag and actionActivateSelf are both 1,
     * actionRegisterOnline and actionRegisterSend are both 2, and actionValidateCode and
     * actionSubmitTransfer are both 3, so runAction treats each pair as one case.
     */
    final int actionRegisterOnline = 2;
    final int actionRegisterSend = 2;
    final int actionActivateSelf = 1;
    final int actionValidateCode = 3;
    final int actionModify = 4;
    final int actionSubmitTransfer = 3;
    final int actionCancel = 5;
    /**
     * Done id for online registration; onActionDone turns it into message 2, which re-enables the
     * online button.
     */
    final int actionOnlineDone = 11;
    ActivityHandler handler = new ActivityHandler();

    /**
     * The request code is the button id; onActivityResult refreshes the display when this screen
     * returns result 100.
     */
    private void openOfflineRegister() {
        Intent intent = new Intent(ActivateSoftwareActivity.this,
                RegisterOfflineActivity.class);
        startActivityForResult(intent, R.id.button_ActivateSelf);
    }

    private void refreshDeviceInfo() {
        String deviceId = RestrictedRegionChecker.getInstance().getDeviceCode();
        setTextValue(R.id.textview_id, deviceId);
        int year = RestrictedRegionChecker.getInstance().getYear();
        int month = RestrictedRegionChecker.getInstance().getMonth();
        int day = RestrictedRegionChecker.getInstance().getDay();
        // A year below 2000, or a zero month or day, counts as no valid date, so the not-enabled
        // text is shown instead.
        if ((year < 2000) || (month == 0) || (day == 0)) {
            setTextValue(R.id.textview_DateTime,
                    getString(R.string.SYS_FS_NOT_ENABLED));
        } else {
            // Parts are not zero-padded, so month 5 and day 9 end the label in "-5-9".
            String label = year + "-" + month + "-"
                    + day;
            if (RestrictedRegionChecker.getInstance().isUnregistered()) {
                label = String.format("%s(%s)", label,
                        getString(R.string.string_only_use_china));
            }
            setTextValue(R.id.textview_DateTime, label);
        }
    }
    //
    // internal
    //
    final void onActionDone(int actionId) {
        switch (actionId) {
        case actionOnlineDone:
            handler.sendEmptyMessage(2);
            break;
        default:
            break;
        }
    }

    /**
     * Runs on ConnectWaitTask's thread after the connection is up and sends exactly one request.
     * The device code goes into every request except the cancel, which carries only transferFlag.
     */
    final void runAction(int actionId) {
        String id = RestrictedRegionChecker.getInstance().getDeviceCode();
        String appId = AppUtils.currentAppId.getPlatformName();
        String version = AppUtils.version;
        switch (actionId) {
        case actionSubmitTransfer:
            RegisterMessageHandler.getInstance().sendModifyEnd(transferFlag, id);
            break;
        case actionActivateSelf:
            RegisterMessageHandler.getInstance().requestRegisterValid(
                    AppUtils.currentAppId.getCodeValue(), id);
            break;
        case actionModify:
            RegisterMessageHandler.getInstance().sendModifyStart(
                    AppUtils.currentAppId.getCodeValue(), id);
            break;
        case actionCancel:
            RegisterMessageHandler.getInstance().sendCancelRegister(
                    transferFlag);
            break;
        case actionRegisterOnline:
            RegisterMessageHandler.getInstance().requestRegisterCode(
                    AppUtils.currentAppId.getCodeValue(), id, appId,
                    version);
            break;
        default:
            break;
        }
    }
    //
    // event
    //

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_ActivateOnline:
            // Stays disabled until the task ends and onActionDone posts message 2, which keeps
            // repeated online requests from being queued.
            setViewEnabled(R.id.button_ActivateOnline, false);
            startAction(actionRegisterOnline, actionOnlineDone);
            break;
        case R.id.button_ActivateSelf:
            openOfflineRegister();
            break;
        case R.id.button_RegisterTransfer:
            // actionQueryFlag has value 1, so runAction sends requestRegisterValid for it; -1
            // means there is no follow-up.
            startAction(actionQueryFlag, -1);
            break;
        case R.id.button_Copy:
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("id",
                    getTextValue(R.id.textview_id)));
            showMessage(getString(R.string.toast_copy_finish));
            break;
        case R.id.button_ufo_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the offline screen's success result of 100 triggers a refresh; any other result
        // leaves the display as it is.
        if ((requestCode == R.id.button_ActivateSelf)
                && (resultCode == 100)) {
            refreshDeviceInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_software);
        setClickListener(R.id.button_ActivateOnline, this);
        setClickListener(R.id.button_ActivateSelf, this);
        setClickListener(R.id.button_RegisterTransfer, this);
        setClickListener(R.id.button_Copy, this);
        setClickListener(R.id.button_ufo_back, this);
        refreshDeviceInfo();
        // Runs after refreshDeviceInfo so that, when the region is not restricted and the app id
        // is not licensed, the date text is replaced by the no-need label.
        if (!RestrictedRegionChecker.getInstance().isRestricted()) {
            if (!AppUtils.currentAppId.isLicensed()) {
                setTextValue(R.id.textview_DateTime,
                        getString(R.string.label_activated_no_need));
            }
        }
    }
    //
    // EventBus
    //

    public void onEventMainThread(ConnectionEvent event) {
        if (event.isConnected()) {
            connected = true;
        } else {
            connected = false;
            handler.sendEmptyMessage(3);
        }
        // Set for success and failure alike; ConnectWaitTask stops waiting once it sees responded
        // with connected false, and message 3 has already shown the failure.
        responded = true;
    }

    public void onEventMainThread(DisconnectEvent event) {
        // Only clears connected, so the next action reconnects; responded is left unchanged.
        connected = false;
    }

    public void onEventMainThread(ActivateResultEvent event) {
        if (event.isSuccess()) {
            // On success, the event's code is applied locally as the activation code, and a false
            // result shows the failure toast.
            boolean done = RestrictedRegionChecker.getInstance().activate(
                    event.getCode());
            if (done) {
                showMessage(getString(R.string.toast_activate_succeed));
                refreshDeviceInfo();
            } else {
                showMessage(getString(R.string.toast_activate_fail));
            }
        } else {
            // Error codes "1" to "4" each add their own detail text; any other code shows nothing.
            String errorCode = event.getCode();
            if (errorCode.equals("1")) {
                showMessage(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_1));
            } else if (errorCode.equals("2")) {
                showMessage(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_2));
            } else if (errorCode.equals("3")) {
                showMessage(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_3));
            } else if (errorCode.equals("4")) {
                showMessage(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_4));
            }
        }
    }

    final void startAction(int actionId, int doneId) {
        // Starts a new thread for each call; ConnectWaitTask's busy flag drops calls that overlap
        // a running task.
        Thread thread = new Thread(new ConnectWaitTask(this, actionId, doneId));
        thread.start();
    }

    public void onEventMainThread(TransferFlagEvent event) {
        if (event.isSuccess()) {
            // The flag is kept for a later cancel and shown in a dialog marked not cancelable; on
            // failure, only error "1" is reported.
            transferFlag = event.getCode();
            GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.lable_activate_trans_flag),
                    transferFlag, getString(R.string.button_ok), null);
            dialog.setCancelable(false);
            dialog.show2();
        } else {
            String errorCode = event.getCode();
            if (errorCode.equals("1")) {
                showMessage(getString(R.string.toast_activate_error) + getString(R.string.toast_activate_error_1));
            }
        }
    }

    public void onEventMainThread(TransferCodeEvent event) {
        if (event.isSuccess()) {
            startAction(actionModify, -1);
        } else {
            String errorCode = event.getCode();
            // Error "2" only shows a toast. Any other failure opens an input dialog whose OK,
            // through CodeInputListener, sends the typed flag.
            if (errorCode.equals("2")) {
                showMessage(getString(R.string.toast_reg_code_trans_error2));
            } else {
                View view = getLayoutInflater().inflate(
                        R.layout.layout_register_code_input, null, false);
                TextView label = (TextView) view.findViewById(R.id.text_label);
                label.setText(R.string.label_activate_flag_input);
                GeoDialogHelper dialog = new GeoDialogHelper(
                        ActivateSoftwareActivity.this,
                        view, getString(R.string.label_activate_trans_commit),
                        getString(R.string.button_ok),
                        getString(R.string.button_cancel));
                dialog.setCallback(new CodeInputListener(this, view));
                dialog.show2();
            }
        }
    }

    public void onEventMainThread(FinishEvent event) {
        if (event.isSuccess()) {
            // A successful finish starts the same online registration as the online button,
            // including disabling the button until the task ends.
            setViewEnabled(R.id.button_ActivateOnline, false);
            startAction(actionRegisterOnline, actionOnlineDone);
        } else {
            String errorCode = event.getCode();
            if (errorCode.equals("1")) {
                showMessage(getString(R.string.toast_activate_finish_error_1));
            } else if (errorCode.equals("2")) {
                showMessage(getString(R.string.toast_activate_finish_error_2));
            }
        }
    }

    public void onEventMainThread(ReloadEvent event) {
        // Resets the local registration and the shown info first, then asks the server to cancel
        // using the current transferFlag.
        RestrictedRegionChecker.getInstance().resetRegistration();
        refreshDeviceInfo();
        startAction(actionCancel, -1);
    }

    /**
     * Runs on the main thread. Code 1 is ConnectWaitTask's 15 s timeout, code 2 re-enables the
     * online button after actionOnlineDone, and code 3 is a failed connect reported by a
     * ConnectionEvent.
     */
    class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                showMessage(getString(R.string.title_caster_connect_overtime));
                break;
            case 2:
                setViewEnabled(R.id.button_ActivateOnline, true);
                break;
            case 3:
                showMessage(getString(R.string.toast_connect_failed));
                break;
            default:
                break;
            }
        }
    }
}
