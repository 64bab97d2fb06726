/*
 * Lists LayerManager's layers, reading count and items from it on every call so the list mirrors
 * its current state, and keeps one selected row. A click on a row's name toggles that row as the
 * selection. Clicks on the display, lock and style buttons go to the ItemButtonClickListener with
 * the row's position.
 */
package com.pellatec.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.ufopad.R;

public class LayerListAdapter extends BaseAdapter implements View.OnClickListener {
	public interface ItemButtonClickListener {
		void onItemButtonClick(int position, View sender);
	}

	private Context context = null;
	private ItemButtonClickListener listener = null;
	/**
	 * -1 means no row is selected, and BgLayerFragment reads this to pick the layer its toolbar
	 * acts on.
	 */
	private int selectedPosition = -1;

	public void setItemButtonClickListener(ItemButtonClickListener l) {
		listener = l;
	}

	public LayerListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return LayerManager.getInstance().getLayerCount();
	}

	@Override
	public Object getItem(int position) {
		return LayerManager.getInstance().getLayer(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, since layers are addressed by index in LayerManager.
		return position;
	}

	private class ViewHolder {
		ImageButton displayButton;
		ImageButton lockButton;
		TextView nameText;
		ImageButton styleButton;
		LinearLayout contentLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_bg_layer_list_item, parent, false);
			holder = new ViewHolder();
			holder.displayButton = (ImageButton) convertView.findViewById(R.id.img_button_display);
			holder.lockButton = (ImageButton) convertView.findViewById(R.id.img_button_lock);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_layer_name);
			holder.styleButton = (ImageButton) convertView.findViewById(R.id.img_button_style);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_cad_layer_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseLayer item = (BaseLayer) getItem(position);
		if (item.display) {
			holder.displayButton.setImageResource(R.drawable.icon_cad_layer_display);
		} else {
			holder.displayButton.setImageResource(R.drawable.icon_cad_layer_hide);
		}

		// layerSelect true means the layer can be selected, shown as unlocked.
		if (item.layerSelect){
			holder.lockButton.setImageResource(R.drawable.icon_cad_layer_unlock);
		}else{
			holder.lockButton.setImageResource(R.drawable.icon_cad_layer_lock);
		}

		holder.nameText.setText(item.getName());
		holder.styleButton.setBackgroundColor(item.fillColor);

		if (selectedPosition == position) {
			holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.highlight));
		} else {
			holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.application_main_color));
		}

		// Positions are re-tagged on every bind because a recycled view may now show a different
		// row, and onClick reads them back.
		holder.displayButton.setTag(position);
		holder.displayButton.setOnClickListener(this);
		holder.lockButton.setTag(position);
		holder.lockButton.setOnClickListener(this);
		holder.styleButton.setTag(position);
		holder.styleButton.setOnClickListener(this);
		holder.nameText.setTag(position);
		holder.nameText.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Each view given this listener carries an Integer position tag from getView, so the cast
		// holds.
		int position = (int) view.getTag();
		switch (view.getId()) {
		case R.id.text_layer_name:
			if (selectedPosition == position) {
				selectedPosition = -1;
			} else {
				selectedPosition = position;
			}
			notifyDataSetChanged();
			break;
		// The display, lock and style buttons come here, and with no listener set the clicks are
		// ignored.
		default:
			if (listener != null) {
				listener.onItemButtonClick(position, view);
			}
			break;
		}
	}

	/**
	 * Also redraws so the highlight follows at once, and -1 clears it.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
}
