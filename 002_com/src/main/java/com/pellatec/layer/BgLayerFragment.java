/*
 * Lists the background layers kept by LayerManager and lets the user add, delete, edit, reorder,
 * show or hide, lock and colour them. The adapter reads LayerManager directly and owns the
 * selected row, which the toolbar actions read. The file picker, the editor and the option list
 * answer through onActivityResult under request codes 1, 2 and 3. Every path that changes
 * LayerManager then refreshes the adapter.
 */
package com.pellatec.layer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatec.base.ColorPickerDialog;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class BgLayerFragment extends Fragment implements View.OnClickListener, LayerListAdapter.ItemButtonClickListener, ColorPickerDialog.OnColorSelectedListener {
	LayerListAdapter layerAdapter = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_ufo_back:
			this.getActivity().finish();
			break;
		case R.id.button_Add :
			addLayer();
			break;
		case R.id.button_Delete:
			showDeleteConfirm();
			break;
		// The chosen index returns under request code 3 and follows the order the strings are
		// added here: 0 edit, 1 move up, 2 move down.
		case R.id.button_more:
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> list = new ArrayList<String>();
			list.add(getString(R.string.button_edit));
			list.add(getString(R.string.button_move_up));
			list.add(getString(R.string.button_move_down));
			intent.putStringArrayListExtra("valueList", list);
			intent.setClass(getContext(), GeoInputActivity.class);
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_bg_layer_setting_fragment, container, false);
		layerAdapter = new LayerListAdapter(getContext());
		layerAdapter.setItemButtonClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.list_layer);
		listView.setAdapter(layerAdapter);
		view.findViewById(R.id.button_Add).setOnClickListener(this);
		view.findViewById(R.id.button_Delete).setOnClickListener(this);
		view.findViewById(R.id.button_ufo_back).setOnClickListener(this);
		view.findViewById(R.id.button_more).setOnClickListener(this);
		return view;
	}

	private void moveLayerDown(int index) {
		if (index < 0) {
			this.showToast(getString(R.string.toast_select_item_edit));
			return;
		}

		LayerManager.getInstance().moveDown(index);

		// After a move the old index points at a different layer, so the selection is cleared.
		layerAdapter.setSelectedPosition(-1);
		layerAdapter.notifyDataSetChanged();
	}

	private void addLayer() {
		Intent intent = new Intent(getContext(), FileSelectActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		// The two entries go to the picker as FileFormatList, but onActivityResult still decides
		// the layer type from the returned file's extension.
		list.add(StringFormatter.format("%s(*.dxf,*.dwg)", getString(R.string.label_format_name_cad)));
		list.add(StringFormatter.format("%s(*.shp)", getString(R.string.label_format_name_shp)));
		intent.putExtra("RootPath", ProjectManager.getInstance().getMapDir());
		intent.putStringArrayListExtra("FileFormatList", list);
		startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {
			if (intent == null) {
				return;
			}
			// The picker returns the chosen path in RootPath, and only result code 998 leads to a
			// new layer.
			String pathName = intent.getStringExtra("RootPath");
			if (resultCode == 998) {
				BaseLayer layer = null;

				// The lower-cased path serves both the extension test and the layer name, so names
				// come out in lower case. Any other extension returns without adding a layer.
				String nameInfo = pathName.toLowerCase();
				if (nameInfo.endsWith(".dxf") || nameInfo.endsWith(".dwg")) {
					layer = new DxfLayer();
				} else if (nameInfo.endsWith(".shp")) {
					layer = new ShpLayerItem();
				} else {
					return;
				}

				layer.pathFileName = pathName;
				layer.display = true;

				// The name runs from after the last slash up to the first dot, for example
				// /maps/Site.A.dxf gives site.a.dxf and then site. The extension check guarantees
				// the dot.
				layer.name = nameInfo.substring(nameInfo.lastIndexOf("/") + 1);
				layer.name = layer.name.substring(0, layer.name.indexOf("."));
				// New layers are appended, so the count minus one is the one just added, and its
				// editor opens straight away.
				if (LayerManager.getInstance().addLayer(layer)) {
					openLayerEditor(LayerManager.getInstance().getLayerCount() - 1);
				} else {
					this.showToast(getString(R.string.toast_input_file_failed));
				}

				layerAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 2) {// 编辑图层
			// The editor sets 100 only after it has saved, and other results leave the list as it
			// is.
			if (resultCode == 100) {
				layerAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3) {
			if (intent == null) {
				return;
			}
			// A missing extra gives -1, which matches no case.
			int selectedIndex = intent.getIntExtra("selectedIndex", -1);
			switch (selectedIndex) {
			case 0:
				// Each helper shows a toast and stops when the selected position is -1.
				openLayerEditor(layerAdapter.getSelectedPosition());
				break;
			case 1:
				moveLayerUp(layerAdapter.getSelectedPosition());
				break;
			case 2:
				moveLayerDown(layerAdapter.getSelectedPosition());
				break;
			}
		}
	}

	private void moveLayerUp(int index) {
		if (index < 0) {
			this.showToast(getString(R.string.toast_select_item_edit));
			return;
		}

		LayerManager.getInstance().moveUp(index);

		layerAdapter.setSelectedPosition(-1);
		layerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemButtonClick(int position, View view) {
		switch (view.getId()) {
		case R.id.img_button_display:
			// The flag is flipped on the shared layer object and the whole configuration is saved
			// at once.
			boolean display = LayerManager.getInstance().getLayer(position).display;
			LayerManager.getInstance().getLayer(position).display = !display;
			LayerManager.getInstance().saveConfig();
			break;
		case R.id.img_button_lock:
			boolean select = LayerManager.getInstance().getLayer(position).layerSelect;
			LayerManager.getInstance().getLayer(position).layerSelect = !select;
			LayerManager.getInstance().saveConfig();
			break;
		case R.id.img_button_style:
			// The colour returns through onColorSelected, with this position passed back as its
			// index.
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this.getContext(), Color.BLACK, this, position);
			colorPickerDialog.show();
		default:
			break;
		}
		// Runs after every button, so the icons redraw from LayerManager's current flags.
		layerAdapter.notifyDataSetInvalidated();
	}

	private void showDeleteConfirm() {
		int position = layerAdapter.getSelectedPosition();
		if (position < 0) {
			this.showToast(getString(R.string.toast_select_item_delete));
			return;
		}

		GeoDialogHelper dialog = new GeoDialogHelper(getContext(), R.string.dialog_prompt, R.string.dialog_message_delete_coor_point,
				R.string.button_ok, R.string.button_cancel);
		// The position is captured now, so the listener deletes the row that was selected when the
		// dialog opened.
		dialog.setCallback(new DeleteLayerDialogListener(this, position));
		dialog.show2();
	}

	private void openLayerEditor(int index) {
		if (index < 0) {
			this.showToast(getString(R.string.toast_select_item_edit));
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("Index", index);
		intent.setClass(getContext(), EditLayersConfigActivity.class);
		startActivityForResult(intent, 2);
	}

	private void showToast(String string) {
		Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onColorSelected(int color, int index) {
		LayerManager.getInstance().getLayer(index).fillColor = color;
		LayerManager.getInstance().saveConfig();
		layerAdapter.notifyDataSetChanged();
	}
}
