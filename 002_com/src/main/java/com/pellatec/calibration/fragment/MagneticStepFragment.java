/*
 * Runs a two-stage magnetometer calibration screen in which the user records a horizontal sweep
 * and a vertical sweep, and each pose sample is accepted only while the device tilt is inside that
 * sweep's limit. onPoseData sends accepted samples to the horizontal or vertical incline filter,
 * chosen by the checked radio button, and plots them live. When a filter reports its recording
 * complete, the filtered points are thinned by selectSamples and loaded into the shared magnetic
 * adjuster. Once both filters are complete the calibrate button appears, and startCalibration
 * checks the spread of both sensors' readings, runs the adjustment and opens a dialog.
 * sendCalibrationResult formats the resulting parameters into one command string and opens the
 * command-sending screen. The isRecording flag, the two filters and the adjuster are shared
 * between the click handlers and the pose callback.
 */
package com.pellatec.calibration.fragment;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.incline.GnssPositionManager;
import app.incline.PoseConverter;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

import library.geoposition.CInclineFilterXY;
import library.geoposition.CInclineFilterXZ;
import library.geoposition.CInclineMagneticAdjust;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * 磁力计标定（分步）
 */
public class MagneticStepFragment extends BaseCalibrationFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Horizontal-sweep graph: each accepted raw sample is added as a white point, and the filter's
	 * centre estimate is drawn as a single red point.
	 */
	public xyGraphCanvasView horizontalGraphView;
	public xzGraphCanvasView verticalGraphView;
	private TextView horizontalText, verticalText;
	/**
	 * Set from each filter's GetRecordRate while recording, and reset to 0 when a sweep is stopped
	 * by hand.
	 */
	private ProgressBar verticalProgress, horizontalProgress;

	/**
	 * Raw-sample collectors for the two sweeps; their IsRecordOK results decide when a sweep ends
	 * and whether calibration may start.
	 */
	private CInclineFilterXY horizontalFilter;
	private CInclineFilterXZ verticalFilter;
	/**
	 * Holds the thinned horizontal and vertical sample sets and computes the correction parameters
	 * from them; each set is cleared when its sweep is restarted.
	 */
	private CInclineMagneticAdjust magneticAdjust;
	/**
	 * True only while a sweep is being captured; onPoseData drops every sample while it is false.
	 * A manual stop clears it, and so does a successful apply of a sweep's data.
	 */
	private boolean isRecording = false;

	/**
	 * Refuses calibration unless both sensors, A (getMag_*) and B (getMag_*_2), moved far enough:
	 * the x and y ranges of the horizontal set and the x and z ranges of the vertical set must
	 * each reach 100. Each range is seeded from the first sample and widened by later ones, and an
	 * empty set leaves it 0, so it fails. Example: horizontal A x readings from -180 to 150 give
	 * 330 and pass, but y readings from 20 to 90 give 70, so the horizontal-A toast appears and
	 * false is returned. Checking stops at the first failure.
	 */
	private boolean checkSensorData() {
		Incline_PoseSensorData data = new Incline_PoseSensorData();
		double A_x_max = 0, A_x_min = 0, A_y_max = 0, A_y_min = 0, A_z_max = 0, A_z_min = 0;
		double B_x_max = 0, B_x_min = 0, B_y_max = 0, B_y_min = 0, B_z_max = 0, B_z_min = 0;
		int num = 0;

		num = magneticAdjust.Horizontal_GetNumber();
		for (int i = 0; i < num; i++) {
			int n = i;
			data = magneticAdjust.Horizontal_GetData(n);
			if (n == 0) {
				A_x_max = data.getMag_x();
				A_x_min = data.getMag_x();
				A_y_max = data.getMag_y();
				A_y_min = data.getMag_y();
				A_z_max = data.getMag_z();
				A_z_min = data.getMag_z();
				B_x_max = data.getMag_x_2();
				B_x_min = data.getMag_x_2();
				B_y_max = data.getMag_y_2();
				B_y_min = data.getMag_y_2();
				B_z_max = data.getMag_z_2();
				B_z_min = data.getMag_z_2();
			} else {
				A_x_min = Math.min(A_x_min, data.getMag_x());
				A_x_max = Math.max(A_x_max, data.getMag_x());

				A_y_min = Math.min(A_y_min, data.getMag_y());
				A_y_max = Math.max(A_y_max, data.getMag_y());

				A_z_min = Math.min(A_z_min, data.getMag_z());
				A_z_max = Math.max(A_z_max, data.getMag_z());

				B_x_min = Math.min(B_x_min, data.getMag_x_2());
				B_x_max = Math.max(B_x_max, data.getMag_x_2());

				B_y_min = Math.min(B_y_min, data.getMag_y_2());
				B_y_max = Math.max(B_y_max, data.getMag_y_2());

				B_z_min = Math.min(B_z_min, data.getMag_z_2());
				B_z_max = Math.max(B_z_max, data.getMag_z_2());
			}

		}
		double xValue = Math.abs(A_x_max - A_x_min);
		double yValue = Math.abs(A_y_max - A_y_min);
		if ((xValue < 100) || (yValue < 100)) {
			showToast(R.string.Sensor_H_A_is_error, Gravity.CENTER);
			return false;
		}

		xValue = Math.abs(B_x_max - B_x_min);
		yValue = Math.abs(B_y_max - B_y_min);
		if ((xValue < 100) || (yValue < 100)) {
			showToast(R.string.Sensor_H_B_is_error, Gravity.CENTER);
			return false;
		}

		// Zeroed so that an empty vertical set yields zero ranges instead of reusing the
		// horizontal extremes.
		A_x_max = A_x_min = A_z_max = A_z_min = 0;
		B_x_max = B_x_min = B_z_max = B_z_min = 0;
		num = magneticAdjust.Vertical_GetNumber();
		for (int i = 0; i < num; i++) {
			int n = i;
			data = magneticAdjust.Vertical_GetData(n);
			if (n == 0) {
				A_x_max = data.getMag_x();
				A_x_min = data.getMag_x();
				A_y_max = data.getMag_x();
				A_y_min = data.getMag_x();
				A_z_max = data.getMag_z();
				A_z_min = data.getMag_z();
				B_x_max = data.getMag_x_2();
				B_x_min = data.getMag_x_2();
				B_y_max = data.getMag_y_2();
				B_y_min = data.getMag_y_2();
				B_z_max = data.getMag_z_2();
				B_z_min = data.getMag_z_2();
			} else {
				A_x_min = Math.min(A_x_min, data.getMag_x());
				A_x_max = Math.max(A_x_max, data.getMag_x());

				A_y_min = Math.min(A_y_min, data.getMag_y());
				A_y_max = Math.max(A_y_max, data.getMag_y());

				A_z_min = Math.min(A_z_min, data.getMag_z());
				A_z_max = Math.max(A_z_max, data.getMag_z());

				B_x_min = Math.min(B_x_min, data.getMag_x_2());
				B_x_max = Math.max(B_x_max, data.getMag_x_2());

				B_y_min = Math.min(B_y_min, data.getMag_y_2());
				B_y_max = Math.max(B_y_max, data.getMag_y_2());

				B_z_min = Math.min(B_z_min, data.getMag_z_2());
				B_z_max = Math.max(B_z_max, data.getMag_z_2());
			}

		}
		// In the vertical set the second axis checked is z rather than y.
		xValue = Math.abs(A_x_max - A_x_min);
		yValue = Math.abs(A_z_max - A_z_min);
		if ((xValue < 100) || (yValue < 100)) {
			showToast(R.string.Sensor_V_A_is_error, Gravity.CENTER);
			return false;
		}

		xValue = Math.abs(B_x_max - B_x_min);
		yValue = Math.abs(B_z_max - B_z_min);
		if ((xValue < 100) || (yValue < 100)) {
			showToast(R.string.Sensor_V_B_is_error, Gravity.CENTER);
			return false;
		}

		return true;
	}

	/**
	 * Must run after rootView is inflated. It looks up every view, attaches the listeners, starts
	 * with the horizontal sweep selected and creates fresh filters and a fresh adjuster, so sweeps
	 * from an earlier view are discarded.
	 */
	private void initViews() {

		this.horizontalGraphView = (xyGraphCanvasView) rootView.findViewById(R.id.iv_1);
		this.verticalGraphView = (xzGraphCanvasView) rootView.findViewById(R.id.iv_2);
		this.horizontalProgress = (ProgressBar) rootView
				.findViewById(R.id.progressbar_h);
		this.verticalProgress = (ProgressBar) rootView
				.findViewById(R.id.progressbar_v);
		this.verticalText = (TextView) rootView.findViewById(R.id.text_vertical);
		this.horizontalText = (TextView) rootView.findViewById(R.id.text_horizontal);

		this.setViewClickListener(R.id.button_calibrate, this);
		this.setViewClickListener(R.id.button_start, this);
		this.setViewClickListener(R.id.layout_horizontal, this);
		this.setViewClickListener(R.id.layout_vertical, this);
		this.setViewClickListener(R.id.button_ufo_back, this);

		// 左右前后圆图形标定类型选择按钮
		RadioButton horizontalRadio = (RadioButton) rootView
				.findViewById(R.id.Radio_horizontal);
		horizontalRadio.setOnCheckedChangeListener(this);

		RadioButton verticalRadio = (RadioButton) rootView.findViewById(R.id.Radio_vertical);
		verticalRadio.setOnCheckedChangeListener(this);

		setRadioChecked(R.id.Radio_horizontal, true);
		setRadioChecked(R.id.Radio_vertical, false);

		this.horizontalGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_v));
		this.verticalGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_h));

		horizontalFilter = new CInclineFilterXY();
		verticalFilter = new CInclineFilterXZ();
		magneticAdjust = new CInclineMagneticAdjust();

		// The calibrate button stays hidden until both sweeps report complete in onPoseData.
		setViewVisibility(R.id.button_calibrate, View.INVISIBLE);

		this.verticalText.setText(R.string.toast_vertical_not_completed);
		this.horizontalText.setText(R.string.toast_horizontal_not_completed);
	}

	/**
	 * Both filters must be complete before the spread check runs. A failed spread check resets
	 * everything, so both sweeps must be recorded again. When Adjust returns false, nothing is
	 * shown and the recorded data is kept.
	 */
	private void startCalibration() {
		if (!horizontalFilter.IsRecordOK()) {
			showToast(R.string.prompt_horizontal_data_is_not_prepare, Gravity.CENTER);
			return;
		}
		if (!verticalFilter.IsRecordOK()) {
			showToast(R.string.prompt_vertical_data_is_not_prepare, Gravity.CENTER);
			return;
		}

		if (checkSensorData()) {
			if (magneticAdjust.Adjust()) {
				// 校准动作完成,弹出对话框提示
				showCalibrationSuccessDialog();
			}
		} else {
			this.resetCalibration();
		}
	}

	/* 重置校准 */
	final void resetCalibration() {
		// Returns the screen to its start state: both sweep selectors enabled, start shown,
		// calibrate hidden, and all filter, adjuster and plotted data cleared.
		setViewEnabled(R.id.layout_horizontal, true);
		setViewEnabled(R.id.layout_vertical, true);

		setViewVisibility(R.id.button_start, View.VISIBLE);
		setViewVisibility(R.id.button_calibrate, View.INVISIBLE);

		horizontalFilter.Clear();
		verticalFilter.Clear();
		magneticAdjust.Horizontal_Clear();
		magneticAdjust.Vertical_Clear();

		verticalGraphView.clearPoints();
		horizontalGraphView.clearPoints();
	}

	/**
	 * Start/stop handler for whichever sweep radio is checked. Starting disables both selectors so
	 * the sweep cannot change mid-capture, and shows only that sweep's graph. Stopping re-enables
	 * the selectors and resets that sweep's progress bar and status text, but leaves the filter's
	 * partial samples in place until the next start clears them.
	 */
	private void toggleRecording() {
		if (isRadioChecked(R.id.Radio_horizontal)) {
			if (isRecording) {
				this.horizontalText.setText(R.string.toast_horizontal_not_completed);
				setViewEnabled(R.id.layout_horizontal, true);
				setViewEnabled(R.id.layout_vertical, true);
				setViewEnabled(R.id.button_start, true);
				setViewText(R.id.button_start, getString(R.string.button_start));
				setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
				horizontalProgress.setProgress(0);
				horizontalProgress.invalidate();
				verticalGraphView.clearPoints();
				verticalGraphView.invalidate();
				isRecording = false;
			} else {
				setViewEnabled(R.id.layout_horizontal, false);
				setViewEnabled(R.id.layout_vertical, false);
				isRecording = true;
				// Clearing before the first sample keeps a restarted sweep from mixing with
				// samples from an earlier attempt.
				horizontalFilter.Clear();
				magneticAdjust.Horizontal_Clear();
				verticalGraphView.clearPoints();
				horizontalGraphView.setShow(true);
				verticalGraphView.setShow(false);
				horizontalGraphView.invalidate();
				verticalGraphView.invalidate();
				setViewText(R.id.button_start, getString(R.string.button_stop));
				setButtonIcon(R.id.button_start, R.drawable.icon_ufo_stop);
			}
		} else if (isRadioChecked(R.id.Radio_vertical)) {
			if (isRecording) {
				this.verticalText.setText(R.string.toast_vertical_not_completed);
				setViewEnabled(R.id.layout_horizontal, true);
				setViewEnabled(R.id.layout_vertical, true);
				setViewText(R.id.button_start, getString(R.string.button_start));
				setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
				verticalProgress.setProgress(0);
				verticalProgress.invalidate();
				horizontalGraphView.clearPoints();
				horizontalGraphView.invalidate();
				isRecording = false;
			} else {
				setViewEnabled(R.id.layout_horizontal, false);
				setViewEnabled(R.id.layout_vertical, false);
				isRecording = true;
				verticalFilter.Clear();
				magneticAdjust.Vertical_Clear();
				horizontalGraphView.clearPoints();
				horizontalGraphView.setShow(false);
				verticalGraphView.setShow(true);
				horizontalGraphView.invalidate();
				verticalGraphView.invalidate();
				setViewText(R.id.button_start, getString(R.string.button_stop));
				setButtonIcon(R.id.button_start, R.drawable.icon_ufo_stop);
			}
		}
	}

	/**
	 * Offers OK and cancel; the callback object is handed this fragment so it can act on the
	 * user's choice.
	 */
	private void showCalibrationSuccessDialog() {
		GeoDialogHelper dialog = new GeoDialogHelper(getActivity(),
				getString(R.string.dialog_prompt),
				getString(R.string.prompt_calibrate_calculate_successfully),
				getString(R.string.button_ok),
				getString(R.string.button_cancel));
		dialog.setCallback(new SensorDialogListener(this));
		dialog.show2();
	}

	/* 发送校正结果，作为用户对话框同意结果 */
	final void sendCalibrationResult() {
		// 获取校准结果
		Incline_MagneticCorrectParameter parA = magneticAdjust.GetCorrectPar_A();
		// Sensor A and sensor B each have their own correction set, and both are read from the
		// adjuster after Adjust has run.
		Incline_MagneticCorrectParameter parB = magneticAdjust.GetCorrectPar_B();
		Incline_MagneticTranslationParameter coorTrans = new Incline_MagneticTranslationParameter();

		// The object created just above is replaced by the adjuster's translation result.
		coorTrans = magneticAdjust.GetCoorTrans();

		// Each sensor contributes eight '@'-terminated fields: five coefficients at 12 decimals,
		// then three offsets at 6 decimals. For example, an x0 of 12.5 is written as 12.500000@.
		// With the three translation values and two fixed zeros, the command carries 21 fields in
		// order A, B, translation, zeros.
		String strA = StringFormatter.format("%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
				parA.geta(),
				parA.getb(),
				parA.getc(),
				parA.getd(),
				parA.gete(),
				parA.getx0(),
				parA.gety0(),
				parA.getz0());

		String strB = StringFormatter.format("%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
				parB.geta(),
				parB.getb(),
				parB.getc(),
				parB.getd(),
				parB.gete(),
				parB.getx0(),
				parB.gety0(),
				parB.getz0());

		String strT1 = StringFormatter.format("%.6f@%.6f@%.6f@",
				coorTrans.getX(),
				coorTrans.getY(),
				coorTrans.getZ());
		String strT2 = StringFormatter.format("%.6f@%.6f@",
				0.0,
				0.0);

		String cmdContent = StringFormatter.format("%s%s%s%s", strA, strB, strT1, strT2);
		// Runs only after every parameter has been formatted, so clearing the filters and adjuster
		// cannot change the values being sent.
		this.resetCalibration();
		// The commands built from the content string are stored in the CommandManager singleton
		// before the sending screen is opened.
		ArrayList<Command> vCommands = CommandHandler.getInstance().getByNameFlag(cmdContent, true);
		CommandManager.getInstance().setCommands(vCommands);

		Intent intent = new Intent();
		intent.setClass(getActivity(), CommandSendActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Called when the horizontal filter reports complete. It runs the filter, copies its output,
	 * thins it toward 60 samples, then replaces both the adjuster's horizontal set and the graph
	 * with the result. The status text moves through completed and select-completed. If nothing
	 * survives, the text becomes failed and false is returned.
	 */
	public boolean applyHorizontalData() {
		ArrayList<Incline_PoseSensorData> vData = new ArrayList<Incline_PoseSensorData>();
		ArrayList<Incline_PoseSensorData> myData = new ArrayList<Incline_PoseSensorData>();

		if (horizontalFilter != null && horizontalFilter.Filter()) {
			horizontalFilter.Filter_GetNumber();
		}

		// A zero count skips the thinning, leaving myData empty and leading to the failure path.
		int num = horizontalFilter.Filter_GetNumber();
		for (int i = 0; i < num; i++) {
			vData.add(horizontalFilter.Filter_GetData(i));
		}

		horizontalText.setText(getString(R.string.prompt_horizontal_completed));
		if (vData.size() != 0) {
			myData = selectSamples(vData, 60);
			horizontalText.setText(getString(R.string.prompt_horizontal_select_completed));
			vData.clear();
		}

		if (myData.size() != 0) {
			if (magneticAdjust == null) {
				magneticAdjust = new CInclineMagneticAdjust();
			}
			// Clearing first makes a repeated sweep replace the adjuster's horizontal data rather
			// than extend it.
			magneticAdjust.Horizontal_Clear();
			for (Incline_PoseSensorData poseSensorData : myData) {
				if (poseSensorData == null)
					continue;
				magneticAdjust.Horizontal_Add(poseSensorData);
			}

			horizontalGraphView.clearPoints();
			horizontalGraphView.invalidate();
			for (Incline_PoseSensorData poseSensorData : myData) {
				if (poseSensorData == null)
					continue;
				// Adding 0.5 before the int cast rounds positive values to the nearest integer,
				// for example 12.6 to 13. The cast truncates toward zero, so -12.4 becomes -11.
				horizontalGraphView.addWhitePoint(
						(int) (poseSensorData.getMag_x() + 0.5),
						(int) (poseSensorData.getMag_y() + 0.5),
						(int) (poseSensorData.getMag_z() + 0.5)
				);
			}
			horizontalGraphView.fitToPoints();
			myData.clear();
			return true;
		}

		horizontalText.setText(getString(R.string.prompt_horizontal_failed));
		return false;
	}

	/**
	 * Same flow as applyHorizontalData, for the vertical filter and the adjuster's vertical set;
	 * true only when the thinned set is non-empty.
	 */
	public boolean applyVerticalData() {
		ArrayList<Incline_PoseSensorData> vData = new ArrayList<Incline_PoseSensorData>();
		ArrayList<Incline_PoseSensorData> myData = new ArrayList<Incline_PoseSensorData>();

		if (verticalFilter != null && verticalFilter.Filter()) {
			verticalFilter.Filter_GetNumber();
		}

		int num = verticalFilter.Filter_GetNumber();
		for (int i = 0; i < num; i++) {
			vData.add(verticalFilter.Filter_GetData(i));
		}

		verticalText.setText(getString(R.string.prompt_vertical_completed));
		if (vData.size() != 0) {
			myData = selectSamples(vData, 60);
			verticalText.setText(getString(R.string.prompt_vertical_select_completed));
			vData.clear();
		}

		if (myData.size() != 0) {
			if (magneticAdjust == null) {
				magneticAdjust = new CInclineMagneticAdjust();
			}
			magneticAdjust.Vertical_Clear();
			for (Incline_PoseSensorData poseSensorData : myData) {
				if (poseSensorData == null)
					continue;
				magneticAdjust.Vertical_Add(poseSensorData);
			}
			verticalGraphView.clearPoints();
			verticalGraphView.invalidate();
			for (Incline_PoseSensorData poseSensorData : myData) {
				if (poseSensorData == null)
					continue;
				verticalGraphView.addWhitePoint(
						(int) (poseSensorData.getMag_x() + 0.5),
						(int) (poseSensorData.getMag_y() + 0.5),
						(int) (poseSensorData.getMag_z() + 0.5)
				);
			}
			verticalGraphView.fitToPoints();
			myData.clear();
		} else {
			verticalText.setText(getString(R.string.prompt_vertical_failed));
			return false;
		}
		return true;
	}

	/**
	 * RingtoneManager.getRingtone can return null when no sound is available, hence the check
	 * before playing.
	 */
	public void playNotificationSound() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(),
				notification);
		if (r != null) {
			r.play();
		}
	}

	/**
	 * Only the newly checked radio acts, so switching sweeps does one redraw pass rather than a
	 * second one for the radio being unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.Radio_horizontal:
					horizontalGraphView.setShow(true);
					verticalGraphView.setShow(false);
					horizontalGraphView.invalidate();
					verticalGraphView.invalidate();
					break;
				case R.id.Radio_vertical:
					horizontalGraphView.setShow(false);
					verticalGraphView.setShow(true);
					horizontalGraphView.invalidate();
					verticalGraphView.invalidate();
					break;
			}
		}
	}

	/**
	 * Tapping a sweep's layout checks its radio and unchecks the other, which swaps the visible
	 * graph through onCheckedChanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_ufo_back:
				getActivity().finish();
				break;
			case R.id.layout_horizontal:
				setRadioChecked(R.id.Radio_horizontal, true);
				setRadioChecked(R.id.Radio_vertical, false);
				break;
			case R.id.layout_vertical:
				setRadioChecked(R.id.Radio_horizontal, false);
				setRadioChecked(R.id.Radio_vertical, true);
				break;
			case R.id.button_start:
				toggleRecording();
				break;
			case R.id.button_calibrate:
				startCalibration();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be assigned before initViews, which looks up every view through it.
		rootView = inflater.inflate(R.layout.layout_magnetic_step, container, false);
		initViews();
		return rootView;
	}

	/**
	 * Thins a sample list toward about timer entries while always keeping the samples with the
	 * smallest and largest x and y. A null list or a non-positive timer returns null. A list
	 * shorter than timer comes back whole, minus null entries. The strict comparisons mean the
	 * earliest sample wins a tie for an extreme.
	 */
	public ArrayList<Incline_PoseSensorData> selectSamples(
			ArrayList<Incline_PoseSensorData> vData, int timer) {
		if (vData == null) {
			return null;
		}
		if (timer <= 0) {
			return null;
		}

		int num = 0;
		ArrayList<Incline_PoseSensorData> myData = new ArrayList<Incline_PoseSensorData>();
		if (timer <= vData.size()) {

			boolean first = true;

			Incline_PoseSensorData minXItem = null;
			Incline_PoseSensorData maxXItem = null;
			Incline_PoseSensorData minYItem = null;
			Incline_PoseSensorData maxYItem = null;

			for (Incline_PoseSensorData pData : vData) {
				if (pData == null)
					continue;

				if (first) {
					first = false;
					minXItem = pData;
					maxXItem = pData;
					minYItem = pData;
					maxYItem = pData;
				} else {
					// 寻找x最大、最小的点
					if (pData.getMag_x() > maxXItem.getMag_x()) {
						maxXItem = pData;
					}

					if (pData.getMag_x() < minXItem.getMag_x()) {
						minXItem = pData;
					}

					// 寻找y最小、最大的点
					if (pData.getMag_y() < minYItem.getMag_y()) {
						minYItem = pData;
					}

					if (pData.getMag_y() > maxYItem.getMag_y()) {
						maxYItem = pData;
					}
				}
			}

			// Integer division truncates before 0.5 is added, so delta is the floor of size/timer.
			// Example: 250 samples with timer 60 gives delta 4. The counter must reach 5, so every
			// fifth ordinary sample is kept, about 50 plus up to four extremes.
			int delta = (int) ((vData.size() / timer) + 0.5);
			for (Incline_PoseSensorData pData : vData) {
				if (pData == null)
					continue;
				num += 1;
				// 每取一个点后重新计数
				if (pData == minXItem || pData == minYItem || pData == maxXItem
						|| pData == maxYItem) {
					myData.add(pData);
					num = 0;
				} else if (num > delta) {
					myData.add(pData);
					num = 0;
				}
			}
			return myData;
		} else {
			for (Incline_PoseSensorData pData : vData) {
				if (pData == null)
					continue;
				myData.add(pData);
			}
			return myData;
		}
	}

	@Override
	public void onPoseData(GnssPoseSensorData data) {
		// The whole sample is handled under the shared location lock; null samples and any sample
		// arriving while not recording are ignored.
		synchronized (GnssPositionManager.LOCATION_LOCK) {
			if (data == null) {
				return;
			}

			if (!isRecording) {
				return;
			}

			double fPitch = 0, fRoll = 0, angle = 0;
			String acceptedText = "", limitText = "";
			String strFormat = "";

			if (isRadioChecked(R.id.Radio_horizontal)) {
				fPitch = data.getDPitch();
				fRoll = data.getDRoll();
				fPitch = fPitch * Math.PI / 180.0;
				fRoll = fRoll * Math.PI / 180.0;
				// Combined tilt in degrees is asin(sqrt(sin²pitch + sin²roll)). Example: pitch 2°
				// and roll 1° give sqrt(0.001218 + 0.000305) ≈ 0.0390, or about 2.24°, which is
				// accepted. When the sum under the root exceeds 1, asin returns NaN, which fails
				// the limit test.
				angle = Math.asin(Math.sqrt(Math.pow(Math.sin(fPitch), 2)
						+ Math.pow(Math.sin(fRoll), 2))) * 180 / Math.PI;
				fPitch = Math.abs(data.getDRoll());
				// For the horizontal sweep a roll beyond 80° replaces the angle with that roll,
				// which always exceeds the 3° limit, so the sample is rejected.
				if (fPitch > 80.0) {
					angle = fPitch;
				}
				strFormat = StringFormatter.format(
						getString(R.string.prompt_incline_angle) + " %.3f",
						angle
				);
				// 按正负3度分析数据
				if (Math.abs(angle) < 3) {
					acceptedText = strFormat;
					this.horizontalText.setText(acceptedText);
				} else {
					limitText = StringFormatter.format(
							getString(R.string.prompt_must_less_than) + " %.0f",
							3.0
					);
					this.horizontalText.setText(strFormat + limitText);
					// Rejected samples only update the text; they never reach the filter or the
					// graph.
					return;
				}

				if (horizontalFilter == null) {
					horizontalFilter = new CInclineFilterXY();
				}
				// The filter receives the converted sample, while the graph receives the raw
				// magnetometer values truncated toward zero.
				Incline_PoseSensorData mData = PoseConverter.toInclineData(data);
				horizontalFilter.Add(mData);

				// 画图
				// 实时显示
				horizontalGraphView.addWhitePoint(
						(int) (data.getDMag_x()),
						(int) (data.getDMag_y()),
						(int) (data.getDMag_z())
				);
				// The red point is replaced rather than appended, so only the latest centre
				// estimate is shown once the filter has calculated one.
				if (horizontalFilter.GetCenterPar().getIsCalculate()) {
					horizontalGraphView.redPoints.clear();
					horizontalGraphView.addRedPoint(
							(int) (horizontalFilter.GetCenterPar().getX()),
							(int) (horizontalFilter.GetCenterPar().getY()),
							(int) (horizontalFilter.GetCenterPar().getZ())
					);
				}

				horizontalProgress.setProgress(horizontalFilter.GetRecordRate());

				// On completion the sweep's data is applied. If that succeeds, recording stops and
				// a sound plays. If the vertical sweep is also complete, the calibrate button
				// replaces start. Otherwise the vertical radio is selected so the next start
				// records that sweep.
				if (horizontalFilter.IsRecordOK()) {
					// 完成采样
					horizontalGraphView.fitToPoints();
					if (applyHorizontalData()) {
						this.horizontalText.setText(getString(R.string.prompt_horizontal_completed));
						setViewEnabled(R.id.layout_horizontal, true);
						setViewEnabled(R.id.layout_vertical, true);
						setViewEnabled(R.id.button_start, true);
						setViewText(R.id.button_start, getString(R.string.button_start));
						setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
						isRecording = false;
						playNotificationSound();
					}
					if (verticalFilter == null) {
						return;
					}
					if (verticalFilter.IsRecordOK()) {
						setViewEnabled(R.id.layout_horizontal, false);
						setViewEnabled(R.id.layout_vertical, false);
						// The hidden start button is reset to its start label and icon so it is
						// ready when resetCalibration shows it again.
						setViewVisibility(R.id.button_start, View.GONE);
						setViewVisibility(R.id.button_calibrate, View.VISIBLE);
						setViewEnabled(R.id.button_start, true);
						setViewText(R.id.button_start, getString(R.string.button_start));
						setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
					} else if (!isRecording) {
						setRadioChecked(R.id.Radio_horizontal, false);
						setRadioChecked(R.id.Radio_vertical, true);
					}
				}
				horizontalGraphView.invalidate();
				verticalGraphView.invalidate();
			} else if (isRadioChecked(R.id.Radio_vertical)) {
				fPitch = data.getDPitch();
				fRoll = data.getDRoll();
				fPitch = fPitch * Math.PI / 180.0;
				fRoll = fRoll * Math.PI / 180.0;
				angle = Math.asin(Math.sqrt(Math.pow(Math.sin(fPitch), 2)
						+ Math.pow(Math.sin(fRoll), 2))) * 180 / Math.PI;
				fPitch = Math.abs(data.getDRoll());
				// Beyond 80° of roll the shown angle is the distance from 90°. For example, roll
				// 86° gives 4°.
				if (fPitch > 80.0) {
					angle = 90 - Math.abs(data.getDRoll());
				}
				strFormat = StringFormatter.format(
						getString(R.string.prompt_horizontal_angle) + " %.3f",
						angle
				);
				// Together with the roll rule above, the vertical sweep accepts a sample when the
				// combined tilt is under 5°, or when |roll| lies strictly between 85° and 95°.
				if (Math.abs(angle) < 5) { // 按上下5度正负分析数据
					acceptedText = strFormat;
					this.verticalText.setText(acceptedText);
				} else {
					limitText = StringFormatter.format(
							getString(R.string.prompt_must_less_than) + " %.0f", 5.0);
					this.verticalText.setText(strFormat + " " + limitText);
					return;
				}
				if (verticalFilter == null) {
					verticalFilter = new CInclineFilterXZ();
				}
				Incline_PoseSensorData mData = PoseConverter.toInclineData(data);
				verticalFilter.Add(mData);

				// 画图
				// 实时显示
				verticalGraphView.addWhitePoint(
						(int) (data.getDMag_x()),
						(int) (data.getDMag_y()),
						(int) (data.getDMag_z())
				);
				if (verticalFilter.GetCenterPar().getIsCalculate()) {
					verticalGraphView.redPoints.clear();
					verticalGraphView.addRedPoint(
							(int) (verticalFilter.GetCenterPar().getX()),
							(int) (verticalFilter.GetCenterPar().getY()),
							(int) (verticalFilter.GetCenterPar().getZ())
					);
				}

				verticalProgress.setProgress(verticalFilter.GetRecordRate());

				// Mirrors the horizontal completion step; when the horizontal sweep is still
				// missing, the horizontal radio is selected for the next start.
				if (verticalFilter.IsRecordOK()) {
					// 完成采样
					verticalGraphView.fitToPoints();
					if (applyVerticalData()) {
						verticalText.setText(getString(R.string.prompt_vertical_completed));
						setViewEnabled(R.id.layout_horizontal, true);
						setViewEnabled(R.id.layout_vertical, true);
						setViewEnabled(R.id.button_start, true);
						setViewText(R.id.button_start, getString(R.string.button_start));
						setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
						isRecording = false;
						playNotificationSound();
					}

					if (horizontalFilter == null) {
						return;
					}
					if (horizontalFilter.IsRecordOK()) {
						setViewEnabled(R.id.layout_horizontal, false);
						setViewEnabled(R.id.layout_vertical, false);
						setViewVisibility(R.id.button_start, View.GONE);
						setViewVisibility(R.id.button_calibrate, View.VISIBLE);
						setViewEnabled(R.id.button_start, true);
						setViewText(R.id.button_start, getString(R.string.button_start));
						setButtonIcon(R.id.button_start, R.drawable.icon_ufo_start);
					} else if (!isRecording) {
						setRadioChecked(R.id.Radio_horizontal, true);
						setRadioChecked(R.id.Radio_vertical, false);
					}
				}
			}

			horizontalGraphView.invalidate();
			verticalGraphView.invalidate();
		}
	}
}
