/*
 * Applies a tapped row of the cloud coordinate datum list: the row's string becomes the datum of
 * the shared GeoConvertClient, then the adapter is told which position to mark as selected.
 */
package com.pellatec.setting.coordsystem;

import android.view.View;
import android.widget.AdapterView;

import com.pellatec.project.GeoConvertClient;

import java.util.List;

class CloudCoordItemClickListener implements AdapterView.OnItemClickListener
{
    final CloudCoordActivity activity;
    final List items;
    final CloudCoordActivity.DatumListAdapter callback;
    
    CloudCoordItemClickListener(final CloudCoordActivity c, final List l, final CloudCoordActivity.DatumListAdapter ca)
    {
        this.activity = c;
        this.items = l;
        this.callback = ca;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes items directly, so items must hold Strings in the same order as the
        // rows shown.
        String s = (String) this.items.get(position);
        GeoConvertClient.getInstance().setDatum(s);
        this.callback.setSelected(position);
    }
}
