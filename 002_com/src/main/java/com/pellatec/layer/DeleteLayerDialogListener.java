/*
 * Removes the background layer at the position captured when the dialog was built, once the user
 * confirms, then clears the fragment's selection and refreshes its list; cancelling does nothing.
 */
package com.pellatec.layer;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class DeleteLayerDialogListener implements GeoDialogHelper.ButtonCallback {
	final int position;
	final BgLayerFragment fragment;

	DeleteLayerDialogListener(BgLayerFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onOk(View sender, DialogInterface dialog, int parameter) {
		LayerManager.getInstance().removeLayer(position);
		fragment.layerAdapter.setSelectedPosition(-1);
		fragment.layerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int parameter) {
	}
}
