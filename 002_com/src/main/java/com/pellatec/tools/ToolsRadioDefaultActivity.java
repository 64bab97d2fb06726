/*
 * Offers a list of receiver presets, each with a numeric id, and fills eight frequency fields with
 * the chosen preset's values. On OK the selected id picks a channel number, the eight fields are
 * read back as doubles, and CommandHandler turns the resulting RadioProfile into commands. Those
 * commands are queued in the CommandManager singleton and a command-sending screen is started,
 * after which this one closes; if no commands come back, it stays open.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.model.RadioProfile;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ToolsRadioDefaultActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Values are written by string concatenation, so 441.0 shows as "441.0"; the array needs at
	 * least eight entries.
	 */
	private void setChannelValues(Double[] channels) {
		setTextValue(R.id.editText_Channel1, channels[0] + "");
		setTextValue(R.id.editText_Channel2, channels[1] + "");
		setTextValue(R.id.editText_Channel3, channels[2] + "");
		setTextValue(R.id.editText_Channel4, channels[3] + "");
		setTextValue(R.id.editText_Channel5, channels[4] + "");
		setTextValue(R.id.editText_Channel6, channels[5] + "");
		setTextValue(R.id.editText_Channel7, channels[6] + "");
		setTextValue(R.id.editText_Channel8, channels[7] + "");
	}
	
	/**
	 * Assigned only in initViews, which must run before saveRadioSettings reads the selection.
	 */
	private GeoTextViewLayoutSelect rtkModeSpinner;
	protected void initViews() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		
		rtkModeSpinner = (GeoTextViewLayoutSelect)findViewById(R.id.spinner_RTK_Mode);
		rtkModeSpinner.setOnItemSelectListener(this);
		// Each item's id is what both switches below test; id 6 is selected first.
		rtkModeSpinner.addItemWithId("UFO", 6);
		rtkModeSpinner.addItemWithId("UniStrong", 1);
		rtkModeSpinner.addItemWithId("Stonex", 0);
		rtkModeSpinner.addItemWithId("South", 2);
		rtkModeSpinner.addItemWithId("FOIF", 3);
		rtkModeSpinner.addItemWithId("HiTarget-460", 4);
		rtkModeSpinner.addItemWithId("HiTarget-445", 5);
		rtkModeSpinner.addItemWithId("HuaCe", 7);
		rtkModeSpinner.addItemWithId("Topcon", 8);
		rtkModeSpinner.addItemWithId("Leica", 9);
		rtkModeSpinner.addItemWithId("Trimble", 10);
		rtkModeSpinner.addItemWithId("PENTAX", 11);
		rtkModeSpinner.selectById(6);
	}

	private void saveRadioSettings() {
		RadioProfile radioProfile = new RadioProfile();
		// case values are the item ids registered in initViews()
		switch (rtkModeSpinner.getSelectedId()) {
		// Ids 0, 1, 3, 6, 7, 8, 10 and 11 give channel 3, id 2 gives 4, ids 4 and 5 give 6, and id
		// 9 gives 0; any other id leaves the RadioProfile default.
		case 0:
		case 1:
		case 3:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
			radioProfile.channel = 3;
			break;
			
		case 2:
			radioProfile.channel = 4;
			break;
			
		case 4:
		case 5:
			radioProfile.channel = 6;
			break;
			
		case 9:
			radioProfile.channel = 0;
			break;

		default:
			break;
		}
		
		// Frequencies are taken from the edit fields, not the preset tables, so edits made after
		// choosing a preset are what gets sent.
		radioProfile.frequencies[0] = getDoubleValue(R.id.editText_Channel1);
		radioProfile.frequencies[1] = getDoubleValue(R.id.editText_Channel2);
		radioProfile.frequencies[2] = getDoubleValue(R.id.editText_Channel3);
		radioProfile.frequencies[3] = getDoubleValue(R.id.editText_Channel4);
		radioProfile.frequencies[4] = getDoubleValue(R.id.editText_Channel5);
		radioProfile.frequencies[5] = getDoubleValue(R.id.editText_Channel6);
		radioProfile.frequencies[6] = getDoubleValue(R.id.editText_Channel7);
		radioProfile.frequencies[7] = getDoubleValue(R.id.editText_Channel8);
		
		// A null list means no commands were built; the method returns with nothing queued and the
		// screen still open.
		ArrayList<Command> commands = CommandHandler.getInstance().getByFlag(radioProfile, true);
		
		if (commands != null) {
			// The intent below carries no extras, so the commands pass only through CommandManager
			// and must be set before the send screen starts.
			CommandManager.getInstance().setCommands(commands);
		} else {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(ToolsRadioDefaultActivity.this, com.pellatec.device.activity.CommandSendActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_radio_default_settings);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK: {
			saveRadioSettings();
			break;
		}
		case R.id.button_ufo_back: {
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onOptionSelected(View spinner, String option, int optionIndex) {
		// Each case fills all eight slots with one preset; ids 6 and 1 share the same list.
		Double[] channels = new Double[8];
		
		// case values are the item ids registered in initViews()
		switch (optionIndex) {
		case 6:
			channels[0] = 441.0;
			channels[1] = 442.0;
			channels[2] = 443.0;
			channels[3] = 444.0;
			channels[4] = 445.0;
			channels[5] = 446.0;
			channels[6] = 447.0;
			channels[7] = 448.0;
			break;
			
		case 1:
			channels[0] = 441.0;
			channels[1] = 442.0;
			channels[2] = 443.0;
			channels[3] = 444.0;
			channels[4] = 445.0;
			channels[5] = 446.0;
			channels[6] = 447.0;
			channels[7] = 448.0;
			break;
			
		case 0:
			channels[0] = 438.125;
			channels[1] = 440.125;
			channels[2] = 441.125;
			channels[3] = 442.125;
			channels[4] = 443.125;
			channels[5] = 444.125;
			channels[6] = 446.125;
			channels[7] = 447.125;
			break;
			
		case 2:
			channels[0] = 463.125;
			channels[1] = 464.125;
			channels[2] = 465.125;
			channels[3] = 466.125;
			channels[4] = 463.625;
			channels[5] = 464.625;
			channels[6] = 465.625;
			channels[7] = 466.625;
			break;
			
		case 3:
			channels[0] = 460.15;
			channels[1] = 460.25;
			channels[2] = 460.35;
			channels[3] = 460.45;
			channels[4] = 460.55;
			channels[5] = 460.65;
			channels[6] = 460.75;
			channels[7] = 460.85;
			break;

		case 4:
			channels[0] = 459.325;
			channels[1] = 459.425;
			channels[2] = 459.525;
			channels[3] = 459.625;
			channels[4] = 459.725;
			channels[5] = 459.825;
			channels[6] = 459.925;
			channels[7] = 460.025;
			break;

		case 5:
			channels[0] = 445.125;
			channels[1] = 445.225;
			channels[2] = 445.325;
			channels[3] = 445.425;
			channels[4] = 445.525;
			channels[5] = 445.625;
			channels[6] = 445.725;
			channels[7] = 445.825;
			break;
			
		case 7:
			channels[0] = 456.05;
			channels[1] = 456.55;
			channels[2] = 457.05;
			channels[3] = 458.05;
			channels[4] = 459.05;
			channels[5] = 460.05;
			channels[6] = 461.05;
			channels[7] = 462.05;
			break;
			
		case 8:
			channels[0] = 451.55;
			channels[1] = 453.55;
			channels[2] = 455.55;
			channels[3] = 457.55;
			channels[4] = 459.55;
			channels[5] = 461.55;
			channels[6] = 463.55;
			channels[7] = 465.55;
			break;
			
		case 9:
			channels[0] = 445.0;
			channels[1] = 445.125;
			channels[2] = 445.25;
			channels[3] = 445.375;
			channels[4] = 445.5;
			channels[5] = 445.625;
			channels[6] = 445.75;
			channels[7] = 445.875;
			break;
			
		case 10:
			channels[0] = 411.05;
			channels[1] = 412.05;
			channels[2] = 413.05;
			channels[3] = 414.05;
			channels[4] = 415.05;
			channels[5] = 416.05;
			channels[6] = 417.05;
			channels[7] = 418.05;
			break;
			
		case 11:
			channels[0] = 459.55;
			channels[1] = 457.175;
			channels[2] = 457.55;
			channels[3] = 457.5;
			channels[4] = 457.6;
			channels[5] = 454.025;
			channels[6] = 457.625;
			channels[7] = 454.075;
			break;

		default:
			break;
		}
		
		// The chosen preset replaces whatever the fields held, including earlier edits.
		setChannelValues(channels);
	}
}
