/*
 * Screen that creates or edits one horizontal alignment element (straight line, circular curve or
 * easement curve) in the shared RoadDesignManager. onCreate reads EditMode and Position from the
 * intent and fills the form. In edit mode it loads the element at Position. Otherwise it presets
 * type, radius and direction from the preceding element. onClick validates the input, copies it
 * into elementItem, then either replaces the element at position or inserts at position. It
 * finishes with result code 100 and a NextElement flag telling the caller whether to open another
 * element editor.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.ufopad.R;

public class EditElementActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * Working element; in edit mode onCreate fills it from the manager, and onClick overwrites its
	 * fields before storing it.
	 */
	tagElementItem elementItem = new tagElementItem();
	private boolean editMode = false;
	/**
	 * Index of the element being edited or inserted; -1 when the intent gives none, which also
	 * makes the Next button visible.
	 */
	private int position = -1;
	/**
	 * Azimuth at the end of the element before this one, used to prefill the azimuth field for a
	 * new element.
	 */
	private double lastAzimuth = 0;

	private void initView() {
		GeoTextViewLayoutSelect typeText = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);
		// Item ids are the element types' swig values, so getSelectedId and selectById convert
		// directly with swigToEnum and swigValue.
		typeText.addItemWithId(getString(R.string.string_element_straight_line),
				eElementType.ELEMENT_TYPE_LINE.swigValue());
		typeText.addItemWithId(getString(R.string.string_element_circle_curve),
				eElementType.ELEMENT_TYPE_CIRCLE.swigValue());
		typeText.addItemWithId(getString(R.string.string_element_gradual_curve),
				eElementType.ELEMENT_TYPE_EASE.swigValue());
		typeText.setOnItemSelectListener(new ElementTypeSelectListener(this));
		typeText.selectById(0);

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
		// Direction index 0 is left and 1 is right; onClick turns id 1 into directionR true.
		spinner.addItem(getString(R.string.string_left));
		spinner.addItem(getString(R.string.string_right));
		spinner.selectById(0);

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_ufo_back, this);

		CheckBox checkMaxR = (CheckBox) findViewById(R.id.checkBox_StartMax);
		checkMaxR.setOnCheckedChangeListener(new StartRadiusCheckListener(this));
		checkMaxR = (CheckBox) findViewById(R.id.checkBox_EndMax);
		checkMaxR.setOnCheckedChangeListener(new EndRadiusCheckListener(this));
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			GeoTextViewLayoutSelect typeText = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);

			eElementType elementType = eElementType
					.swigToEnum(typeText.getSelectedId());

			double length = getLengthInMeters(R.id.editText_Length);
			double azimuth = getAngleValue(R.id.editText_Azimuth);

			double startRadius = getLengthInMeters(R.id.editText_StartRadius);
			double endRadius = getLengthInMeters(R.id.editText_EndRadius);
			// Every element type needs a positive length; on failure focus moves to the length
			// field and nothing is stored.
			if (length <= 0) {
				showToast(R.string.toast_input_value_error);
				requestFocusOn(R.id.editText_Length);
				return;
			}
			if (eElementType.ELEMENT_TYPE_CIRCLE == elementType) {
				if (startRadius <= 0) {
					showToast(R.string.toast_input_value_error);
					requestFocusOn(R.id.editText_StartRadius);
					return;
				}
				// A circle has one radius, so the end radius always equals the start radius,
				// whatever the hidden end field holds.
				endRadius = startRadius;
			} else if (eElementType.ELEMENT_TYPE_EASE == elementType) {
				// An easement needs at least one positive radius; for example start 0 and end 300
				// passes. This test runs before the max check boxes are applied, so a checked box
				// alone does not satisfy it.
				if (startRadius <= 0 && endRadius <= 0) {
					showToast(R.string.toast_input_value_error);
					return;
				}
				CheckBox checkMaxR = (CheckBox) findViewById(R.id.checkBox_StartMax);
				if (checkMaxR.isChecked()) {
					// -1 marks an end set to max radius; onCreate reads any negative radius back
					// as that box checked.
					startRadius = -1;
				}
				checkMaxR = (CheckBox) findViewById(R.id.checkBox_EndMax);
				if (checkMaxR.isChecked()) {
					endRadius = -1;
				}
			}
			elementItem.setType(elementType);
			elementItem.setLength(length);
			elementItem.setAzimuth(azimuth);
			elementItem.setStartRadius(startRadius);
			elementItem.setEndRadius(endRadius);

			GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
			elementItem.setDirectionR((spinner.getSelectedId() == 1));
			// Edit replaces the element at position, while add passes position unchanged,
			// including -1.
			if (editMode) {
				RoadDesignManager.getInstance().SetElementItem(position,
						elementItem);
			} else {
				RoadDesignManager.getInstance().AddElementItem(elementItem,
						position);
			}
			Intent data = new Intent();
			// NextElement is true only when Next was pressed.
			data.putExtra("NextElement", (R.id.button_Next == v.getId()));
			this.setResult(100, data);
			this.finish();
		} else if (R.id.button_ufo_back == v.getId()) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_element_edit);

		Intent i = this.getIntent();
		editMode = i.getBooleanExtra("EditMode", false);
		position = i.getIntExtra("Position", -1);

		// Reference element is the one before position, or the last element when position is 0 or
		// negative. For example, position 3 gives index 2, and position -1 with 5 elements gives
		// index 4. With no elements index is -1.
		int index = ((position > 0) ? position : RoadDesignManager
				.getInstance().GetElementCount()) - 1;
		lastAzimuth = RoadDesignManager.getInstance().getElementLastAzimuth(
				index);
		// initView must run before any selectById call here, because it adds the items being
		// selected.
		initView();
		if (editMode) {
			RoadDesignManager.getInstance().GetElementItem(position,
					elementItem);

			GeoTextViewLayoutSelect typeText = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);

			typeText.selectById(elementItem.getType().swigValue());

			setLengthText(R.id.editText_Length, elementItem.getLength());
			setAngleText(R.id.editText_Azimuth, elementItem.getAzimuth());

			// A line has no radii, so the radius fields are only filled for curves.
			if (eElementType.ELEMENT_TYPE_LINE != elementItem.getType()) {
				setLengthText(R.id.editText_StartRadius,
						elementItem.getStartRadius());
				setLengthText(R.id.editText_EndRadius,
						elementItem.getEndRadius());
			}
			GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
			spinner.selectById(elementItem.getDirectionR() ? 1 : 0);

			if (eElementType.ELEMENT_TYPE_EASE == elementItem.getType()) {
				CheckBox startCheck = (CheckBox) findViewById(R.id.checkBox_StartMax);
				CheckBox endCheck = (CheckBox) findViewById(R.id.checkBox_EndMax);
				// A negative stored radius is the max marker written by onClick, so it restores
				// the check box.
				if (elementItem.getStartRadius() < 0) {
					startCheck.setChecked(true);
				}
				if (elementItem.getEndRadius() < 0) {
					endCheck.setChecked(true);
				}
			}
		} else {
			// Element 0 is the start point written by EditElementStartPointActivity, so only a
			// later element is used to preset the type.
			if (index > 0) {
				GeoTextViewLayoutSelect typeText = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);
				tagElementItem ei = new tagElementItem();
				RoadDesignManager.getInstance().GetElementItem(index, ei);
				// After a line, the preset is an easement whose start is at max radius.
				if (eElementType.ELEMENT_TYPE_LINE == ei.getType()) {
					typeText.selectById(eElementType.ELEMENT_TYPE_EASE
							.swigValue());
					CheckBox checkBoxStartMax = (CheckBox) findViewById(R.id.checkBox_StartMax);
					checkBoxStartMax.setChecked(true);
				} else if (eElementType.ELEMENT_TYPE_CIRCLE == ei.getType()) {
					typeText.selectById(eElementType.ELEMENT_TYPE_EASE
							.swigValue());
					setLengthText(R.id.editText_StartRadius,
							ei.getStartRadius());
					CheckBox checkBoxEndMax = (CheckBox) findViewById(R.id.checkBox_EndMax);
					checkBoxEndMax.setChecked(true);
					GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
					spinner.selectById(ei.getDirectionR() ? 1 : 0);
				} else {
					// After an easement ending at a positive radius, the preset is a circle of
					// that radius. An easement ending at max radius (negative) leaves a line
					// layout.
					if (ei.getEndRadius() > 0) {
						typeText.selectById(eElementType.ELEMENT_TYPE_CIRCLE
								.swigValue());
						setLengthText(R.id.editText_StartRadius,
								ei.getEndRadius());
						GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
						spinner.selectById(ei.getDirectionR() ? 1 : 0);

					} else {
						// Only the field layout changes here; the type selection stays as initView
						// set it.
						setFieldVisibilityByType(eElementType.ELEMENT_TYPE_LINE);
					}
				}
			} else {
				setFieldVisibilityByType(eElementType.ELEMENT_TYPE_LINE);
			}
			setAngleText(R.id.editText_Azimuth, lastAzimuth);
		}

		// Next is only offered when no position was given.
		if (position < 0) {
			setViewVisibility(R.id.button_Next, View.VISIBLE);
		}
		requestFocusOn(R.id.editText_Length);
	}

	/**
	 * Shows the inputs that the type uses. Circle hides the end radius and clears the start max
	 * box, so a hidden box cannot linger checked.
	 */
	final void setFieldVisibilityByType(eElementType type) {
		switch (type) {
		case ELEMENT_TYPE_CIRCLE:
			setViewVisibility(R.id.editText_StartRadius, View.VISIBLE);
			setViewVisibility(R.id.editText_EndRadius, View.GONE);
			setViewVisibility(R.id.checkBox_StartMax, View.GONE);
			setViewVisibility(R.id.checkBox_EndMax, View.GONE);
			setViewVisibility(R.id.geo_spinner_direction, View.VISIBLE);
			CheckBox checkBoxStartMax = (CheckBox) findViewById(R.id.checkBox_StartMax);
			checkBoxStartMax.setChecked(false);
			break;
		case ELEMENT_TYPE_EASE:
			setViewVisibility(R.id.editText_StartRadius, View.VISIBLE);
			setViewVisibility(R.id.editText_EndRadius, View.VISIBLE);
			setViewVisibility(R.id.checkBox_StartMax, View.VISIBLE);
			setViewVisibility(R.id.checkBox_EndMax, View.VISIBLE);
			setViewVisibility(R.id.geo_spinner_direction, View.VISIBLE);
			break;
		case ELEMENT_TYPE_LINE:
		default:
			setViewVisibility(R.id.editText_StartRadius, View.GONE);
			setViewVisibility(R.id.editText_EndRadius, View.GONE);
			setViewVisibility(R.id.checkBox_StartMax, View.GONE);
			setViewVisibility(R.id.checkBox_EndMax, View.GONE);
			setViewVisibility(R.id.geo_spinner_direction, View.GONE);
			break;
		}
	}
}
