/*
 * Worker-thread body of the DXF export started by CADExportActivity.startExport. It copies the
 * form's current checks, colours, line width and text height into the activity's shared
 * exportOptions. It then calls CadDrawing.exportDxf with the chosen path and the system encoding.
 * Finally it posts 1 on success or 0 on failure to the activity's handler.
 */
package com.pellatec.cad.activity;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

class ExportRunnable implements Runnable {
	final CADExportActivity activity;
	final String path;
	
	ExportRunnable(CADExportActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public void run() {
		// 解析参数，导出，发送消息：
		activity.exportOptions.showPoints = activity.isCheckedValue(R.id.checkButton_CadMap);
		activity.exportOptions.showPolylines = activity.isCheckedValue(R.id.checkButton_PointLibrary);
		activity.exportOptions.showText = activity.isCheckedValue(R.id.checkButton_Name);
		activity.exportOptions.showHatch = activity.isCheckedValue(R.id.checkButton_Code);
		activity.exportOptions.showDimensions = activity.isCheckedValue(R.id.checkButton_Height);
		
		activity.exportOptions.showBounds = activity.isCheckedValue(R.id.checkButton_AutoConnectLine);
		activity.exportOptions.showLabels = activity.isCheckedValue(R.id.checkButton_Attribute_Layer);
		
		//图层颜色
		activity.exportOptions.pointColor = GeoUtils.parseIntSafe(activity.getTextValue(R.id.textView_layer_color));
		activity.exportOptions.lineColor = GeoUtils.parseIntSafe(activity.getTextValue(R.id.textView_layer_color_name));
		activity.exportOptions.textColor = GeoUtils.parseIntSafe(activity.getTextValue(R.id.textView_layer_color_code));
		activity.exportOptions.polygonColor = GeoUtils.parseIntSafe(activity.getTextValue(R.id.textView_layer_color_height));
		
		GeoTextViewLayoutSelect decimal =(GeoTextViewLayoutSelect)activity.findViewById(R.id.spinner_height_digit);
		// The selected item id is the width itself, from 1 to 4.
		activity.exportOptions.lineWidth = decimal.getSelectedId(); 
		GeoTextViewLayoutSelectEdit  height = (GeoTextViewLayoutSelectEdit)activity.findViewById(R.id.editText_TextHeight);
		activity.exportOptions.scale = height.getDoubleValue();
		
		final boolean ret = CadDrawing.getInstance().exportDxf(path, SystemConfig.getInstance().getEncoding(), activity.exportOptions);
		int code = ret ? 1 : 0;
		// The handler turns this code into the toast and dialog update on its own thread.
		activity.handler.sendEmptyMessage(code);
	}
}
