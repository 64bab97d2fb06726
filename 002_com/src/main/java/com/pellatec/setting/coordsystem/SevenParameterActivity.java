/*
 * Edits the project's seven-parameter transformation. onCreate reads the parameter object from
 * CoordinateSystemManager and fills the mode spinner and the seven fields from it. OK writes the
 * fields back into the object the manager returns, hands it to setSevenPar and closes, while back
 * closes without writing anything.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class SevenParameterActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Read once in onCreate and used only to fill the views; saveParameters fetches the parameter
	 * object from the manager again.
	 */
	private CoordinateSystem_SevenParameter sevenParameterCache = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_coord_system_seven);
		
		sevenParameterCache = CoordinateSystemManager.getInstance().getSevenPar();

		setupViews();
	}

	private void setupViews() {
		setClickListener(R.id.button_OK,this);
		setClickListener(R.id.button_ufo_back,this);
		
		GeoTextViewLayoutSelect mode = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
		// The stored mode is passed to selectById, and getSelectedId is saved as the mode, so
		// these three entries must stay aligned with the mode values.
		mode.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
		mode.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
		mode.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
		mode.selectById( sevenParameterCache.getNMode() );	
		
		// rotations are shown in arc seconds, scale in ppm
		setLengthText(R.id.editText_DX, sevenParameterCache.getDdX(),10);
		setLengthText(R.id.editText_DY, sevenParameterCache.getDdY(),10);
		setLengthText(R.id.editText_DZ, sevenParameterCache.getDdZ(),10);
		setDecimalText(R.id.editText_RX, sevenParameterCache.getDRX()*3600,10);
		setDecimalText(R.id.editText_RY, sevenParameterCache.getDRY()*3600,10);
		setDecimalText(R.id.editText_RZ, sevenParameterCache.getDRZ()*3600,10);
		// Scale example: a stored DK of 2.5E-6 shows as 2.5, and dividing by 1e6 on save gives
		// 2.5E-6 again.
		setDecimalText(R.id.editText_K, sevenParameterCache.getDK()*1000000,13);
		requestFocusOn(R.id.editText_DX);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.button_OK:
        	saveParameters();
            break;
        case R.id.button_ufo_back:
        	finish();
            break;
        default:
            break;
		}

	}
	
	private void saveParameters() {
		CoordinateSystem_SevenParameter parameter = CoordinateSystemManager.getInstance().getSevenPar();
		GeoTextViewLayoutSelect mode = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
		parameter.setNMode( mode.getSelectedId() );
		// The DX, DY and DZ fields go through getLengthInMeters to match setLengthText in
		// setupViews, while rotations and scale are read as plain numbers.
		parameter.setDdX(getLengthInMeters(R.id.editText_DX));
		parameter.setDdY(getLengthInMeters(R.id.editText_DY));
		parameter.setDdZ(getLengthInMeters(R.id.editText_DZ));
		// These divisions must mirror the multiplications in setupViews. If they don't, every
		// save rescales the stored value by 3600 or 1e6. For example, 1.8 / 3600 stores 0.0005.
		parameter.setDRX(getDoubleValue(R.id.editText_RX) / 3600);
		parameter.setDRY(getDoubleValue(R.id.editText_RY) / 3600);
		parameter.setDRZ(getDoubleValue(R.id.editText_RZ) / 3600);
		parameter.setDK(getDoubleValue(R.id.editText_K) / 1e6);
		// The values are written into the manager's object, which is then passed back through
		// setSevenPar before the screen closes.
		CoordinateSystemManager.getInstance().setSevenPar(parameter);
		finish();
}

}
