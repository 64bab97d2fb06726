/*
 * Dialog for choosing which point categories DisplayConfig enables. onCreate copies the eight
 * current flags into matching checkboxes. OK writes every checkbox back, persists the config with
 * save() and returns result code 100, while back closes without writing anything.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.ufopad.R;

/// 点列表选择
public class PointSelectedOptionActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Each checkbox goes to its own DisplayConfig setter. The values change only in memory
		// until save() below persists them together.
		if (v.getId() == R.id.button_OK){
			boolean enabled = isCheckedValue(R.id.checkButton_Assistant);
			DisplayConfig.getInstance().setEnableAssistantPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Survey);
			DisplayConfig.getInstance().setEnableSurveyPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Control);
			DisplayConfig.getInstance().setEnableControlPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Input);
			DisplayConfig.getInstance().setEnableInputPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Calculate);
			DisplayConfig.getInstance().setEnableCalculatePoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Stakeout);
			DisplayConfig.getInstance().setEnableStakeoutPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Screen);
			DisplayConfig.getInstance().setEnableScreenPoint(enabled);
			
			enabled = isCheckedValue(R.id.checkButton_Base);
			DisplayConfig.getInstance().setEnableBasePoint(enabled);
			
			DisplayConfig.getInstance().save();
			// Result code 100 tells the caller the flags were written; the back path finishes
			// without setting a result.
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
		}else if (v.getId() == R.id.button_ufo_back){
			// Back leaves DisplayConfig exactly as it was when the dialog opened.
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_option_selected);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		// The boxes start from the stored flags, so any box the user leaves alone writes back its
		// old value on OK.
		setCheckedValue(R.id.checkButton_Assistant, 
				DisplayConfig.getInstance().isEnableAssistantPoint());
		setCheckedValue(R.id.checkButton_Survey, 
				DisplayConfig.getInstance().isEnableSurveyPoint());
		setCheckedValue(R.id.checkButton_Control, 
				DisplayConfig.getInstance().isEnableControlPoint());
		setCheckedValue(R.id.checkButton_Input, 
				DisplayConfig.getInstance().isEnableInputPoint());
		setCheckedValue(R.id.checkButton_Calculate, 
				DisplayConfig.getInstance().isEnableCalculatePoint());
		setCheckedValue(R.id.checkButton_Stakeout, 
				DisplayConfig.getInstance().isEnableStakeoutPoint());
		setCheckedValue(R.id.checkButton_Screen, 
				DisplayConfig.getInstance().isEnableScreenPoint());
		setCheckedValue(R.id.checkButton_Base, 
				DisplayConfig.getInstance().isEnableBasePoint());
	}
}
