/*
 * A ListView that owns a TextListAdapter and passes data, clearing and selection calls straight to
 * it. Each constructor runs init, which creates the adapter if needed, installs it together with a
 * ListItemClickListener, and empties it.
 */
package com.pellatec.device.activity.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class GeoConnectListView extends ListView {
    /**
     * Every public method dereferences this field, so each one relies on init having run from a
     * constructor.
     */
    com.pellatec.base.custom.TextListAdapter adapter = null;
    public GeoConnectListView(Context context) {
        super(context);
        init(context);
    }

    public GeoConnectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GeoConnectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void clear() {
        adapter.clear();
    }

    public void setData(ArrayList<String> labels, ArrayList<String> values) {
        adapter.setData(labels, values);
    }

    public int getSelected() {
        return adapter.getSelectedPosition();
    }

    public String getSelectedLabel() {
        return adapter.getSelectedLabel();
    }

    public String getSelectedValue() {
        return adapter.getSelectedValue();
    }

    public void setSelected(int value) {
        adapter.setSelectedPosition(value);
    }

    public void setValueList(ArrayList<String> ssids) {
        adapter.setValues(ssids);
    }

    private void init(Context context) {
        // The null check keeps an existing adapter if init runs more than once, and clear then
        // empties it.
        if (adapter == null) {
            adapter = new com.pellatec.base.custom.TextListAdapter(context);
        }
        setAdapter(adapter);
        setOnItemClickListener(new ListItemClickListener(this));
        adapter.clear();
    }
}
