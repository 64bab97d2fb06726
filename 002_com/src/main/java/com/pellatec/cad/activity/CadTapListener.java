/*
 * Routes a tap on the DXF map view according to the activity's functionMode. In modes 0, 2 and 3
 * the tap selects what was hit and sets the function panel to 2 for a point, 3 for any other
 * element or 0 for empty space. Mode 6 opens the point-add screen, prefilled with the coordinates
 * of the tapped point. In other modes the tap first takes focus away from the search box.
 * Otherwise it goes to the first active handler: an entity being drawn, a CAD tool, a measure
 * tool, or object selection in mode 5.
 */
package com.pellatec.cad.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.view.View;

import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.DxfLayerView;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.cad.tools.ToolManager;
import com.pellatec.layer.LayerManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.PointLibraryPointAddActivity;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

class CadTapListener implements DxfLayerView.MapClickListener {
	final CADFunctionActivity activity;
	
	CadTapListener(CADFunctionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMapClick(float x, float y) {
		activity.hideFunctionLayouts();
		
		switch(activity.functionMode) {
		case 0:
		case 2:
		case 3: {
			// Stakeout points are tried first, but only when nothing is highlighted. Otherwise the
			// drawing is hit-tested, then the other layers.
			CadPoint ref = null;
			if(!CadDrawing.getInstance().hasHighlight()) {
				ref = StakeoutManager.getInstance().pickPointAt(new PointF(x, y), activity.dxfLayerView.getScreenMapConvert());
			}
			ElementRef reference = null;
			if(ref == null) {
				reference = CadDrawing.getInstance().hitEntity(new PointF(x, y), activity.dxfLayerView.getScreenMapConvert());
				if(reference == null) {
					reference = LayerManager.getInstance().hitTest(new PointF(x, y), activity.dxfLayerView.getScreenMapConvert());
				}
			} else {
				// A picked stakeout point is wrapped with StakeoutManager as its layer, so later
				// code treats it like any other selection.
				reference = new ElementRef();
				reference.element = ref;
				reference.layer = StakeoutManager.getInstance();
			}
			
			int mode = 3;
			if(reference != null && reference.element != null) {
				if(reference.element.getEntityType() == EntityType.ENTITY_TYPE_POINT) {
					mode = 2;
				}
				
				//是否锁定删除：
				if(!reference.layer.isSelectable()){
					activity.setViewVisibility(R.id.button_object_layer,View.GONE);
					activity.setViewVisibility(R.id.button_object_delete, View.GONE);
				}else{
					activity.setViewVisibility(R.id.button_object_layer, View.VISIBLE);
					activity.setViewVisibility(R.id.button_object_delete, View.VISIBLE);
				}
			} else {
				mode = 0;
			}
			activity.setFunctionPanelMode(mode);
			activity.dxfLayerView.invalidate(); 
			// Selection is set even when reference is null, which clears any earlier pick.
			CadDrawing.getInstance().setSelection(reference);
			break;
		}
			
		case 6: { // 拾取点
			CadPoint ref = activity.findPointAt(new PointF(x, y), false, true, true);
			if(ref != null) {
				ArrayList<CadPoint> points = StakeoutManager.getInstance().getPoints();
				CadPoint dummy = null;
				// The new name is derived by StringFormatter from the last stakeout point's name,
				// or from an empty name when the list is empty.
				if(points.size() > 0) {
					dummy = points.get(points.size() - 1);	// 读取最后一个测点
				}
				String pointName = StringFormatter.formatPointName(dummy == null ? "" : dummy.name, 
						1, false);
				Intent intent = new Intent();
				intent.setClass(activity, PointLibraryPointAddActivity.class);
				intent.putExtra("EditMode", false);
				intent.putExtra("PtName", pointName);
				// Coordinates are passed as text with four decimals; for example, 1234.5 becomes
				// "1234.5000".
				intent.putExtra("init_north", String.format("%.4f", ref.north));
				intent.putExtra("init_east", String.format("%.4f", ref.east));
				intent.putExtra("init_height", String.format("%.4f", ref.elevation));
				activity.startActivity(intent);
			}
			break;
		}
		default:
			// If the search box has focus, the tap only moves focus to a placeholder view and is
			// not handled further.
			if(activity.findViewById(R.id.edit_cad_search_point).isFocused()) {
				activity.findViewById(R.id.edit_cad_search_point_focus_temp).requestFocus();
				break;
			}
			if(CadDrawing.getInstance().hasCurrentEntity()) {
				activity.addPointAtTouch(new PointF(x, y));
			} else if(ToolManager.getInstance().hasTool()) {
				activity.onCadMapTap(new PointF(x, y));
			} else if(MeasureManager.getInstance().hasTool()) {
				activity.handleMeasureTap(new PointF(x, y));
			} else if(activity.functionMode == 5) {
				activity.handleSelectObjectTap(new PointF(x, y));
			}
			break;
		}
	}
	
}
