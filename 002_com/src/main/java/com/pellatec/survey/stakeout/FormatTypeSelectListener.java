/*
 * Refills the format list with the templates of the newly chosen data format type, skipping null
 * entries, and selects id 0. It also sets which mileage controls are shown. For line data the
 * reset-mileage check appears, and the start-mileage field shows only when the line library is
 * empty and the check is on. For other types the check is hidden and start mileage is always
 * shown.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatManager;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.ufopad.R;

class FormatTypeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final LineDataImportActivity activity;

	FormatTypeSelectListener(final LineDataImportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String option, int index) {
		//更新格式选择框的内容
		GeoTextViewLayoutSelect fileSelList = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type);
		
		// The option index is used directly as the format type code.
		FormatManager formatManager = FormatManager.create(DataFormatType.fromCode(index));
		fileSelList.clear();
		for(int i = 0; i < formatManager.count(); i++) {
			FormatTemplate item = formatManager.getFormat(i);
			if(item == null) {
				continue;
			}
			fileSelList.addItemWithId(item.name, item.formatCode);
		}
		fileSelList.selectById(0);
		
		// 仅在已知线格式时显示桩号重置选项
		if (index == DataFormatType.DataFormatType_LineData.getCode()) {
			activity.setViewVisibility(R.id.checkButton_ResetMileage, View.VISIBLE);
			boolean needInput = activity.isCheckedValue(R.id.checkButton_ResetMileage);
			if (activity.lineManager.GetPolylineCount() == 0 && needInput) {
				activity.setViewVisibility(R.id.editText_StartMileage, View.VISIBLE);
			} else {
				activity.setViewVisibility(R.id.editText_StartMileage, View.GONE);
			}
		} else {
			activity.setViewVisibility(R.id.checkButton_ResetMileage, View.GONE);
			activity.setViewVisibility(R.id.editText_StartMileage, View.VISIBLE);
		}
	}
}
