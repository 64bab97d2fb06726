/*
 * Carries out a deletion once the user confirms it in a dialog. A stakeout point is removed by id
 * from StakeoutManager. Any other element is passed to CadDrawing.addEntityToLayer, and the
 * pending polygon is cleared first when the element is that polygon. In both cases the selection
 * is cleared, the map is redrawn and the panel is reset to mode 0. Cancel does nothing.
 */
package com.pellatec.cad.activity;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;

class DeleteConfirmListener implements GeoDialogHelper.ButtonCallback {
	final CADFunctionActivity activity;
	final CadElement entity;
	
	DeleteConfirmListener(CADFunctionActivity activity, CadElement element) {
		this.activity = activity;
		this.entity = element;
	}
	
	@Override
	public void onOk(View sender, DialogInterface dialog, int which) {
		// 执行删除
		
		// 是否为图形还是点？
		if(entity instanceof CadPoint){
			StakeoutManager.getInstance().removePoint(entity.getId());
		}else{
			if(CadDrawing.getInstance().isPendingPolygon(entity)){
				CadDrawing.getInstance().clearPendingPolygon();
			}
			CadDrawing.getInstance().addEntityToLayer((CadEntity)entity);
		}
		CadDrawing.getInstance().clearSelection();
		
		activity.dxfLayerView.invalidate();
		activity.setFunctionPanelMode(0);
	}
	
	@Override
	public void onCancel(View sender, DialogInterface dialog, int which) {
		
	}
}
