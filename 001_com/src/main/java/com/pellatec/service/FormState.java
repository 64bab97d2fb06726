/*
 * Holds saved text for one owner, keyed by view id, with one entry per id that later saves
 * overwrite. Text views store their text. Spinners store selected|id|label|id|label... and are
 * rebuilt from that string.
 */
package com.pellatec.service;

import android.widget.TextView;

import com.pellatec.base.widget.GeoDropDownSpinner;

import java.util.ArrayList;

public class FormState {
    private String ownerName = "";

    private class ViewValue {
        int viewId;
        String text;
        boolean changed = false;
    }

    private ArrayList<ViewValue> values = new ArrayList<ViewValue>();

    public void setOwnerName(String name) {
        ownerName = name;
    }
    public String getOwnerName() {
        return ownerName;
    }
    public void saveTextView(TextView view) {
        if(view != null) {
            putValue(view.getId(), view.getText().toString());
        }
    }
    public void restoreTextView(TextView view) {
        if(view != null) {
            // With nothing saved for the id, the view is set to an empty string.
            view.setText(getValue(view.getId()));
        }
    }

    public void saveSpinner(GeoDropDownSpinner view) {
        if(view != null) {
            String key = view.getText() + "|" + view.getDetailValue();
            putValue(view.getId(), key);
        }
    }

    public void restoreSpinner(GeoDropDownSpinner view) {
         if(view != null) {
            String v = getValue(view.getId());
            String[] vs = v.split("\\|");
            // Needs an odd piece count of at least 3: the selected text plus whole id/label pairs.
            // For example, B|3|A|7|B rebuilds entries 3 A and 7 B and selects B. An empty saved
            // value gives one piece and leaves the spinner untouched.
            if(vs.length % 2 == 1 && vs.length >= 3) {
                view.clearItems();
                for(int i = 1; i + 1 < vs.length; i += 2) {
                    view.addItem(vs[i+1], Integer.valueOf(vs[i]));
                }
                view.selectByText(vs[0]);
            }
        }
    }

    private String getValue(int viewId) {
        for(ViewValue v : values) {
            if(v.viewId == viewId) {
                return v.text;
            }
        }
        return "";
    }

    /**
     * Updates the first entry with this id, or appends a new one if there is none.
     */
    private void putValue(int viewId, String value) {
        boolean found = false;
        for(ViewValue v : values) {
            if(v.viewId == viewId) {
                v.text = value;
                found = true;
                break;
            }
        }
        if(!found) {
            ViewValue v = new ViewValue();
            v.viewId = viewId;
            v.text = value;
            values.add(v);
        }
    }
}
