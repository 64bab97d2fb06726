/*
 * Handles taps on the activity's format list by toggling the adapter's single selection. Tapping a
 * new row selects it, and tapping the row already selected clears it by storing -1.
 */
package com.pellatec.project.format;

import android.view.View;
import android.widget.AdapterView;

class FormatItemClickListener implements AdapterView.OnItemClickListener {
    final UserCustomFileFormatActivity activity;

    FormatItemClickListener(UserCustomFileFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 再次点击已选中的项时取消选中
        if (this.activity.listAdapter.getSelectedPosition() == position) {
            this.activity.listAdapter.setSelectedPosition(-1);
        } else {
            this.activity.listAdapter.setSelectedPosition(position);
        }
    }
}
