/*
 * Shows the stored details of one survey point as a list of labels and values, and lets the user
 * attach a photo sketch to it. onCreate reads the point id from the launching intent and then
 * calls bindList, so getValues queries SurveyDatabase for that id. The photo button opens
 * PhotoSketch2Activity, handing over any existing sketch bytes through that class's static field.
 * When it returns, onActivityResult saves the new bytes for the same point and clears the static
 * field.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoDetailListActivity;
import com.pellatec.cad.photoskectch.PhotoSketch2Activity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class PointDetailActivity extends GeoDetailListActivity implements View.OnClickListener {

	/**
	 * Stays -1 until onCreate runs, and is also -1 when the intent has no "PointID" extra.
	 */
	private long pointId = -1;

	@Override
	protected List<String> getLabels() {
		// Builds 35 labels; their order is the order in which the values from getPointDetails are
		// shown beside them.
		List<String> list = new ArrayList<String>();
        list.add(getString(R.string.label_point_detail_name));
        list.add(getString(R.string.label_point_detail_code));
        list.add(getString(R.string.label_point_detail_latitude));
        list.add(getString(R.string.label_point_detail_longitude));
        list.add(getString(R.string.label_point_detail_altitude));
        list.add(getString(R.string.label_point_detail_north));
        list.add(getString(R.string.label_point_detail_east));
        list.add(getString(R.string.label_point_detail_elevation));
        list.add(getString(R.string.label_point_detail_type));
        list.add(getString(R.string.label_point_detail_storage_mode));
        list.add(getString(R.string.label_point_detail_solution_sate_num));
        list.add(getString(R.string.label_point_detail_tracked_sate_num));
        list.add(getString(R.string.label_point_detail_hrms));
        list.add(getString(R.string.label_point_detail_vrms));
        list.add(getString(R.string.label_point_detail_pdop));
        list.add(getString(R.string.label_point_detail_hdop));
        list.add(getString(R.string.label_point_detail_vdop));
        list.add(getString(R.string.label_point_detail_solution_state));
        list.add(getString(R.string.label_point_detail_diff_delay));
        list.add(getString(R.string.label_point_detail_localDate));
        list.add(getString(R.string.label_point_detail_localTime));
        list.add(getString(R.string.label_point_detail_utcDate));
        list.add(getString(R.string.label_point_detail_utcTime));
        list.add(getString(R.string.label_point_detail_base_distance));
        list.add(getString(R.string.label_point_detail_measuring_type));
        list.add(getString(R.string.label_point_detail_measuring_height));
        list.add(getString(R.string.label_point_detail_antenna_height));
        list.add(getString(R.string.label_point_detail_base_id));
        list.add(getString(R.string.label_point_detail_base_latitude));
        list.add(getString(R.string.label_point_detail_base_longitude));
        list.add(getString(R.string.label_point_detail_base_altitude));
        list.add(getString(R.string.label_point_detail_inclination_correction));
        list.add(getString(R.string.correct_transform_param));
        list.add(getString(R.string.string_display_bar_network_transformation));
        list.add(getString(R.string.string_display_bar_network_delayed));

		return list;
	}

	@Override
	protected List<String> getValues() {
		// Relies on pointId having been set in onCreate before bindList.
		return SurveyDatabase.getInstance().getPointDetails(pointId);
	}

	/**
	 * Activity回调方法,取得草图
	 * 此处仅在草图绘制完成之后，作为获取草图的接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The view id R.id.eventLayout_PhotoSketch doubles as the request code and must match the
		// one passed to startActivityForResult in onClick.
		if(R.id.eventLayout_PhotoSketch == requestCode){
			// resultCode is not checked; only the sketch activity's static sketchSaved flag
			// decides whether anything is stored.
			if(PhotoSketch2Activity.sketchSaved){
				SurveyDatabase.getInstance().saveImageRemark(pointId, PhotoSketch2Activity.sketchBytes);
				// Clearing the shared static keeps this point's sketch from being carried into a
				// later sketch session.
				PhotoSketch2Activity.sketchBytes = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_take_photo){
			Intent it = new Intent(this, PhotoSketch2Activity.class);
			// Preloads the point's saved sketch, if any, into the static field that the sketch
			// activity reads.
			PhotoSketch2Activity.sketchBytes = SurveyDatabase.getInstance().getImageRemark(pointId);
			Bundle b = new Bundle();
			// Passes the full point object as a Serializable under the key "PointNode".
			b.putSerializable("PointNode", SurveyDatabase.getInstance().getPoint(pointId));
			it.putExtras(b);
			startActivityForResult(it, R.id.eventLayout_PhotoSketch);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(getString(R.string.title_point_details));

		// 取得ID
		Intent intent = getIntent();
		pointId = intent.getLongExtra("PointID", -1);
		boolean simpleMode = intent.getBooleanExtra("SimpleMode", false);

		// Must follow the read of pointId, because binding the list calls getValues.
		bindList();

		// In simple mode the button is never made visible or wired, so sketches cannot be added
		// from this screen.
		if(!simpleMode){
			setViewVisibility(R.id.button_take_photo, View.VISIBLE);
			setClickListener(R.id.button_take_photo, this);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detail_point;
	}

}
