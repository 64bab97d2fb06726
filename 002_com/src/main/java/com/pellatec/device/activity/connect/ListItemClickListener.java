/*
 * Toggles list selection on each tap: tapping the selected row clears the selection to -1, and
 * tapping any other row selects that row instead.
 */
package com.pellatec.device.activity.connect;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    ListItemClickListener(GeoConnectListView listView) {
        this.listView = listView;
    }

    final GeoConnectListView listView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView.getSelected() == position) {
            listView.setSelected(-1);
        } else {
            listView.setSelected(position);
        }
    }
}
