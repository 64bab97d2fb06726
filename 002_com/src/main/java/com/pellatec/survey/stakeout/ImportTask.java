/*
 * Performs one import: reads the selected format template and unit from the activity's controls,
 * checks the file at path against that template, and imports only when the check passes. It then
 * sends 1 or 0 to the activity's handler, so the outcome is handled on that handler's thread.
 */
package com.pellatec.survey.stakeout;

import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatManager;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.ufopad.R;

class ImportTask implements Runnable {
	/** THIS引用 */
	final LineDataImportActivity activity;
	/** 待导入路径 */
	final String path;

	ImportTask(final LineDataImportActivity activity, final String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		// 取得导入选项
		FormatManager formatManager = FormatManager.create(activity.getDataFormatType());
		FormatTemplate template = formatManager.findById(((GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type)).getSelectedId());
		formatManager.setUnitType(UnitType.fromCode(((GeoTextViewLayoutSelect)activity.findViewById(R.id.spinner_unit)).getSelectedId()));	// 设置单位类型
		boolean Accepted = formatManager.validate(template.formatCode, path);
		if (Accepted) {
			activity.importData();
		}
		activity.handler.sendEmptyMessage(Accepted ? 1 : 0);
	}
}
