/*
 * Switches the start radius field between an infinite radius and free input. Checking disables the
 * field and shows the infinity sign; unchecking enables it again and empties it.
 */
package com.pellatec.survey.road;

import android.widget.CompoundButton;

import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.ufopad.R;

class StartRadiusCheckListener implements CompoundButton.OnCheckedChangeListener{

	private EditElementActivity activity;

	StartRadiusCheckListener(EditElementActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		GeoEditTextLayout edit_radius = (GeoEditTextLayout)activity.findViewById(R.id.editText_StartRadius);
		if( isChecked ){
			edit_radius.setEnabled(false);
			edit_radius.setTextValue( "∞" );
		}else{
			edit_radius.setEnabled(true);
			// The earlier typed radius is not restored, so the user must enter it again.
			edit_radius.setTextValue( "" );
		}
	}

}
