/*
 * Shows a list of strings, either as single values or, when a labels list is set, as label and
 * value pairs using a second row layout. setValues and setData swap the backing lists and redraw.
 * The selected position is kept separately; its row is painted yellow and the others white. The
 * selection getters return -1 or an empty string when the stored index is past the end of the
 * values.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 文本列表适配器
 */
public class TextListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<String> labels = null;
    private ArrayList<String> values = new ArrayList<String>();
    private int selectedIndex = -1; //选中的条目

    public TextListAdapter(Context c) {
        context = c;
    }

    public void setSelectedPosition(int pos) {
        selectedIndex = pos;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        // Only the upper bound is checked: a selectedIndex of 5 with 3 values gives -1. The
        // default -1 passes through unchanged, so callers test for >= 0.
        if (selectedIndex >= values.size()) {
            return -1;
        }

        return selectedIndex;
    }

    public String getSelectedLabel() {
        // labels is indexed only when set, and it must then be at least as long as values.
        if ((getSelectedPosition() >= 0) && (labels != null)) {
            return labels.get(selectedIndex);
        }

        return "";
    }

    public String getSelectedValue() {
        if (getSelectedPosition() >= 0) {
            return values.get(selectedIndex);
        }

        return "";
    }

    @Override
    public int getCount() {
        if (values == null) {
            return 0;
        }
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types keep recycled rows from the single layout from being reused for the double
     * layout, and the reverse. getItemViewType returns 1 whenever labels is set.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (labels == null) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while filling the row is printed, and the row is returned as far as it
        // got.
        try {
            if (null == convertView) {
                LayoutInflater vi = LayoutInflater.from(context);
                if (labels == null) {
                    convertView = vi.inflate(R.layout.layout_listview_item, null);
                } else {
                    convertView = vi.inflate(R.layout.layout_listview_item_double, null);
                }
            }

            TextView label = (TextView) convertView.findViewById(R.id.textView_Label);
            TextView value = (TextView) convertView.findViewById(R.id.textView_Value);
            // The single layout may lack a label view, so the label is set only when both that
            // view and labels exist.
            if (label != null && labels != null) {
                label.setText(labels.get(position));
            }
            value.setText(values.get(position));

            if (selectedIndex == position) {
                convertView.setBackgroundColor(Color.YELLOW);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Clears the backing lists in place, which also empties any lists the caller passed in.
     */
    public void clear() {
        if (labels != null) {
            labels.clear();
        }
        values.clear();
        this.notifyDataSetChanged();
    }

    public void setValues(ArrayList<String> v) {
        // Dropping labels switches every row to the single layout.
        labels = null;
        values = v;
        this.notifyDataSetChanged();
    }

    public void setData(ArrayList<String> l, ArrayList<String> v) {
        labels = l;
        values = v;
        this.notifyDataSetChanged();
    }
}
