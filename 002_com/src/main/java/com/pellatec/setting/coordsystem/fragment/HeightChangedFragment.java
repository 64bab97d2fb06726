/*
 * Shows and edits three height settings held in the shared CoordinateSystem_Parameter from
 * CoordinateSystemManager: height fitting, vertical balancing and geoid. Each has a toggle that
 * writes its use flag and shows or hides a message view summarising its values. Tapping a message
 * opens an editor activity with request code 4, 5 or 6. When that activity returns,
 * onActivityResult rewrites only the matching text. loadData, called from the base class after the
 * view exists, refreshes toggle, visibility and text for all three.
 */
package com.pellatec.setting.coordsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.setting.coordsystem.GeoidFileActivity;
import com.pellatec.setting.coordsystem.HeightFittingParameterActivity;
import com.pellatec.setting.coordsystem.VerticalParameterActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class HeightChangedFragment extends BaseSettingFragment
							implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	public void initViews() {
	}

	/**
	 * With force true the toggle and message visibility are also reset from the stored use flag;
	 * with false only the summary text is rewritten, so the toggle keeps its current state.
	 */
	private void updateGeoid(CoordinateSystem_GeoidPar geoidPar, boolean force) {
		if (force) {
			setCheckedById(R.id.checkButton_Geoid, geoidPar.getBUse());
			setVisibilityById(R.id.editText_Geoid_Message, geoidPar.getBUse() ? View.VISIBLE : View.GONE);
		}		
		setTextById(R.id.editText_Geoid_Message, StringFormatter.format(getString(R.string.text_projection_geoid_parameter), 
				geoidModeName(geoidPar.getNGeoidMode()), geoidPar.getSzGeoidFile()));
	}
	
	/**
	 * Modes 0, 1 and 2 map to their labels; any other value yields an empty string, so the summary
	 * shows a blank mode name.
	 */
	private String geoidModeName(int mode) {
		String result = "";
		
		switch (mode) {
		case 0:
			result = getString(R.string.spinner_item_geoid_mode_bilinear);
			break;
			
		case 1:
			result = getString(R.string.spinner_item_geoid_mode_biquadratic);
			break;
			
		case 2:
			result = getString(R.string.spinner_item_geoid_mode_double_spline);
			break;
		}
		
		return result;
	}
	
	@Override
	public void loadData() {
		CoordinateSystem_Parameter para = CoordinateSystemManager.getInstance();
		
		updateHeightFitting(para.getHeightFittingPar(), true);
		updateVertical(para.getVerPar(), true);
		updateGeoid(para.getGeoidPar(), true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		CoordinateSystem_Parameter para = CoordinateSystemManager.getInstance();
		
		// These codes must match the ones passed to startActivityForResult in onClick. The text is
		// refreshed whatever resultCode is, because the edited values are read back from the
		// shared parameter.
		switch (requestCode) {
		case 4: {
			updateHeightFitting(para.getHeightFittingPar(), false);
			break;
		}
		
		case 5: {
			updateVertical(para.getVerPar(), false);
			break;
		}
		
		case 6: {
			updateGeoid(para.getGeoidPar(), false);
			break;
		}
		
		default: {
			break;
		}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		
		switch (id) {
		case R.id.checkButton_Height_Fitting: {
			// isPressed separates a user tap from a programmatic change. A tap saves the new flag
			// and shows or hides the message. Any other change is reset to the stored flag with
			// the listener detached, so the reset does not call this method again.
			if (buttonView.isPressed()) {
				setVisibilityById(R.id.editText_Height_Message, isChecked ? View.VISIBLE : View.GONE);
				CoordinateSystemManager.getInstance().getHeightFittingPar().setBUse(isChecked);
			} else {
				buttonView.setOnCheckedChangeListener(null);
				buttonView.setChecked(CoordinateSystemManager.getInstance().getHeightFittingPar().getBUse());
				buttonView.setOnCheckedChangeListener(this);
			}
			break;
		}
		
		case R.id.checkButton_Vertical: {
			if (buttonView.isPressed()) {
				setVisibilityById(R.id.editText_Vertical_Message, isChecked ? View.VISIBLE : View.GONE);
				CoordinateSystemManager.getInstance().getVerPar().setBUse(isChecked);
			} else {
				buttonView.setOnCheckedChangeListener(null);
				buttonView.setChecked(CoordinateSystemManager.getInstance().getVerPar().getBUse());
				buttonView.setOnCheckedChangeListener(this);
			}
			break;
		}
		
		case R.id.checkButton_Geoid: {
			if (buttonView.isPressed()) {
				setVisibilityById(R.id.editText_Geoid_Message, isChecked ? View.VISIBLE : View.GONE);
				CoordinateSystemManager.getInstance().getGeoidPar().setBUse(isChecked);
			} else {
				buttonView.setOnCheckedChangeListener(null);
				buttonView.setChecked(CoordinateSystemManager.getInstance().getGeoidPar().getBUse());
				buttonView.setOnCheckedChangeListener(this);
			}
			break;
		}
		
		default: {
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent  = null;
		int id = v.getId();
		
		switch (id) {
		// Each message view opens its own editor; the request code chosen here decides which
		// summary onActivityResult refreshes.
		case R.id.editText_Geoid_Message: {
			intent  = new Intent();
			intent.setClass(getActivity(), GeoidFileActivity.class);
			startActivityForResult(intent, 6);
			break;
		}
		
		case R.id.editText_Height_Message: { 
			intent = new Intent();
			intent.setClass(getActivity(), HeightFittingParameterActivity.class);
			startActivityForResult(intent, 4);
			break;
		}
		
		case R.id.editText_Vertical_Message: {
			intent  = new Intent();
			intent.setClass(getActivity(), VerticalParameterActivity.class);
			startActivityForResult(intent, 5);
			break;
		}
		
		default: {
			break;
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated layout is kept and reused when the view is created again, while the click
		// and toggle listeners are attached on every call.
		if (null == this.rootView) {
			this.rootView = inflater.inflate(R.layout.layout_height_changed_fragment, container, false);
		}
		
		// 设置参数信息的点击事件
		((TextView) this.rootView.findViewById(R.id.editText_Height_Message)).setOnClickListener(this);
		((TextView) this.rootView.findViewById(R.id.editText_Vertical_Message)).setOnClickListener(this);
		((TextView) this.rootView.findViewById(R.id.editText_Geoid_Message)).setOnClickListener(this);
		
		// 设置开关的响应事件
		((ToggleButton) this.rootView.findViewById(R.id.checkButton_Height_Fitting)).setOnCheckedChangeListener(this);
		((ToggleButton) this.rootView.findViewById(R.id.checkButton_Vertical)).setOnCheckedChangeListener(this);
		((ToggleButton) this.rootView.findViewById(R.id.checkButton_Geoid)).setOnCheckedChangeListener(this);
		
		return this.rootView;
	}

	private void updateVertical(CoordinateSystem_VerticalBalancingParameter para, boolean force) {
		if (force) {
			setCheckedById(R.id.checkButton_Vertical, para.getBUse());
			setVisibilityById(R.id.editText_Vertical_Message, para.getBUse() ? View.VISIBLE : View.GONE);
		}
		
		// Offsets and origins are stored in meters and shown in the configured length unit; the
		// two slopes are shown as stored.
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();
		setTextById(R.id.editText_Vertical_Message, StringFormatter.format(getString(R.string.text_projection_vertical_parameter),
				                                                           unitType.fromMeters(para.getDdH()),
				                                                           para.getDNorthSlope(),
				                                                           para.getDEastSlope(),
				                                                           unitType.fromMeters(para.getDOrgx()),
				                                                           unitType.fromMeters(para.getDOrgy())));
	}
	
	private void updateHeightFitting(CoordinateSystem_HeightFittingParameter para, boolean force) {
		if (force) {
			setCheckedById(R.id.checkButton_Height_Fitting, para.getBUse());
			setVisibilityById(R.id.editText_Height_Message, para.getBUse() ? View.VISIBLE : View.GONE);
		}
		
		// Coefficients A0 to A5 are shown unconverted; only the origin X0 and Y0 are converted
		// from meters to the configured length unit.
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();
		setTextById(R.id.editText_Height_Message, StringFormatter.format(getString(R.string.text_projection_height_parameter),
				                                                          para.getA0(),
				                                                          para.getA1(),
				                                                          para.getA2(),
				                                                          para.getA3(),
				                                                          para.getA4(),
				                                                          para.getA5(),
				                                                          unitType.fromMeters(para.getX0()),
				                                                          unitType.fromMeters(para.getY0())));
	}
}
