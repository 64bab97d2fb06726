/*
 * Combines an EditText with a GeoSpinner from a layout, so a value can be typed or picked from a
 * list of labels with paired integer ids. The edit field's text is the value. setText and
 * selectById keep the dropdown selection in step with it, and getSelectedId maps the text back to
 * an id by matching a label. Typed input passes through a PipeCharFilter. Selections made in the
 * dropdown are handled by an adapter and an item-listener helper that receive this instance.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class GeoEditDropdownSpinner extends FrameLayout {

    EditText editText;
    GeoSpinner dropdown;
    ArrayList<String> labels = new ArrayList<String>();;
    ArrayList<Integer> ids = new ArrayList<Integer>();;;
    boolean autoSelect = true;
    OnEditDropdownItemSelectedListener itemListener = null;
    private ArrayAdapter<String> adapter;
    boolean colorEnabled = true;

    public GeoEditDropdownSpinner(Context context) {
        this(context, null);
    }

    public GeoEditDropdownSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoEditDropdownSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_geo_edit_dropdown_spinner, this);
        editText = (EditText) view.findViewById(R.id.layout_editable_spinner_edit);
        // setFilters replaces any filters set in the layout. inputFilter is already assigned here,
        // because field initializers run before the constructor body.
        editText.setFilters(new InputFilter[]{inputFilter});
        dropdown = (GeoSpinner) view.findViewById(R.id.layout_editable_spinner_spinner);

        adapter = new GeoEditDropdownSpinnerAdapter(this, context, android.R.layout.simple_list_item_1, labels,
                context);
        dropdown.setAdapter(adapter);

        dropdown.setOnItemSelectedListener(new GeoEditDropdownSpinnerItemListener(this, view));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the edit field is colored; the frame keeps its own background.
        editText.setBackgroundColor(color);
    }

    @Override
    public void setEnabled(boolean value) {
        editText.setEnabled(value);
        dropdown.setEnabled(value);
        // Disabling also makes the frame unfocusable, and enabling does not restore that.
        if (!value) {
            this.setFocusable(false);
        }
    }

    public void setColorEnable(boolean bColor) {
        colorEnabled = bColor;
    }

    public void setText(String text) {
        if (colorEnabled) {
            // The selection is first set to -1, then replaced by the first label equal to the
            // text, if there is one.
            dropdown.setSelection(-1);
            int count = labels.size();
            for (int i = 0; i < count; ++i) {
                if (labels.get(i).equals(text)) {
                    dropdown.setSelection(i);
                    break;
                }
            }
        }
        // The text is written whether or not it matched a label, or colorEnabled is false.
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int value) {
        editText.setInputType(value);
    }

    public int getSelectedId() {
        int ret = -1;
        String strVal = editText.getText().toString();
        int count = dropdown.getAdapter().getCount();
        // Typed text that equals no label gives -1; with duplicate labels the first one's id is
        // returned.
        for (int i = 0; i < count; ++i) {
            if (dropdown.getAdapter().getItem(i).toString().equals(strVal)) {
                ret = ids.get(i);
                break;
            }
        }
        return ret;
    }

    public void setOnItemChosenListener(OnEditDropdownItemSelectedListener listener) {
        itemListener = listener;
    }

    public void addItem(String strValue) {
        if (strValue == null)
            return;
        // The id equals the current count, so ids are 0, 1, 2 in insertion order.
        ids.add(ids.size());
        labels.add(strValue);
        adapter.notifyDataSetChanged();
    }

    public boolean selectById(final int id) {
        boolean bRet = false;

        // Returns false when the parallel lists differ in size.
        if (ids.size() != labels.size())
            return false;
        int count = ids.size();
        for (int i = 0; i < count; ++i) {
            if (ids.get(i) == id) {
                // The edit text and dropdown are set together. An unknown id returns false and
                // leaves both unchanged.
                editText.setText(labels.get(i));
                dropdown.setSelection(i);
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    public interface OnEditDropdownItemSelectedListener {
        public void onItemChosen(View view, String itemString, int id);
    }

    private InputFilter inputFilter = new PipeCharFilter(this);

}
