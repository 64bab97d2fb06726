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

/**
 * Reads layers straight from the LayerManager singleton. Callers must notify the adapter after
 * they change the manager.
 */
public class LayerListAdapter extends BaseAdapter implements View.OnClickListener {
	public interface ItemButtonClickListener {
		void onItemButtonClick(int position, View sender);
	}

	private Context context = null;
	private ItemButtonClickListener listener = null;
	/**
	 * -1 means no row is highlighted.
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
		// Ids are positions, so they change when layers move or are removed.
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
		ViewHolder view = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_bg_layer_list_item, parent, false);
			view = new ViewHolder();
			view.displayButton = (ImageButton) convertView.findViewById(R.id.img_button_display);
			view.lockButton = (ImageButton) convertView.findViewById(R.id.img_button_lock);
			view.nameText = (TextView) convertView.findViewById(R.id.text_layer_name);
			view.styleButton = (ImageButton) convertView.findViewById(R.id.img_button_style);
			view.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_cad_layer_item_content);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		BaseLayer item = (BaseLayer) getItem(position);
		if (item.display) {
			view.displayButton.setImageResource(R.drawable.icon_cad_layer_display);
		} else {
			view.displayButton.setImageResource(R.drawable.icon_cad_layer_hide);
		}

		// layerSelect true means the layer is selectable, so the unlocked icon is shown.
		if (item.layerSelect){
			view.lockButton.setImageResource(R.drawable.icon_cad_layer_unlock);
		}else{
			view.lockButton.setImageResource(R.drawable.icon_cad_layer_lock);
		}

		view.nameText.setText(item.getName());
		view.styleButton.setBackgroundColor(item.fillColor);

		if (selectedPosition == position) {
			view.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.highlight));
		} else {
			view.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.application_main_color));
		}

		// The position is re-tagged on every bind, because a recycled row may now show a different
		// position.
		view.displayButton.setTag(position);
		view.displayButton.setOnClickListener(this);
		view.lockButton.setTag(position);
		view.lockButton.setOnClickListener(this);
		view.styleButton.setTag(position);
		view.styleButton.setOnClickListener(this);
		view.nameText.setTag(position);
		view.nameText.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Unboxes the Integer position tag set in getView.
		int position = (int) view.getTag();
		switch (view.getId()) {
		// Tapping the name of the highlighted row clears the highlight. Tapping any other name
		// moves it there.
		case R.id.text_layer_name:
			if (selectedPosition == position) {
				selectedPosition = -1;
			} else {
				selectedPosition = position;
			}
			notifyDataSetChanged();
			break;
		default:
			if (listener != null) {
				listener.onItemButtonClick(position, view);
			}
			break;
		}
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
}
