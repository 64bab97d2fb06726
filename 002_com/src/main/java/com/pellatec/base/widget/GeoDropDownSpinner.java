/*
 * Wraps a Spinner inflated from a layout and keeps two parallel lists: display labels and integer
 * ids, paired by index. The adapter is built over the labels list, and every mutation ends with
 * notifyDataSetChanged so the spinner refreshes. An item can be selected by id, and getSelectedId
 * maps the selected label text back to its id. The items can also be written out as pipe-separated
 * text. The adapter and item-listener helpers receive this instance, alongside the package-visible
 * listener and color fields.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class GeoDropDownSpinner extends FrameLayout {

    /**
     * labels[i] and ids[i] describe the same item; every add method appends to both.
     */
    ArrayList<String> labels = new ArrayList<String>();
    ArrayList<Integer> ids = new ArrayList<Integer>();

    Spinner spinner;
    OnDropDownItemSelectedListener itemListener = null;
    private ArrayAdapter<String> adapter;
    boolean colorEnabled = true;

    public GeoDropDownSpinner(Context context) {
        this(context, null);
    }

    public GeoDropDownSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoDropDownSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_geo_dropdown_spinner, this);
        spinner = (Spinner) view.findViewById(R.id.spinner_drop_down);
        adapter = new GeoDropDownSpinnerAdapter(this, context, android.R.layout.simple_spinner_dropdown_item, labels,
                context);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new GeoDropDownSpinnerItemListener(this, view));
    }

    public void clearItems() {
        ids.clear();
        labels.clear();
        adapter.notifyDataSetChanged();
    }

    public void addItem(String str, int id) {
        if (str == null)
            return;
        ids.add(id);
        labels.add(str);
        adapter.notifyDataSetChanged();
    }

    public void addItem(String str) {
        if (str == null)
            return;
        // The automatic id equals the current count, for example 0, 1, 2 for the first three
        // items.
        ids.add(ids.size());
        labels.add(str);
        adapter.notifyDataSetChanged();
    }

    public void addItems(List<String> items) {
        if (items == null)
            return;
        // Ids continue from the last id, for example a last id of 5 gives the new items 6, 7 and
        // so on.
        int indx = 0;
        if (ids.size() > 0)
            indx = ids.get(ids.size() - 1) + 1;
        for (int i = 0; i < items.size(); ++i, ++indx) {
            ids.add(indx);
            labels.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }
    
    public String getText() {
        // There is no selected item when the list is empty, so an empty string is returned.
        if(spinner.getSelectedItem()==null)
            return "";
        return spinner.getSelectedItem().toString();
    }
    
    public String getDetailValue() {
        String ret = "";
        int currSize = ids.size();    
        // Produces "id|label|id|label" with the trailing pipe removed, for example ids 3 and 4
        // with labels A and B give "3|A|4|B".
        for (int indx = 0; indx < currSize; ++indx) {
            ret += String.valueOf(ids.get(indx));
            ret += "|" + labels.get(indx);
            ret += "|";
        }
        return ret.length() >0 ? ret.substring(0,ret.length()-1) : ret;
    }
    
    public String getAllLabelString(){
        String ret = "";
        int currSize = labels.size();        
        // Labels A and B give "A|B"; an empty list gives "".
        for (int indx = 0; indx < currSize; ++indx) {
            ret += ""+labels.get(indx);
            ret += "|";
        }
        return ret.length() >0 ? ret.substring(0,ret.length()-1) : ret;
    }

    public int getSelectedId() {
        int ret = -1;
        String strVal = getText();
        int count = spinner.getAdapter().getCount();
        // Matches by label text, so with duplicate labels the first one's id is returned; -1 when
        // nothing matches.
        for (int indx = 0; indx < count; ++indx) {
            if (spinner.getAdapter().getItem(indx).toString().equals(strVal)) {
                ret = ids.get(indx);
                break;
            }
        }
        return ret;
    }

    public void setColorEnable(boolean bColor) {
        colorEnabled = bColor;
    }

    public boolean selectById(int id) {
        boolean bRet = false;

        int count = ids.size();
        for (int indx = 0; indx < count; ++indx) {
            // The Integer is unboxed against the int, so this compares values.
            if (ids.get(indx) == id) {
                spinner.setSelection(indx);
                bRet = true;
                break;
            }
        }
        // An unknown id falls back to the first item and still returns true; false only when the
        // list is empty.
        if (!bRet)
            if (ids.size() > 0) {
                spinner.setSelection(0);
                bRet = true;
            }
        return bRet;
    }

    @Override
    public void setEnabled(boolean value) {
        // Only the inner spinner changes state; the frame's own enabled state is not touched.
        spinner.setEnabled(value);
    }

    public void setOnItemChosenListener(OnDropDownItemSelectedListener listener) {
        itemListener = listener;
    }

    public interface OnDropDownItemSelectedListener {
        public void onItemChosen(View view, String itemString, int id);
    };
}
