/*
 * Shows the base-change correction values dx, dy and dh from BaseChangeConfig and lets the user
 * edit, recompute or clear them. The base-point and mark-point entries open separate activities.
 * After either returns, the fields are reloaded from the stored correction. OK writes the three
 * fields back and closes the screen. The back button closes it without saving.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.incline.GnssPositionManager;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.ufopad.R;

public class CorrectParameterShowActivity extends GeoBaseActivity implements View.OnClickListener 
{      
	private void saveCorrectParams()
	{
		// Changes only the three offsets on the object returned by the config, then passes it back
		// to setCorrection.
		BaseChangeCorrection correct = BaseChangeConfig.getInstance().getCorrection();
		
		correct.dx = getLengthInMeters(R.id.linearLayout_Correct_x);
		correct.dy = getLengthInMeters(R.id.linearLayout_Correct_y);
		correct.dh = getLengthInMeters(R.id.linearLayout_Correct_h);
		
		BaseChangeConfig.getInstance().setCorrection(correct);
	}
	
	private void showCorrectParams()
	{
		BaseChangeCorrection correct = BaseChangeConfig.getInstance().getCorrection();
		
        setLengthText(R.id.linearLayout_Correct_x, correct.dx);
        setLengthText(R.id.linearLayout_Correct_y, correct.dy);
        setLengthText(R.id.linearLayout_Correct_h, correct.dh);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The fields are reloaded whatever the result code is, so any unsaved edits on screen are
		// replaced by the stored values.
		super.onActivityResult(requestCode, resultCode, data);
		//改正参数:基准点换测 or 碑址点
		if (R.id.linearLayout_Correct_For_BasePoint == requestCode ||
			R.id.linearLayout_Correct_For_MarkPoint == requestCode )
		{
			showCorrectParams();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.linearLayout_Correct_For_BasePoint == v.getId()) {
			Intent intent = new Intent(this, CorrectForBasePointActivity.class);
			startActivityForResult(intent, v.getId());
		} 
		else if (R.id.linearLayout_Correct_For_MarkPoint == v.getId()) {
			Intent intent = new Intent(this, CorrectForMarkPointActivity.class);
			startActivityForResult(intent, v.getId());
		} 		
		else if (R.id.button_Clear == v.getId()) 
		{
			// When every field is within 0.0001 of zero there is nothing to clear; for example,
			// 0.00005 counts as zero, and no dialog appears.
			if(Math.abs(getDoubleValue(R.id.linearLayout_Correct_x)) < 0.0001 && 
				Math.abs(getDoubleValue(R.id.linearLayout_Correct_y)) < 0.0001 &&
				Math.abs(getDoubleValue(R.id.linearLayout_Correct_h)) < 0.0001)
			{				
				return;
			}
			
			GeoDialogHelper dlg = new GeoDialogHelper(this, R.string.dialog_prompt, 
					R.string.dialog_message_used_clear_parameter,
					R.string.button_ok, R.string.button_cancel);
			dlg.setCallback(new ParameterShowResetListener(this));
			dlg.show2();
		} 
		else if (R.id.button_OK == v.getId()) 
		{
			saveCorrectParams();
			finish();
		} 
		else if (R.id.button_ufo_back == v.getId()) 
		{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct_param_show);
		
		setClickListener(R.id.linearLayout_Correct_For_BasePoint, this);
		setClickListener(R.id.linearLayout_Correct_For_MarkPoint, this);
        // The base-point entry is hidden when there is no reference station.
        if(GnssPositionManager.getInstance().getRefStation() == null) {
        	setViewVisibility(R.id.linearLayout_Correct_For_BasePoint, View.GONE);
        }
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Clear, this);
		setClickListener(R.id.button_ufo_back, this);	
		
		requestFocusOn(R.id.linearLayout_Correct_x);
		
		showCorrectParams();
	}

}
