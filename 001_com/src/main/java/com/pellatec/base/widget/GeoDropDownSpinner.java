/*
 * Wraps a Spinner whose entries come from two parallel lists: labels shown to the user and integer
 * ids kept alongside, which every add and clear changes together. Selecting an entry passes the
 * inflated root view, the label and its id to the registered listener. Selection can be driven by
 * label or by id. getDetailValue flattens all entries into one pipe-separated string.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.georadio.R;

import java.util.ArrayList;

public class GeoDropDownSpinner extends FrameLayout {
    private Spinner spinner;
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private OnValueSelectedListener itemListener = null;
    private boolean colorEnabled = true;
    /**
     * inflate a view and set the {@code adapter}
     */
    public GeoDropDownSpinner(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_geo_dropdown_spinner, this);
        spinner = (Spinner) root.findViewById(R.id.spinner_drop_down);
        // The adapter holds the labels list by reference rather than a copy, so later addItem and
        // clearItems calls show up after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, labels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
                TextView tv = (TextView) v.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
                tv.setText(labels.get(position));
                // Each drop-down row is inflated afresh. The row matching the spinner's current
                // selection is highlighted only when colour is enabled.
                if(colorEnabled && position == spinner.getSelectedItemPosition()) {
                    tv.setBackgroundColor(Color.YELLOW);
                }else {
                    tv.setBackgroundColor(Color.WHITE);
                }
                return v;
            }
        };
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Bounds are checked against both lists, and nothing is reported while no listener
                // is set.
                if(position < labels.size() && position < ids.size() && itemListener != null) {
                    itemListener.onValueSelected(root, labels.get(position), ids.get(position));
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        itemListener = listener;
    }
    public GeoDropDownSpinner(Context context) {
        this(context, null);
    }

    public GeoDropDownSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void setColorEnable(boolean enabled) {
        colorEnabled = enabled;
    }
    public void clearItems() {
        ids.clear();
        labels.clear();
        adapter.notifyDataSetChanged();
    }
    public void addItem(String label, int id) {
        if(label != null) {
            ids.add(id);
            labels.add(label);
            adapter.notifyDataSetChanged();
        }
    }
    public void addItem(String label) {
        if(label != null) {
            // The id is the entry's position, e.g. the third item added gets 2. Once explicit ids
            // have been used, this can repeat an existing id.
            ids.add(ids.size());
            labels.add(label);
            adapter.notifyDataSetChanged();
        }
    }
    public String getText() {
        return (spinner.getSelectedItem() == null) ? "" : spinner.getSelectedItem().toString();
    }
    public boolean selectByText(String label) {
        boolean ret = false;
        for(int i = 0; i < labels.size(); ++i) {
            // Matching ignores case and stops at the first hit. With no match but a non-empty
            // list, the first entry is selected, so false means only that the list is empty.
            if(label.equalsIgnoreCase(labels.get(i))) {
                spinner.setSelection(i);
                ret = true;
                break;
            }
        }
        if(ret == false && ids.size() > 0 ) {
            // default to select 0
            spinner.setSelection(0);
            ret = true;
        }
        return ret;
    }
    public int getSelectedId() {
        int ret = -1;
        String item = getText();
        // Finds the first entry whose label equals the shown text exactly, so duplicate labels
        // resolve to the first one's id. Returns -1 when no label matches.
        int count = spinner.getAdapter().getCount();
        for(int i = 0; i < count; ++i){
            String v = spinner.getAdapter().getItem(i).toString();
            if ( v.equals(item)) {
                ret = ids.get(i);
                break;
            }
        }
        return ret;
    }
    public boolean selectById(int id) {
        boolean ret = false;
        for(int i = 0; i < ids.size(); ++i) {
            if(ids.get(i).intValue() == id) {
                spinner.setSelection(i);
                ret = true;
                break;
            }
        }
        if(ret == false && ids.size() > 0 ) {
            // default to select 0
            spinner.setSelection(0);
            ret = true;
        }
        return ret;
    }
    public String getDetailValue() {
        String ret = "";
        int sz = ids.size();
        for(int i = 0; i < sz; ++i ) {
            // Builds id|label| pairs, e.g. ids 3 and 7 with labels A and B give 3|A|7|B once the
            // trailing pipe is cut.
            ret += "" + ids.get(i) + "|" + labels.get(i) + "|";
        }
        if(ret.length() > 0) {
            ret = ret.substring(0, ret.length()-1);
        }
        return ret;
    }
    @Override
    public void setEnabled(boolean enabled) {
        spinner.setEnabled(enabled);
    }
    public interface OnValueSelectedListener {
        void onValueSelected(View v, String label, int id);
    }
}
