/*
 * ArrayAdapter of strings for the data link state list that also keeps a reference to its owning
 * DataLinkStateActivity.
 */
package com.pellatec.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class DataLinkStateAdapter extends ArrayAdapter<String> {
    final DataLinkStateActivity activity;

    DataLinkStateAdapter(DataLinkStateActivity owner, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.activity = owner;
    }
}
