/*
 * Handles the OK and Cancel buttons of a dialog opened from DataLinkStateActivity. OK reads the
 * activity's channel spinner and text field, builds one CCA command per frequency, queues and
 * starts them through CommandManager, then empties the activity's state list. Cancel does nothing.
 */
package com.pellatec.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.gnss.command.CommandManager;
import app.gnss.command.Command;
import app.gnss.command.LinkController;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoDialogHelper;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

class SaveClickListener implements GeoDialogHelper.ButtonCallback {
    final DataLinkStateActivity activity;

    SaveClickListener(DataLinkStateActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        ArrayList<Command> commands = new ArrayList<>();

        // spinner position 0: use every configured UHF frequency, otherwise the typed one
        if (this.activity.channelTypeSpinner.getSelectedItemPosition() == 0) {
            double[] frequencies = LinkController.getInstance().config.dataLinkConfig.radio.frequencies;

            for (int index = 0; index < frequencies.length; ++index) {
                double frequency = frequencies[index];
                commands.add(this.activity.buildCcaCommand(frequency));
            }
        } else {
            // Only reached for spinner positions other than 0; an empty field returns early, so
            // nothing is queued and the state list is left as it was.
            String text = ((EditText) this.activity.channelView.findViewById(R.id.editText_Name)).getText().toString();
            if (text.isEmpty()) {
                return;
            }

            double frequency = GeoUtils.parseDoubleSafe(text);
            commands.add(this.activity.buildCcaCommand(frequency));
        }

        // The queue is set and started even when the configured frequency array is empty, in which
        // case the list holds no commands.
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        // Clearing the backing list and then notifying stateAdapter is what empties the shown
        // list; the notify call keeps the view in step with the data.
        this.activity.stateItems.clear();
        this.activity.stateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
