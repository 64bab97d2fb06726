/*
 * Screen that edits the alignment's start point, kept as element 0 of RoadDesignManager as a POINT
 * element with north, east, azimuth and mileage. If any element already exists, onCreate switches
 * to edit mode and loads element 0. Otherwise it shows Next and a zero azimuth. Coordinates can be
 * typed or picked from the point library. Saving stores the start mileage, replaces or appends the
 * element, and returns result code 100 with the NextElement flag.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.ufopad.R;

public class EditElementStartPointActivity extends GeoBaseActivity implements
		View.OnClickListener {
	private boolean editMode = false;
	tagElementItem elementItem = new tagElementItem();

	private void initView() {
		setClickListener(R.id.button_GetLocationByLibrary, this);
		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen closed without setting a result delivers null data, which leaves the fields
		// unchanged.
		if (data == null) {
			return;
		}
		// The request code is the library button's id, and 998 is the code this screen treats as a
		// picked point.
		if (resultCode == 998
				&& requestCode == R.id.button_GetLocationByLibrary) {
			double n = data.getDoubleExtra("point_N", 0);
			double e = data.getDoubleExtra("point_E", 0);
			setLengthText(R.id.editText_North, n);
			setLengthText(R.id.editText_East, e);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_GetLocationByLibrary == v.getId()) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			i.putExtras(b);
			i.setClass(this, PointLibraryActivity.class);
			this.startActivityForResult(i, R.id.button_GetLocationByLibrary);
		} else if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			elementItem.setType(eElementType.ELEMENT_TYPE_POINT);
			elementItem.setNorth(getLengthInMeters(R.id.editText_North));
			elementItem.setEast(getLengthInMeters(R.id.editText_East));

			// Mileage is read as a plain number, while north and east go through the length
			// conversion.
			double mileage = getDoubleValue(R.id.editText_Mileage);
			elementItem.setMileage(mileage);
			// Start mileage is also stored on its own; onCreate reads it back from GetStartMileage
			// rather than from the element.
			RoadDesignManager.getInstance().SetStartMileage(
					elementItem.getMileage());

			elementItem.setAzimuth(getAngleValue(R.id.editText_Azimuth));

			if (editMode) {
				RoadDesignManager.getInstance().SetElementItem(0, elementItem);
			} else {
				RoadDesignManager.getInstance().AddElementItem(elementItem);
			}
			Intent data = new Intent();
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
		setContentView(R.layout.activity_road_element_start_point);

		initView();
		requestFocusOn(R.id.editText_North);

		// Any existing element means element 0 already holds the start point, so the screen edits
		// it instead of appending.
		if (RoadDesignManager.getInstance().GetElementCount() > 0) {
			editMode = true;
		}
		if (editMode) {
			RoadDesignManager.getInstance().GetElementItem(0, elementItem);
			setLengthText(R.id.editText_North, elementItem.getNorth());
			setLengthText(R.id.editText_East, elementItem.getEast());
			setDecimalText(R.id.editText_Mileage, RoadDesignManager
					.getInstance().GetStartMileage());
			setAngleText(R.id.editText_Azimuth, elementItem.getAzimuth());

		} else {
			setViewVisibility(R.id.button_Next, View.VISIBLE);
			setAngleText(R.id.editText_Azimuth, 0);
		}
	}
}
