/*
 * Recomputes the conical slope point whenever the mileage text changes. Unless manual input is
 * checked, it asks the shared road stakeout object for the node at that mileage and fills the
 * north, east, elevation and azimuth fields from it.
 */
package com.pellatec.survey.road;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

class ConicalSlopeMileageWatcher implements TextWatcher{

	EditConicalSlopeItemActivity activity;

	ConicalSlopeMileageWatcher(EditConicalSlopeItemActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// coordinates are entered by hand, nothing to compute
		if( activity.isCheckedValue(R.id.checkButton_Input) ){
			// With manual input checked, the typed coordinates must not be overwritten.
			return;
		}

		double mileage = activity.getDoubleValue(R.id.editText_Mileage);


		tagStakeNode node = new tagStakeNode();
		// When no node is found for the mileage, all four fields keep their previous values.
		if( RoadStakeout.getInstance().GetNodeformMileage(mileage, 0, 90, node) ){
			// The node's height is replaced by the vertical section design height at the same
			// mileage before it is shown.
			node.setHeight( RoadStakeout.getInstance().getVtcSectionDesignHeight(mileage) );

			activity.setLengthText(R.id.editText_North, node.getNorth());
			activity.setLengthText(R.id.editText_East, node.getEast());
			activity.setLengthText(R.id.editText_Elevation, node.getHeight());
			activity.setAngleText(R.id.editText_Azimuth, node.getAzimuth());
		}

	}


}
