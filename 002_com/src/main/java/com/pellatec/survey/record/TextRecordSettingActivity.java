/*
 * Screen for editing the landform record-mode tolerances: solution type, horizontal and vertical
 * RMS, PDOP, the Delayed value (kept in minSatellites) and sample count, plus point-name step,
 * code type and tilt option. onCreate fills the option lists and then fillViews copies the
 * RecordModeSettings object into the views. Saving reads the views back into that object, persists
 * RecordConfig, stores the tilt choice in SystemConfig and, when the receiver reports a tilt mode,
 * queues a sensor-frequency command before closing. Picking another solution type replaces the
 * tolerance fields with preset values. The values entered for the stored type are kept in fields
 * and come back when that type is chosen again.
 */
package com.pellatec.survey.record;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.model.TiltMode;

import java.util.ArrayList;

public class TextRecordSettingActivity extends GeoBaseActivity implements
		View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Object returned by RecordConfig.getLandForm(); readSettingsFromViews writes into it, and
	 * saveSettings then calls RecordConfig.save().
	 */
	RecordModeSettings settings;
	PointRecordMode recordMode;

	/**
	 * Set in the constructor so that settings already exists when onCreate calls fillViews.
	 */
	public TextRecordSettingActivity() {
		settings = RecordConfig.getInstance().getLandForm();
		recordMode = PointRecordMode.POINT_RECORD_MODE_LANDFORM;
	}

	/**
	 * Snapshot of the tolerance fields taken when the user leaves the stored solution type, and
	 * restored on returning to it; each stays -1 until the first such switch.
	 */
	private double savedHrms = -1;
	private double savedVrms = -1;
	private double savedPdop = -1;
	private int savedDelayed = -1;
	/**
	 * Id of the solution type currently shown; fillViews and each handled selection update it, and
	 * it is used to ignore a reselection of the same item.
	 */
	private int lastSolutionType = -1;

	/**
	 * Asks for confirmation through a two-button dialog; what follows is up to
	 * SettingDialogClickListener.
	 */
	private void showDefaultDialog() {
		GeoDialogHelper dialogHelper = new GeoDialogHelper(this,
				R.string.dialog_prompt,
				R.string.dialog_message_used_default_setting,
				R.string.button_ok, R.string.button_cancel);
		dialogHelper.setCallback(new SettingDialogClickListener(this));
		dialogHelper.show2();
	}

	/**
	 * The solution type is converted from the selected id through swigToEnum, so that id must be
	 * one of the swig values added in onCreate. Delayed is read even while it is hidden.
	 */
	private void readSettingsFromViews() {
		GeoTextViewLayout textView;
		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_SolutionType);
		settings.solutionStatus = GnssSolutionStatus.swigToEnum(textView
				.getSelectedId());

		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_HRMS);
		settings.horizontalAccuracy = textView.getDoubleValue();

		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_VRMS);
		settings.verticalAccuracy = textView.getDoubleValue();

		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_PDOP);
		settings.pdop = textView.getDoubleValue();

		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_Delayed);
		settings.minSatellites = textView.getIntValue();

		textView = (GeoTextViewLayout) findViewById(R.id.linearLayout_Average_Count);
		settings.sampleCount = textView.getIntValue();
	}

	/**
	 * Order matters: settings is filled first so that RecordConfig.save() persists it together
	 * with the point-name step and code type.
	 */
	public void saveSettings() {
		readSettingsFromViews();

		GeoTextViewLayoutSelectEdit item_Point_Name = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Point_Name);
		GeoTextViewLayoutSelect item_Point_Code = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Point_Code);

		RecordConfig.getInstance().saveOptions(item_Point_Name.getIntValue(),
				item_Point_Code.getSelectedId());

		RecordConfig.getInstance().save();

		GeoTextViewLayoutSelect layoutSelect;

		// 设置设备的倾斜方式
		layoutSelect = ((GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_TiltSurvey));
		// Stores the tilt choice 0, 1 or 2; onCreate reads it back through
		// getCoordinateSystemParEncrypt.
		SystemConfig.getInstance().setCoordinateSystemParEncrypt(
				layoutSelect.getSelectedId());
		ArrayList<Command> cmds = new ArrayList<Command>();
		// A command is built only when the linked receiver reports a tilt mode other than None;
		// choice 0 sends FREQUENCY,0, while choices 1 and 2 both send FREQUENCY,1.
		if (LinkController.getInstance().status.tiltMode != TiltMode.None) {

			Command cmd = new Command();
			cmd.awaitingEcho = false;

			if (layoutSelect.getSelectedId() == 0) {
				cmd.command = "SET,SENSOR.FREQUENCY,0";
			} else {
				cmd.command = "SET,SENSOR.FREQUENCY,1";
			}

			// The reply wraps the command, e.g. "@GNSS,SET,SENSOR.FREQUENCY,1,OK".
			cmd.expectedReply = StringFormatter
					.format("@GNSS,%s,OK", new Object[] { cmd.command });
			cmds.add(cmd);
		}

		// The list holds at most one command, and the queue starts only when it is non-empty.
		if (cmds.size() > 0) {
			CommandManager.getInstance().setCommands(cmds);
			CommandManager.getInstance().startQueue();
		}
		finish();
	}

	@Override
	public void onClick(View v) {

		// The back button finishes without saving anything.
		if (R.id.button_Default == v.getId()) {
			showDefaultDialog();
		} else if (R.id.button_ufo_back == v.getId()
				|| R.id.button_ufo_back == v.getId()) {
			finish();
		} else if (R.id.button_OK == v.getId()) {
			saveSettings();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_record_settings);

		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_Default, this);
		setClickListener(R.id.button_OK, this);

		GeoTextViewLayoutSelect linearLayout_SolutionType = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_SolutionType);
		linearLayout_SolutionType.setOnItemSelectListener(this);

		// Item ids are GnssSolutionStatus swig values, so selectById and getSelectedId map
		// directly onto that enum.
		linearLayout_SolutionType.addItemWithId(
				getString(R.string.string_solution_single),
				GnssSolutionStatus.ST_GPS_FIX.swigValue());
		linearLayout_SolutionType.addItemWithId(
				getString(R.string.string_solution_dgnss),
				GnssSolutionStatus.ST_DGPS_FIX.swigValue());
		linearLayout_SolutionType.addItemWithId(
				getString(R.string.string_solution_float),
				GnssSolutionStatus.ST_FRTK_FIX.swigValue());
		linearLayout_SolutionType.addItemWithId(
				getString(R.string.string_solution_fixed),
				GnssSolutionStatus.ST_RTK_FIX.swigValue());

		GeoTextViewLayoutSelectEdit textViewEdit;

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_HRMS);
		textViewEdit.addOptions(new String[] { "0.02", "0.05", "0.1", "0.2",
				"0.5", "1", "2", "5", "10" });

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_VRMS);
		textViewEdit.addOptions(new String[] { "0.02", "0.05", "0.1", "0.2",
				"0.5", "1", "2", "5", "10" });

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_PDOP);
		textViewEdit.addOptions(new String[] { "2", "3", "5", "10", "30", "50",
				"100" });

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Delayed);
		textViewEdit.addOptions(new String[] { "5", "10", "15", "20", "30", "60" });

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Average_Count);
		textViewEdit.addOptions(new String[] { "1", "2", "3", "5", "10", "15",
				"20", "30" });

		textViewEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Point_Name);
		textViewEdit.addOptions(new String[] { "1", "2", "3", "5", "10", "15",
				"30" });
		// Shows RecordConfig's point-name step; saveSettings stores it back through getIntValue.
		textViewEdit.setValue(String.valueOf(RecordConfig.getInstance()
				.getPointNameAddStep()));

		GeoTextViewLayoutSelect item_code_mold = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Point_Code);
		item_code_mold.addItem(getString(R.string.string_code_value_type_1));
		item_code_mold.addItem(getString(R.string.string_code_value_type_2));
		item_code_mold.addItem(getString(R.string.string_code_value_type_3));
		item_code_mold.selectById(RecordConfig.getInstance().getCodeValueType());

		GeoTextViewLayoutSelect item_gyro = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_TiltSurvey);

		// With a connected receiver, Incline offers disable, e-bubble and tilt correction, and
		// E_Bubble offers only the first two. Any other mode, or no connection, adds all three but
		// hides the view, so the stored choice still matches an item.
		if (GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS) {
			if (LinkController.getInstance().status.tiltMode == TiltMode.Incline) {

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_disable), 0);

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_e_bubble), 1);

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_tilt_correction), 2);
			} else if (LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble) {
				item_gyro.addItemWithId(
						getString(R.string.radiobutton_disable), 0);

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_e_bubble), 1);
			} else {
				item_gyro.addItemWithId(
						getString(R.string.radiobutton_disable), 0);

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_e_bubble), 1);

				item_gyro.addItemWithId(
						getString(R.string.radiobutton_tilt_correction), 2);

				item_gyro.setVisibility(View.GONE);
			}

		} else {
			item_gyro.addItemWithId(getString(R.string.radiobutton_disable), 0);

			item_gyro.addItemWithId(getString(R.string.radiobutton_e_bubble), 1);

			item_gyro.addItemWithId(
					getString(R.string.radiobutton_tilt_correction), 2);

			item_gyro.setVisibility(View.GONE);
		}
		item_gyro.selectById(SystemConfig.getInstance()
				.getCoordinateSystemParEncrypt());

		// Runs last so that the solution-type items already exist when fillViews selects one.
		fillViews(settings);
	}

	/**
	 * A null settings leaves the views holding only their option lists. Values are shown through
	 * String.valueOf, e.g. 0.05 becomes "0.05" and 5 becomes "5".
	 */
	final void fillViews(RecordModeSettings settings) {
		if (settings == null) {
			return;
		}
		GeoTextViewLayoutSelectEdit textEdit;
		GeoTextViewLayoutSelect textViewSelect;

		textViewSelect = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_SolutionType);
		textViewSelect.selectById(settings.solutionStatus.swigValue());

		textEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_HRMS);
		textEdit.setValue(String.valueOf(settings.horizontalAccuracy));

		textEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_VRMS);
		textEdit.setValue(String.valueOf(settings.verticalAccuracy));

		textEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_PDOP);
		textEdit.setValue(String.valueOf(settings.pdop));

		textEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Delayed);
		textEdit.setValue(String.valueOf(settings.minSatellites));

		textEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Average_Count);
		textEdit.setValue(String.valueOf(settings.sampleCount));

		// Reads this.settings rather than the parameter; onCreate passes that same object.
		lastSolutionType = this.settings.solutionStatus.swigValue();
	}

	@Override
	public void onOptionSelected(View v, String text, int id) {
		// An id of 0 titles the step field as time; any other id titles it as distance.
		if (v.getId() == R.id.linearLayout_RecordMode) {
			GeoTextViewLayoutSelectEdit editView = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Record_Step);
			editView.setTitle(id == 0 ? getString(R.string.string_display_bar_time)
					: getString(R.string.distance));

		} else if (v.getId() == R.id.linearLayout_SolutionType) {

			// Reselecting the type already shown changes nothing.
			if (lastSolutionType == id) {
				return;
			}

			// Returning to the stored type puts back the snapshot taken when the user left it, and
			// hides Delayed again only if that type is single.
			if (id == settings.solutionStatus.swigValue()
					&& lastSolutionType != id) {
				setTextValue(R.id.linearLayout_HRMS, String.valueOf(savedHrms));
				setTextValue(R.id.linearLayout_VRMS, String.valueOf(savedVrms));
				setTextValue(R.id.linearLayout_PDOP, String.valueOf(savedPdop));
				setTextValue(R.id.linearLayout_Delayed,
						String.valueOf(savedDelayed));
				if (id == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
					setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
				} else {
					setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
				}
				lastSolutionType = id;
				return;
			}
			// The snapshot is taken only when leaving the stored type. Example: stored RTK with
			// HRMS 0.03; choosing float saves 0.03, choosing DGNSS keeps that snapshot, and
			// choosing RTK again restores 0.03.
			if (lastSolutionType == settings.solutionStatus.swigValue()) {
				savedHrms = ((GeoTextViewLayout) findViewById(R.id.linearLayout_HRMS))
						.getDoubleValue();
				savedVrms = ((GeoTextViewLayout) findViewById(R.id.linearLayout_VRMS))
						.getDoubleValue();
				savedPdop = ((GeoTextViewLayout) findViewById(R.id.linearLayout_PDOP))
						.getDoubleValue();
				savedDelayed = ((GeoTextViewLayout) findViewById(R.id.linearLayout_Delayed))
						.getIntValue();
			}

			// Presets for HRMS, VRMS and PDOP: single gives 10, 20 and 10 and hides Delayed
			// without changing it; DGNSS gives 3, 5 and 10; float gives 0.5, 1 and 5; fixed gives
			// 0.05, 0.1 and 3. The last three also show Delayed and set it to 5.
			if (id == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
				setTextValue(R.id.linearLayout_HRMS, "10");
				setTextValue(R.id.linearLayout_VRMS, "20");

				setTextValue(R.id.linearLayout_PDOP, "10");
				setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
			} else if (id == GnssSolutionStatus.ST_DGPS_FIX.swigValue()) {
				setTextValue(R.id.linearLayout_HRMS, "3");
				setTextValue(R.id.linearLayout_VRMS, "5");

				setTextValue(R.id.linearLayout_PDOP, "10");
				setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
				setTextValue(R.id.linearLayout_Delayed, "5");
			} else if (id == GnssSolutionStatus.ST_FRTK_FIX.swigValue()) {
				setTextValue(R.id.linearLayout_HRMS, "0.5");
				setTextValue(R.id.linearLayout_VRMS, "1");

				setTextValue(R.id.linearLayout_PDOP, "5");
				setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
				setTextValue(R.id.linearLayout_Delayed, "5");
			} else if (id == GnssSolutionStatus.ST_RTK_FIX.swigValue()) {
				setTextValue(R.id.linearLayout_HRMS, "0.05");
				setTextValue(R.id.linearLayout_VRMS, "0.1");

				setTextValue(R.id.linearLayout_PDOP, "3");
				setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
				setTextValue(R.id.linearLayout_Delayed, "5");
			}
			// An id outside the four presets still becomes the current type, and the fields are
			// left unchanged.
			lastSolutionType = id;
		}

	}

}
