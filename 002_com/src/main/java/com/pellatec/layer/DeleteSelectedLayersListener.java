/*
 * Removes a set of layers from CadDrawing on confirm, and on either button clears the owner's
 * selection and leaves multi-delete mode.
 */
package com.pellatec.layer;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.data.CadDrawing;

class DeleteSelectedLayersListener implements GeoDialogHelper.ButtonCallback {
	final CadLayerSettingFragment owner;
	final int[] positions;

	DeleteSelectedLayersListener(CadLayerSettingFragment owner, int[] positions) {
		this.owner = owner;
		this.positions = positions;
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int parameter) {
		// 取消
		owner.adapter.clearSelection();
		owner.setMultiDeleteMode(false);
	}

	// 确定
	@Override
	public void onOk(View sender, DialogInterface dialog, int parameter) {
		// 删除选中的图层
		for (int i = positions.length - 1; i >= 0; --i) {
			// Going from the end keeps the earlier indices valid, provided positions is in
			// ascending order.
			CadDrawing.getInstance().removeLayerAt(positions[i]);
		}
		owner.adapter.clearSelection();
		owner.setMultiDeleteMode(false);
	}

}
