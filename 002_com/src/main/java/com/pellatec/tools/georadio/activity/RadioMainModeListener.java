/*
 * Reacts to the receive-mode option by setting the same mode number on ConnectionManager. It also
 * locks or unlocks the second selector that it holds.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.tools.comm.link.ConnectionManager;

class RadioMainModeListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RadioMainActivity activity;
    final GeoTextViewLayoutSelect select;

    RadioMainModeListener(RadioMainActivity activity, GeoTextViewLayoutSelect select) {
        this.activity = activity;
        this.select = select;
    }

    @Override
    public void onOptionSelected(View view, String text, int id) {
        // Option 0 unlocks the selector and sets receive mode 0. Any other id forces the selector
        // to item 1 and disables it, so the selector cannot move away from item 1 while receive
        // mode 1 is active.
        if (id == 0) {
            select.setEnabled(true);
            ConnectionManager.getInstance().setReceiveMode(0);
        } else {
            select.selectById(1);
            select.setEnabled(false);
            ConnectionManager.getInstance().setReceiveMode(1);
        }
    }
}
