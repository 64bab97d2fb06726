/*
 * Lets the user add a stake, by mileage, to the current stakeout target. onCreate reads the target
 * from StakeoutController and closes the screen at once if there is none. It then shows the
 * allowed range, from 0 to the target's getMinOffset value, in the configured mileage format, and
 * prefills the mileage from RoadStakeout. Pressing OK runs savePeg, which checks the entry against
 * that range and either shows a toast or passes the mileage to StakeoutController and closes.
 */
package com.pellatec.survey.stakeout;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.cad.CadElement;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.ufopad.R;

public class StakeoutObjectAddPegActivity extends GeoBaseActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate; savePeg dereferences it without a check, which works because onCreate
	 * finishes early when the target is null.
	 */
	CadElement stakeoutData = null;
	
	private void savePeg() {
		
		double mileage = getLengthInMeters(R.id.editText_Mileage);
		
		double maxMileage = stakeoutData.getMinOffset();
		
		// Both bounds allow 0.001 of slack: with an upper bound of 100.0, an entry of 100.0005 is
		// accepted, while 100.002 shows the toast and keeps the screen open.
		if (mileage - 0.0 < -0.001 || mileage - maxMileage > 0.001) {
			showToast(R.string.toast_mileage_out_of_range, 17);
			return;
		}
		
		getLengthInMeters(R.id.editText_Offset);
		StakeoutController.getInstance().addStakeAtMileage(mileage);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(R.id.button_OK == v.getId()) {
			savePeg();
			
		}else if(R.id.button_ufo_back == v.getId()){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_object_add_peg);
		
		stakeoutData = StakeoutController.getInstance().getTarget();
		if(stakeoutData == null) {
			finish();
			return;
		}
		
		MileageType type = SystemConfig.getInstance().getMileageType();
		double baseMileage = 0.0;
		double maxMileage = stakeoutData.getMinOffset();
		setTextValue(R.id.textView_Range, getString(R.string.prompt_now_stakeout_peg_range) + StringFormatter.format("%s ~ %s;", new Object[] { type.format(baseMileage), type.format(maxMileage) }));
		
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		
		GeoEditTextLayout editTextV = (GeoEditTextLayout)findViewById(R.id.editText_Mileage);
		GeoEditTextLayout editTextR = (GeoEditTextLayout)findViewById(R.id.editText_Offset);
		
		editTextV.addTextChangedListener(textWatcher);
		editTextR.addTextChangedListener(textWatcher);
		// The offset field is hidden and cleared below, so only the mileage reaches savePeg.
		editTextR.setVisibility(View.GONE);

		setLengthText(R.id.editText_Mileage, RoadStakeout.getInstance().getStakeoutMileage());
		setTextValue(R.id.editText_Offset, "");
	}
	
	/**
	 * Field initializers run before onCreate, so this single watcher already exists when onCreate
	 * attaches it to both edit fields.
	 */
	TextWatcher textWatcher = new StakeCoordinateWatcher(this);
}
