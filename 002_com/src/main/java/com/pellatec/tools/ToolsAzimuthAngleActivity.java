/*
 * Computes the horizontal bearing, horizontal distance, height difference, grade and slope
 * distance between a start and an end point typed into six text fields. Either point can be filled
 * from a point library or a survey screen, and onActivityResult copies the chosen coordinates back
 * into the fields. Inputs are kept in a private SharedPreferences file: they are restored in
 * onCreate and saved after each successful calculation, so the next visit starts with the last
 * values.
 */
package com.pellatec.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsAzimuthAngleActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Each button is routed through onClick, which switches on the view id, so a new button needs
	 * both a line here and a case there.
	 */
	private void bindClickListeners() {
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.btn_start_from_lib, this);
		setClickListener(R.id.btn_end_from_lib, this);
		setClickListener(R.id.btn_start_from_gps, this);
		setClickListener(R.id.btn_end_from_gps, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/**
	 * Reads both points, works from the north, east and height differences (end minus start), and
	 * writes five results into the result fields.
	 */
	private void calculate() {
		// Heights are required as well as plan coordinates. On any empty field a toast is shown
		// and the method returns before any result field is written, so results from an earlier
		// run stay on screen.
		if (isFieldEmpty(R.id.editText_North1)
				|| isFieldEmpty(R.id.editText_East1)
				|| isFieldEmpty(R.id.editText_North2)
				|| isFieldEmpty(R.id.editText_East2)
				|| isFieldEmpty(R.id.editText_Height1)
				|| isFieldEmpty(R.id.editText_Height2)) {
			showToast(R.string.toast_point_not_setting);
			return;
		}

		AngleFormatter angleFormatter = SystemConfig.getInstance()
				.getAngleFormat();
		SystemConfig.getInstance().getLengthUnit();

		// Every input goes through getLengthInMeters and every length result goes through
		// setLengthText, so the arithmetic below works on values from the same helper whatever
		// unit is shown.
		double dStartN = 0, dStartE = 0, dStartH = 0, dEndN = 0, dEndE = 0, dEndH = 0;
		dStartN = getLengthInMeters(R.id.editText_North1);
		dStartE = getLengthInMeters(R.id.editText_East1);
		dStartH = getLengthInMeters(R.id.editText_Height1);
		dEndN = getLengthInMeters(R.id.editText_North2);
		dEndE = getLengthInMeters(R.id.editText_East2);
		dEndH = getLengthInMeters(R.id.editText_Height2);

		double dDN = dEndN - dStartN;
		double dDE = dEndE - dStartE;
		double dDH = dEndH - dStartH;

		double areaangle = 0;
		// atan2 takes east before north, which gives a bearing measured clockwise from north. For
		// example, dN = 0 and dE = 10 gives 90; dN = -10 and dE = -10 gives -135, which the wrap
		// below turns into 225, keeping the value in [0, 360).
		areaangle = Math.atan2(dDE, dDN) * 180.0 / Math.PI;
		if (areaangle < 0)
			areaangle += 360;

		// Reads the two height fields again, so this equals dDH.
		double dDeltaH = getLengthInMeters(R.id.editText_Height2) - getLengthInMeters(R.id.editText_Height1);

		// horizontal uses only the plan differences; dDestance adds the height difference, giving
		// the 3D length.
		double horizontal = Math.sqrt(dDN * dDN + dDE * dDE);
		double dDestance = Math.sqrt(dDN * dDN + dDE * dDE + dDH * dDH);

		setLengthText(R.id.editText_result_0, horizontal);
		setTextValue(R.id.editText_result_1, angleFormatter.format(areaangle));
		setLengthText(R.id.editText_result_2, dDeltaH);
		// Grade is the rise over the horizontal run as a percentage: dDeltaH = 2 and horizontal =
		// 100 gives 2. When the two points share the same plan position the field is blanked
		// rather than dividing by zero.
		if (horizontal > 0)
			setDecimalText(R.id.editText_result_3, dDeltaH / horizontal * 100);
		else
			setTextValue(R.id.editText_result_3, "");
		setLengthText(R.id.editText_result_4, dDestance); // 斜距
		// Saving happens only here, after results are written, so a run rejected by the
		// empty-field check never changes the stored inputs.
		saveInputs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before bindClickListeners and restoreInputs, because both look
		// views up by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_azimuth_angle_calculate);
		bindClickListeners();

		// 回复输入数据
		restoreInputs();
		requestFocusOn(R.id.editText_North1);
	}

	/**
	 * Preference keys: v0 is the start point and v1 the end point. restoreInputs and saveInputs
	 * must use the same names, or stored values will not come back.
	 */
	private final String startNorthKey = "v0_north";
	private final String startEastKey = "v0_east";
	private final String startHeightKey = "v0_height";
	private final String endNorthKey = "v1_north";
	private final String endEastKey = "v1_east";
	private final String endHeightKey = "v1_height";

	private void restoreInputs() {
		// The file name is built from the class name's hash code, so each tool activity keeps its
		// own inputs. The default "" leaves the fields blank on first use.
		SharedPreferences shared = getSharedPreferences(
				"activity_" + ToolsAzimuthAngleActivity.class.getName().hashCode(),
				Context.MODE_PRIVATE);
		setTextValue(R.id.editText_North1, shared.getString(startNorthKey, ""));
		setTextValue(R.id.editText_East1, shared.getString(startEastKey, ""));
		setTextValue(R.id.editText_Height1,
				shared.getString(startHeightKey, ""));

		setTextValue(R.id.editText_North2, shared.getString(endNorthKey, ""));
		setTextValue(R.id.editText_East2, shared.getString(endEastKey, ""));
		setTextValue(R.id.editText_Height2, shared.getString(endHeightKey, ""));
	}

	private void saveInputs() {
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		SharedPreferences shared = getSharedPreferences(
				"activity_" + ToolsAzimuthAngleActivity.class.getName().hashCode(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		editor.putString(startNorthKey, getTextValue(R.id.editText_North1));
		editor.putString(startEastKey, getTextValue(R.id.editText_East1));
		editor.putString(startHeightKey, getTextValue(R.id.editText_Height1));

		editor.putString(endNorthKey, getTextValue(R.id.editText_North2));
		editor.putString(endEastKey, getTextValue(R.id.editText_East2));
		editor.putString(endHeightKey, getTextValue(R.id.editText_Height2));

		editor.commit();
	}

	/**
	 * requestCode 1 fills the start point and 2 the end point; onActivityResult uses that code to
	 * pick the target fields.
	 */
	private void openSurveyPoint(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the point library in point-selection mode. It shares request codes with
	 * openSurveyPoint, so a result fills the same fields whichever screen supplied it.
	 */
	private void openPointLibrary(int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		this.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 998 counts as a chosen point; cancel or any other code leaves the
		// fields untouched.
		if (resultCode != 998) // > 选择测量点
			return;
		if(data == null)
			return;
		// Extras missing from the result default to 0, so a partial result writes zeros rather
		// than leaving old values.
		if (requestCode == 1) {
			setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0));
			setLengthText(R.id.editText_Height1,
					data.getDoubleExtra("point_Z", 0));
		} else if (requestCode == 2) {
			setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0));
			setLengthText(R.id.editText_Height2,
					data.getDoubleExtra("point_Z", 0));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_Calculate:
			calculate();
			break;
		case R.id.btn_start_from_lib:
			openPointLibrary(1);
			break;
		case R.id.btn_start_from_gps:
			openSurveyPoint(1);
			break;
		case R.id.btn_end_from_lib:
			openPointLibrary(2);
			break;
		case R.id.btn_end_from_gps:
			openSurveyPoint(2);
			break;
		case R.id.button_ufo_back:
			this.finish();
			break;
		}
	}
}
