/*
 * Shows a preview of the road design from RoadDesignManager in a DrawRoadDesignView and switches
 * between views chosen in a spinner. onCreate leaves at once when no design type is set; otherwise
 * it runs DesignCalculate before building the view. The spinner always lists id 0, adds id 1 when
 * vertical-curve sections exist, and adds id 2 when cross-sections or slopes exist. Each selection
 * passes its id and the mileage field's value to the preview.
 */
package com.pellatec.survey.road;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.survey.DrawRoadDesignView;
import com.pellatec.ufopad.R;

public class RoadDesignMapActivity extends GeoBaseActivity implements
		GeoTextViewLayoutSelect.OnOptionSelectListener {
	DrawRoadDesignView previewView = null;
	GeoTextViewLayoutSelect mapTypeSpinner = null;

	private void initMapView() {
		previewView = (DrawRoadDesignView) findViewById(R.id.preview);
		mapTypeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_map_type);
		// The mileage field starts at the design's start mileage; RoadDesignMapWatcher is attached
		// to it below.
		setDecimalText(R.id.editText_Mileage, RoadDesignManager.getInstance().GetStartMileage());	// 设置默认里程值

		mapTypeSpinner.addItemWithId(getString(R.string.title_road_flat_curve), 0);
		if (RoadDesignManager.getInstance().GetVtcSectionCount() > 0) {
			// The spinner is made visible only when a second entry is added.
			setViewVisibility(R.id.geo_spinner_map_type, View.VISIBLE);
			mapTypeSpinner.addItemWithId(getString(R.string.title_road_vertical_curve), 1);
		}
		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0
				|| RoadDesignManager.getInstance().getSlopeCount() > 0) {
			setViewVisibility(R.id.geo_spinner_map_type, View.VISIBLE);
			mapTypeSpinner.addItemWithId(getString(R.string.title_road_cross_section_change), 2);
		}
		// The preview starts in mode 0 with mileage 0 before any selection is made.
		previewView.setMode(0, 0.0);
		mapTypeSpinner.setOnItemSelectListener(this);

		// 选择“平曲线”
		mapTypeSpinner.selectById(0);

		// 添加TextChange事件
		GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_Mileage);
		editText.addTextChangedListener(new RoadDesignMapWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_design_mapview);
		
		if (RoadDesignManager.getInstance().getDesignType() == null) {
			// Without a design type, nothing is calculated or drawn and the screen closes.
			finish();
			return;
		}
		
		// 设计计算
		RoadDesignManager.getInstance().DesignCalculate(RoadDesignManager.getInstance().getDesignType());
	
		// 初始化地图控件
		initMapView();
		
		// “关闭”按钮
		setClickListener(R.id.button_ufo_back, new RoadDesignMapCloseListener(this));
	}

	@Override
	public void onOptionSelected(View view, String text, int id) {
		// The mileage is read from the field at the moment of selection, and only mode 2 shows
		// that field.
		previewView.setMode(id, getDoubleValue(R.id.editText_Mileage));
		// 里程输入框只在横断面视图中显示
		setViewVisibility(R.id.editText_Mileage, id == 2 ? View.VISIBLE : View.GONE);
	}
}
