/*
 * Feeds DisplayItem rows to an Android list view, inflating each row from layoutId. The label goes
 * into the view with viewIds[0] and the value into viewIds[1]. The row at selectedPosition is
 * drawn in black and the rest in white.
 */
package app.gnss.command;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DisplayItemAdapter extends BaseAdapter{

	Context context;
	String [] columnNames;
	ArrayList<DisplayItem> items;
	int[] viewIds;
	int layoutId;
	LayoutInflater inflater;
	private int selectedPosition = -1;
	
	public DisplayItemAdapter(Context ctx, ArrayList<DisplayItem> items, int layoutId, String[] dataColumns, int[] viewIds) {
		this.context = ctx;
		this.items = items;
		this.layoutId = layoutId;
		this.columnNames = dataColumns;
		this.viewIds = viewIds;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * -1, the default, selects no row; notifyDataSetChanged makes the list redraw so the colours
	 * follow.
	 */
	public void setSelectedPosition(int pos) {  
		selectedPosition = pos;  
	    // inform the view of this change  
	    notifyDataSetChanged();  
	}
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				convertView = this.inflater.inflate(this.layoutId, null);
			}
			
			TextView tvLabel;
			TextView tvValue;
			tvLabel = (TextView)convertView.findViewById(viewIds[0]);
			tvValue = (TextView)convertView.findViewById(viewIds[1]);
			
			DisplayItem item = items.get(position);
			tvLabel.setText(item.label);
			tvValue.setText(item.value);
			// Both colours are set on every call because a recycled convertView keeps whatever
			// colour its previous row had.
			if (selectedPosition == position ) {
				tvLabel.setTextColor(Color.BLACK);
				tvValue.setTextColor(Color.BLACK);
			}else {
				tvLabel.setTextColor(Color.WHITE);
				tvValue.setTextColor(Color.WHITE);
			}
		} catch (Exception e) {
			// A failure, such as an id missing from the layout, is logged and the view is returned
			// as far as it was filled.
			e.printStackTrace();
		}
		
		return convertView;
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}
}
