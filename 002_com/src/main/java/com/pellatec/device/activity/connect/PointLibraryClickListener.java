/*
 * A click opens PointLibraryActivity in WGS84 point-selection mode and waits for a result. The
 * request code is the library button's id, so the owner activity can tell this result apart when
 * it comes back.
 */
package com.pellatec.device.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.ufopad.R;

class PointLibraryClickListener implements View.OnClickListener {
	final ConnectModeDemo owner;

	PointLibraryClickListener(ConnectModeDemo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryMode",
				PointMode.MODE_SELECT_POINT_WGS84.getCode());
		intent.putExtras(bundle);
		intent.setClass(owner.getActivity(),
				PointLibraryActivity.class);
		owner.getActivity().startActivityForResult(intent,
				R.id.button_GetLocationByLibrary);
	}
}
