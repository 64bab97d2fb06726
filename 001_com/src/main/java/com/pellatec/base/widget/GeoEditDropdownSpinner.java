/*
 * Combines a free-text EditText with a GeoSpinner drop-down over parallel label and id lists.
 * Picking an entry copies its label into the text and notifies the listener with the root view,
 * label and id, except for the first selection callback, which is swallowed. Typed text never
 * keeps the '|' character. getSelectedId maps the current text back to an id only when it equals a
 * label exactly.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellatec.georadio.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GeoEditDropdownSpinner extends FrameLayout {
    private EditText editText;
    private GeoSpinner dropdown;
    private ArrayAdapter<String> adapter;
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * Stays true until the first onItemSelected, which a Spinner delivers for its initial
     * selection; that callback only clears the flag.
     */
    private boolean autoSelect = true;
    private OnValueSelectedListener itemListener = null;
    private boolean colorEnabled = false;
    /**
     * inflate a view and set the {@code adapter}
     */
    public GeoEditDropdownSpinner(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_geo_edit_dropdown_spinner, this);
        editText = (EditText)root.findViewById(R.id.layout_editable_spinner_edit);
        // Appends the pipe filter after any filters the EditText already has. inputFilter is a
        // field initializer, so it is set before this constructor body runs.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = inputFilter;
        editText.setFilters(filters);
        dropdown = (GeoSpinner)root.findViewById(R.id.layout_editable_spinner_spinner);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
                TextView tv = (TextView) v.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
                tv.setText(labels.get(position));
                // Highlighting of the selected row is off by default here.
                if(colorEnabled && position == dropdown.getSelectedItemPosition()) {
                    tv.setBackgroundColor(Color.YELLOW);
                }else {
                    tv.setBackgroundColor(Color.WHITE);
                }
                return v;
            }
        };
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if(autoSelect) {
                    autoSelect = false;
                }else {
                    // Later callbacks write the label into the edit text, then report it if the id
                    // list is long enough and a listener is set.
                    if(position < labels.size()) {
                        editText.setText(labels.get(position));
                    }
                    if(position < labels.size() && position < ids.size() && itemListener != null) {
                        itemListener.onValueSelected(root, labels.get(position), ids.get(position));
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    public GeoEditDropdownSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setColorEnable(boolean enabled) {
        colorEnabled = enabled;
    }
    public void setText(String t) {
        editText.setText(t);
    }
    /**
     * Applies only to the inner views; this frame's own enabled state is left as is.
     */
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        dropdown.setEnabled(enabled);
    }
    public String getText() {
        return editText.getText().toString();
    }
    /**
     * Matches the typed text case-sensitively against labels in adapter order. Text that matches
     * none, including edited text, gives -1.
     */
    public int getSelectedId() {
        int ret = -1;
        String item = editText.getText().toString();
        int count = dropdown.getAdapter().getCount();
        for(int i = 0; i < count; ++i){
            String v = dropdown.getAdapter().getItem(i).toString();
            if ( v.equals(item)) {
                ret = ids.get(i);
                break;
            }
        }
        return ret;
    }
    /**
     * Colours only the edit text, not the drop-down or this frame.
     */
    public void setBackgroundColor(int color) {
        editText.setBackgroundColor(color);
    }
    public void setInputType(int type) {
        editText.setInputType(type);
    }
    public interface OnValueSelectedListener {
        void onValueSelected(View v, String label, int id);
    }
    private InputFilter inputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source,int start,int end,
                                   Spanned dest, int dstart,int dend) {
            // Returning null keeps the input as typed. When the input contains a pipe, the
            // returned text drops every pipe, e.g. pasting a|b inserts ab.
            StringBuilder sb = null;
            if(source.toString().contains("|")) {
                sb = new StringBuilder();
                for(int i = start; i < end; i++){
                    if(source.charAt(i) != '|' ) {
                        sb.append(source.charAt(i));
                    }
                }
            }
            return sb;
        }};
}
