/*
 * Fragment that lists the drawing's CAD layers and lets the user activate, lock, hide, recolor,
 * rename and delete them. Taps on a row arrive through onItemClicked. Tapping a layer name opens
 * GeoInputActivity as an option list under request 1112, and onActivityResult maps the chosen
 * entry to rename, delete, multi-select or delete-all. Rename starts the input screen with the
 * layer index itself as the request code, so the result handler treats any code other than 1112 as
 * a layer index. showLayerOptions must run first, because it stores the selectedIndex and
 * editingName that the follow-up dialogs use.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.ColorPickerDialog;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadLayer;
import com.pellatec.cad.activity.LayerListAdapter;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class CadLayerSettingFragment extends Fragment implements LayerListAdapter.OnLayerActionListener, View.OnClickListener, ColorPickerDialog.OnColorSelectedListener {
	LayerListAdapter adapter = null;
	private View addLayout = null, deleteLayout = null;
	/**
	 * Index of the layer whose option list was opened last, or -1 before any. It serves as the
	 * rename request code and as the start position for multi-selection.
	 */
	int selectedIndex = -1;
	/**
	 * Layer name captured when the option list opened; it is sent to the rename input as
	 * SelectedValue.
	 */
	private String editingName = "";
	
	public CadLayerSettingFragment() {
	}
	
	private void showDeleteAllDialog(){
		// With no layers there is nothing to delete, so no confirmation dialog is shown.
		if(CadDrawing.getInstance().getLayerCount() <= 0)
			return;
		GeoDialogHelper dlg = new GeoDialogHelper(getContext(),
				R.string.button_delete, R.string.toast_cad_delete_all_layer_ask,
				R.string.button_delete, R.string.button_cancel);
		dlg.setCallback(new DeleteAllLayersListener(this));
		dlg.show2();
	}
	
	private void showDeleteLayerDialog(){
		GeoDialogHelper dlg = new GeoDialogHelper(getContext(),
				R.string.button_delete, R.string.toast_cad_delete_layer_ask,
				R.string.button_delete, R.string.button_cancel);
		dlg.setCallback(new CadLayerDeleteListener(this));
		dlg.show2();
	}
	
	private void startCreateLayer(){
		Intent intent = new Intent();
		intent.setClass(getContext(), CreateCadLayerActivity.class);
		// Request 1111 only triggers a list refresh in onActivityResult, whatever result the
		// creation screen returns.
		startActivityForResult(intent, 1111);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 998 with a non-null inputValue is acted on here; every other result
		// skips to the 1111 refresh check below.
		if(resultCode == 998 && data != null){
			String newLayerName = data.getStringExtra("inputValue");
			if(newLayerName != null){
				if(requestCode == 1112){
					// The returned selectedIndex is the position picked among the four entries
					// built in showLayerOptions: 0 rename, 1 delete, 2 multi-delete, 3 delete all.
					int actionResult = data.getIntExtra("selectedIndex", -1);
					if(actionResult == 0){
						showRenameDialog();
						adapter.setHighlight(-1);
					}else if(actionResult == 1){
						showDeleteLayerDialog();
					}
					else if(actionResult == 2){
						// Hands the layer whose options were opened to the adapter's selection
						// mode.
						adapter.enterSelectionMode(selectedIndex);
					}
					else if(actionResult == 3){
						showDeleteAllDialog();
					}
				}else{
					// any other request code is the index of the layer being renamed
					CadLayer layer = CadDrawing.getInstance().getLayer(requestCode);
					// Depends on the request code being a valid layer index, as set by
					// showRenameDialog.
					layer.setName(newLayerName);
					CadDrawing.getInstance().updateLayer(layer);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Runs regardless of the result code, so the list refreshes even when layer creation was
		// cancelled.
		if(requestCode == 1111){
			adapter.notifyDataSetChanged();
		}
	}
	
	private void deleteSelectedLayers(){
		int[] selections = adapter.getSelectedPositions();
		// With nothing selected, the screen leaves multi-delete mode without asking for
		// confirmation.
		if(selections.length == 0){
			adapter.clearSelection();
			setMultiDeleteMode(false);
			return;
		}
		GeoDialogHelper dlg = new GeoDialogHelper(getContext(),
				R.string.button_delete, R.string.dialog_message_delete_select_items,
				R.string.button_delete, R.string.button_cancel);
		dlg.setCancelable(false);
		// The selected positions are captured now and passed to the confirmation callback.
		dlg.setCallback(new DeleteSelectedLayersListener(this, selections));
		dlg.show2();
	}
	
	private void showRenameDialog(){
		Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.title_layer_name));
		intent.putExtra("mode", 0);
		intent.putExtra("SelectedValue", editingName);
		intent.setClass(getContext(), GeoInputActivity.class);
		// The layer index doubles as the request code; onActivityResult's non-1112 branch reads it
		// back to find the layer to rename.
		startActivityForResult(intent, selectedIndex);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_cad_layer_add:
			startCreateLayer();
			break;
		case R.id.button_ufo_back:
			// Back closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.button_multi_delete_cancel:
			adapter.clearSelection();
			setMultiDeleteMode(false);
			break;
		case R.id.button_multi_delete:
			deleteSelectedLayers();
			break;
		default:
			break;
		}
	}

	/**
	 * A new adapter is built each time the view is created, and all four buttons route to onClick.
	 * addLayout and deleteLayout are the two bars that setMultiDeleteMode swaps.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View templateView = inflater.inflate(R.layout.layout_cad_layer_setting_fragment , container, false);
		adapter = new LayerListAdapter(getContext());
		adapter.setListener(this);
		ListView listLayer = (ListView)templateView.findViewById(R.id.list_layer);
		listLayer.setAdapter(adapter);
		templateView.findViewById(R.id.button_cad_layer_add).setOnClickListener(this);
		templateView.findViewById(R.id.button_multi_delete).setOnClickListener(this);
		templateView.findViewById(R.id.button_multi_delete_cancel).setOnClickListener(this);
		templateView.findViewById(R.id.button_ufo_back).setOnClickListener(this);
		addLayout = templateView.findViewById(R.id.layout_add_layer);
		deleteLayout = templateView.findViewById(R.id.layout_delete_layer);
		
		return templateView;
	}

	/**
	 * Dispatches on the id of the child view tapped in a layer row. The lock and display cases
	 * read the layer's current flag from the shared CadDrawing and write back its inverse.
	 */
	@Override
	public void onItemClicked(int index, View button) {
		switch (button.getId()) {
		case R.id.img_button_activate:
			CadDrawing.getInstance().selectLayer(index);
			break;
		case R.id.img_button_lock:{
			boolean selectable = CadDrawing.getInstance().getLayer(index).isSelectable();
			CadDrawing.getInstance().getLayer(index).setSelectable(!selectable);
			break;
		}
		case R.id.img_button_display:{
			boolean layerVisible = CadDrawing.getInstance().getLayer(index).isVisible();
			CadDrawing.getInstance().getLayer(index).setVisible(!layerVisible);
			break;
		}
		case R.id.img_button_style:
			// The layer index is passed as the dialog's data tag, so onColorSelected knows which
			// layer to recolor.
			ColorPickerDialog colorDialog = new ColorPickerDialog(getContext(), Color.BLACK, this, index);
			colorDialog.show();
			break;
		case R.id.text_layer_name:
			// The tapped view is the name TextView, so its current text becomes the name to edit.
			String lastName = ((TextView)button).getText().toString();
			showLayerOptions(index, lastName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectionStarted(int firstSelectedIndex) {
		setMultiDeleteMode(true);
	}
	
	/**
	 * The delete bar is visible only in multi-delete mode and the add bar only outside it.
	 */
	void setMultiDeleteMode(boolean enabled){
		deleteLayout.setVisibility(enabled ? View.VISIBLE: View.GONE);
		addLayout.setVisibility(enabled ? View.GONE: View.VISIBLE);
	}
	
	private void showLayerOptions(int layerIndex, String currentName){
		// Stored for the follow-up actions chosen from the option list.
		selectedIndex = layerIndex;
		editingName = currentName;
		
        // The order of these entries must match the indices 0 to 3 handled in onActivityResult.
        final ArrayList<String> valueList = new ArrayList<String>();
        valueList.add(getString(R.string.label_rename));
        valueList.add(getString(R.string.button_delete));
        valueList.add(getString(R.string.button_multi_delete));
        valueList.add(getString(R.string.button_delete_all));

        Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.button_option));
		intent.putExtra("mode", 2);
		intent.putStringArrayListExtra("valueList", valueList);
		intent.setClass(getContext(), GeoInputActivity.class);
		// Request code 1112 marks the result as coming from this option list.
		startActivityForResult(intent, 1112);
	}
	
	@Override
	public void onColorSelected(int newColor, int dataTag) {
		// dataTag is the layer index given when the picker was opened.
		CadLayer layer = CadDrawing.getInstance().getLayer(dataTag);
		layer.setColor(newColor);
		// The changed layer is written back to the drawing before the list refreshes.
		CadDrawing.getInstance().updateLayer(layer);
		adapter.notifyDataSetChanged();
	}
	
	void showToast(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
