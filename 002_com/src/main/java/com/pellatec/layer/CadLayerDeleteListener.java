/*
 * Deletes the layer selected in CadLayerSettingFragment from CadDrawing when the user confirms. It
 * reads the owner's selectedIndex at that moment, and -1 stops it before any change. Afterwards it
 * reports the outcome, clears the highlight, refreshes the list and saves the drawing.
 */
package com.pellatec.layer;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

class CadLayerDeleteListener implements GeoDialogHelper.ButtonCallback {
	final CadLayerSettingFragment owner;

	CadLayerDeleteListener(CadLayerSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onOk(View sender, DialogInterface dialog, int parameter) {
		if (owner.selectedIndex == -1) {
			owner.showToast(owner.getString(R.string.toast_cad_layer_delete_select));
			return;
		}
		if (CadDrawing.getInstance().removeLayerAt(owner.selectedIndex)) {
			owner.showToast(owner.getString(R.string.toast_cad_layer_delete_succeed));
		} else {
			owner.showToast(owner.getString(R.string.toast_cad_layer_delete_fail));
		}

		owner.adapter.setHighlight(-1);
		owner.adapter.notifyDataSetChanged();
		CadDrawing.getInstance().saveToDatabase();
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int parameter) {

	}

}
