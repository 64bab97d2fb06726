/*
 * List adapter that shows values, optionally paired with labels, and paints the row at the
 * selected index yellow and all other rows white. The row count comes from values alone, so labels
 * must be at least as long once set. Setting the selection or the items triggers a redraw.
 */
package com.pellatec.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.georadio.R;

import java.util.ArrayList;

public class SelectableListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Null means single-text rows; non-null switches getView to the two-text row layout.
	 */
	private ArrayList<String> labels = null;
	private ArrayList<String> values = new ArrayList<String>();
	private int selectedIndex = -1;
	
	public SelectableListAdapter(Context ctx) {
		context = ctx;
	}
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}
	public int getSelectedIndex() {
		// Reports -1 when the stored index is past the end, e.g. index 4 after the items shrink to
		// 3.
		return (selectedIndex >= getCount()) ? -1 : selectedIndex;
	}
	public String getSelectedLabel() {
		return (getSelectedIndex() >= 0 && labels != null) ? labels.get(selectedIndex) : "";
	}
	public String getSelectedValue() {
		return (getSelectedIndex() >= 0) ? values.get(selectedIndex) : "";
	}
	public void setItems(ArrayList<String> array, ArrayList<String> vals) {
		labels = array;
		values = vals;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return (values == null) ? 0 : values.size();
	}
	@Override
	public Object getItem(int position) {
		return values.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
        try{  
            // The layout is chosen only when inflating, so a recycled convertView keeps whichever
            // layout it was built with.
            if(ret == null) {
            	LayoutInflater flator = LayoutInflater.from(context);
            	if(labels == null) {
            		ret = flator.inflate(R.layout.layout_listview_item, null);
            	}else {
            		ret = flator.inflate(R.layout.layout_listview_item_double, null);
            	}
            }
            TextView lbl = (TextView)ret.findViewById(R.id.textView_Label);
            TextView val = (TextView)ret.findViewById(R.id.textView_Value);
            
            if(lbl != null && labels != null) lbl.setText(labels.get(position));
            val.setText(values.get(position));
            if(selectedIndex == position) {
            	ret.setBackgroundColor(Color.YELLOW);
            }else {
            	ret.setBackgroundColor(Color.WHITE);
            }
        }catch(Exception e) {  
            e.printStackTrace();  
        }  		
		return ret;
	}

}
