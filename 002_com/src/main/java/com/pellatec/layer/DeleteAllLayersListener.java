/*
 * Empties CadDrawing of all layers when the user confirms, then reports success, clears the
 * highlight, refreshes the owner's list and saves. Layers go from the last index down, so every
 * index is still valid when its turn comes. The toast does not depend on removeLayerAt's result.
 */
package com.pellatec.layer;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

class DeleteAllLayersListener implements GeoDialogHelper.ButtonCallback {
	final CadLayerSettingFragment owner;

	DeleteAllLayersListener(CadLayerSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOk(View sender, DialogInterface dialog, int parameter) {
		int count = CadDrawing.getInstance().getLayerCount();
		for (int i = count - 1; i >= 0; --i) {
			CadDrawing.getInstance().removeLayerAt(i);
		}

		owner.showToast(owner.getString(R.string.toast_cad_layer_delete_succeed));

		owner.adapter.setHighlight(-1);
		owner.adapter.notifyDataSetChanged();
		CadDrawing.getInstance().saveToDatabase();
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int parameter) {

	}
}
