/*
 * Shows and applies receiver settings: updateView reads the saved SystemConfig and the live
 * LinkController status to fill check boxes and two drop-down lists and to hide sections the
 * connected receiver cannot use, while applySettings writes the local options back to SystemConfig
 * and turns the on-screen choices into a list of text commands queued on CommandManager. Which
 * sections appear depends on the upper-cased model string and on whether GnssManager reports
 * SUCCESS with the link ready or running. applySettings re-evaluates those model and connection
 * conditions before adding solution, wifi/TTS and network commands.
 */
package com.pellatec.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.model.TiltMode;
import app.gnss.sim.StateListener;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceSettingsFragment extends SettingsFragmentBase {

	@Override
	public void applySettings() {
		// save setting to local
		String product = LinkController.getInstance().status.model;
		// Upper-casing lets the contains checks below match any case of the model name; the model
		// must be non-null here.
		product = product.toUpperCase();

		boolean showArithmetic = false;

		GeoDropDownSpinner spinnerSoluType = (GeoDropDownSpinner) rootView.findViewById(R.id.spinner_SoluType);
		if (product.contains("NOVATEL")) {
			showArithmetic = true;
			// Only products matching "NOVATEL" store the solution type locally. Products matching
			// "H" or "P" only send commands.
			SystemConfig.getInstance().setArithmeticType(spinnerSoluType.getSelectedId());
			GnssManager.getInstance().setArithmeticType(spinnerSoluType.getSelectedId());
		} else if (product.contains("H") || product.contains("P")) {
			// Any model holding the letter H or P anywhere matches this branch, so a name such as
			// X9P counts; for these models only the solution-type commands are sent.
			showArithmetic = true;
		}

		GeoDropDownSpinner spinner = (GeoDropDownSpinner) rootView.findViewById(R.id.spinner_TiltSurvey);
		// The tilt choice is stored under the config's CoordinateSystemParEncrypt value, which
		// updateView reads back to preselect the tilt spinner.
		SystemConfig.getInstance().setCoordinateSystemParEncrypt(spinner.getSelectedId());
		// The check state is saved as 1 or 0; updateView treats any value above zero as checked.
		SystemConfig.getInstance().setBaseInfo(isViewChecked(R.id.checkButton_DisplayBaseChanged) ? 1 : 0);
		SystemConfig.getInstance().saveConfig();

		// Commands are collected in order and sent as one queue at the end; every SET except the
		// tilt one is followed by a matching GET, so the receiver's value is read back after the
		// change.
		ArrayList<Command> execute = new ArrayList<>();
		// The sensor command is added whenever the receiver reports any tilt mode other than None,
		// even when GnssManager is not in SUCCESS.
		if (LinkController.getInstance().status.tiltMode != TiltMode.None) {
			Command tsCommand = new Command();
			tsCommand.awaitingEcho = false;
			// 倾斜模式状态： 0 倾斜模式关闭，1 开启电子气泡模式， 2 倾斜模式
			if (spinner.getSelectedId() == 0) {
				tsCommand.command = "SET,SENSOR.FREQUENCY,0";
			} else {
				tsCommand.command = "SET,SENSOR.FREQUENCY,1";
			}

			// Each reply is expected as @GNSS, the echoed command, then OK; for example
			// SET,SENSOR.FREQUENCY,1 expects @GNSS,SET,SENSOR.FREQUENCY,1,OK.
			tsCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", tsCommand.command);
			execute.add(tsCommand);
		}

		if (showArithmetic) {
			// Ids 0 to 2 come from the NOVATEL list and 3 to 4 from the H/P list, so the id alone
			// picks the command family: 0 and 1 both request the NORMAL quality level, 2 requests
			// EXTRA_SAFE, 3 NORMAL fix mode and 4 SUREFIX. An id outside 0 to 4 adds nothing.
			switch (spinnerSoluType.getSelectedId()) {
				case 0:
				case 1: {
					Command rtkCommand = new Command();
					rtkCommand.awaitingEcho = false;
					rtkCommand.command = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
					rtkCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkCommand.command);
					execute.add(rtkCommand);

					Command rtkGetSN = new Command();
					rtkGetSN.awaitingEcho = false;
					rtkGetSN.command = "GET,GPS.RTKQUALITYLEVEL";
					rtkGetSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkGetSN.command);
					execute.add(rtkGetSN);
				}
				break;

				case 2: {
					Command rtkCommand = new Command();
					rtkCommand.awaitingEcho = false;
					rtkCommand.command = "SET,GPS.RTKQUALITYLEVEL,EXTRA_SAFE";
					rtkCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkCommand.command);
					execute.add(rtkCommand);

					Command rtkGetSN = new Command();
					rtkGetSN.awaitingEcho = false;
					rtkGetSN.command = "GET,GPS.RTKQUALITYLEVEL";
					rtkGetSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkGetSN.command);
					execute.add(rtkGetSN);
				}
				break;

				case 3: {
					Command rtkCommand = new Command();
					rtkCommand.awaitingEcho = false;
					rtkCommand.command = "SET,GPS.RTKFIXMODE,NORMAL";
					rtkCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkCommand.command);
					execute.add(rtkCommand);

					Command rtkGetSN = new Command();
					rtkGetSN.awaitingEcho = false;
					rtkGetSN.command = "GET,GPS.RTKFIXMODE";
					rtkGetSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkGetSN.command);
					execute.add(rtkGetSN);
				}
				break;

				case 4: {
					Command rtkCommand = new Command();
					rtkCommand.awaitingEcho = false;
					rtkCommand.command = "SET,GPS.RTKFIXMODE,SUREFIX";
					rtkCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkCommand.command);
					execute.add(rtkCommand);

					Command rtkGetSN = new Command();
					rtkGetSN.awaitingEcho = false;
					rtkGetSN.command = "GET,GPS.RTKFIXMODE";
					rtkGetSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", rtkGetSN.command);
					execute.add(rtkGetSN);
				}
				break;

			}
		}

		// Wifi and TTS commands are built only when the receiver state is SUCCESS and the link is
		// ready, the same test updateView uses to show the wifi section.
		if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()
				&& LinkController.getInstance().isReady()) {
			//execute wifi
			Command wifiCommand = new Command();
			wifiCommand.awaitingEcho = false;
			boolean wifiState = isViewChecked(R.id.checkBox_wifi);
			if (wifiState) {
				wifiCommand.command = "SET,DEVICE.ENABLE_WIFI,YES";
			} else {
				wifiCommand.command = "SET,DEVICE.ENABLE_WIFI,NO";
			}
			wifiCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", wifiCommand.command);
			execute.add(wifiCommand);

			Command wifiSN = new Command();
			wifiSN.awaitingEcho = false;
			wifiSN.command = "GET,DEVICE.ENABLE_WIFI";
			wifiSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", wifiSN.command);
			execute.add(wifiSN);

			//execute tts
			Command ttsCommand = new Command();
			ttsCommand.awaitingEcho = false;
			boolean ttsState = isViewChecked(R.id.checkBox_tts);
			if (ttsState) {
				ttsCommand.command = "SET,DEVICE.ENABLE_TTS,YES";
			} else {
				ttsCommand.command = "SET,DEVICE.ENABLE_TTS,NO";
			}
			ttsCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", ttsCommand.command);
			execute.add(ttsCommand);

			Command ttsSN = new Command();
			ttsSN.awaitingEcho = false;
			ttsSN.command = "GET,DEVICE.ENABLE_TTS";
			ttsSN.expectedReply = StringFormatter.format("@GNSS,%s,OK", ttsSN.command);
			execute.add(ttsSN);
		}

		// Network and sharing require the link to be running rather than just ready, the same test
		// updateView uses for the share-network section.
		if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()
				&& LinkController.getInstance().isRunning()) {

			//execute network
			Command networkCommand = new Command();
			networkCommand.awaitingEcho = false;
			boolean networkState = isViewChecked(R.id.checkBox_Network);
			if (networkState) {
				networkCommand.command = "SET,DEVICE.NETWORK,ON";
			} else {
				networkCommand.command = "SET,DEVICE.NETWORK,OFF";
			}
			// With only %s arguments the fixed locale leaves the text unchanged, giving for
			// example @GNSS,SET,DEVICE.NETWORK,ON,OK.
			networkCommand.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
			execute.add(networkCommand);

			Command netSN = new Command();
			netSN.awaitingEcho = false;
			netSN.command = "GET,DEVICE.NETWORK";
			netSN.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", netSN.command);
			execute.add(netSN);

			//execute share network
			Command shareNetCommand = new Command();
			shareNetCommand.awaitingEcho = false;
			boolean shareNetState = isViewChecked(R.id.checkBox_ShareNet);
			if (shareNetState) {
				shareNetCommand.command = "SET,NETWORK.SHARE_NET,YES";
			} else {
				shareNetCommand.command = "SET,NETWORK.SHARE_NET,NO";
			}
			shareNetCommand.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", shareNetCommand.command);
			execute.add(shareNetCommand);

			Command shareSN = new Command();
			shareSN.awaitingEcho = false;
			shareSN.command = "GET,NETWORK.SHARE_NET";
			shareSN.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", shareSN.command);
			execute.add(shareSN);
		}

		// Nothing is sent when no section applied; otherwise the list is handed to CommandManager
		// and the queue is started.
		if (execute.size() > 0) {
			CommandManager.getInstance().setCommands(execute);
			CommandManager.getInstance().startQueue();
		}
	}

	@Override
	public void onShown() {
		// Reloads every control from config and status each time the page is shown, replacing any
		// unsaved on-screen choices.
		updateView();
	}

	@Override
	public void updateView() {

		// show setting
		SystemConfig config = SystemConfig.getInstance();

		setViewChecked(R.id.checkButton_DisplayBaseChanged,
				config.getBaseInfo() > 0);

		//add spinner item
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) rootView.findViewById(R.id.spinner_TiltSurvey);
		// Items are cleared first because updateView runs repeatedly (activity created, resume,
		// shown) and would otherwise append duplicates.
		spinner.clearItems();
		setViewVisibility(R.id.Layout_have_tilt_survey, View.VISIBLE);

		// The tilt section stays visible only when GnssManager reports SUCCESS and the receiver is
		// in Incline or E_Bubble mode; Incline offers three choices, E_Bubble two, and every other
		// case lists all three but hides the section.
		if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {

			if (LinkController.getInstance().status.tiltMode == TiltMode.Incline) {
				spinner.addItem(getString(R.string.radiobutton_disable), 0);
				spinner.addItem(getString(R.string.radiobutton_e_bubble), 1);
				spinner.addItem(getString(R.string.radiobutton_tilt_correction), 2);
			} else if (LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble) {

				spinner.addItem(getString(R.string.radiobutton_disable), 0);
				spinner.addItem(getString(R.string.radiobutton_e_bubble), 1);

			} else {
				spinner.addItem(getString(R.string.radiobutton_disable), 0);
				spinner.addItem(getString(R.string.radiobutton_e_bubble), 1);
				spinner.addItem(getString(R.string.radiobutton_tilt_correction), 2);

				setViewVisibility(R.id.Layout_have_tilt_survey, View.GONE);
			}
		} else {
			spinner.addItem(getString(R.string.radiobutton_disable), 0);
			spinner.addItem(getString(R.string.radiobutton_e_bubble), 1);
			spinner.addItem(getString(R.string.radiobutton_tilt_correction), 2);
			setViewVisibility(R.id.Layout_have_tilt_survey, View.GONE);
		}
		// Under E_Bubble mode a saved id of 2 has no matching item in the list.
		spinner.selectById(config.getCoordinateSystemParEncrypt());

		// show tts ,wifi state
		setViewChecked(R.id.checkBox_tts,
				LinkController.getInstance().status.ttsEnabled);
		setViewChecked(R.id.checkBox_wifi,
				LinkController.getInstance().status.wifiEnabled);

		int wifiVisible = View.GONE;
		if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()
				&& LinkController.getInstance().isReady()) {
			wifiVisible = View.VISIBLE;
		} else {
			wifiVisible = View.GONE;
		}
		setViewVisibility(R.id.Layout_enable_wifi, wifiVisible);

		//add spinner item
		String product = LinkController.getInstance().status.model;
		product = product.toUpperCase();

		boolean showArithmetic = false;
		GeoDropDownSpinner spinnerSoluType = (GeoDropDownSpinner) rootView.findViewById(R.id.spinner_SoluType);
		spinnerSoluType.clearItems();
		if (product.contains("NOVATEL")) {

			showArithmetic = true;

			spinnerSoluType.addItem(getString(R.string.string_solu_type_normal), 0);
			spinnerSoluType.addItem(getString(R.string.string_solu_type_strict), 1);

			int arithmeticType = config.getArithmeticType();

			String solutionModel = LinkController.getInstance().config.diffConfig.endpoint;
			// A non-empty endpoint adds the third choice (id 2), and an endpoint of exactly
			// EXTRA_SAFE overrides the saved type so 2 is selected; an empty endpoint leaves only
			// ids 0 and 1 with the saved type selected.
			if (solutionModel.length() > 0) {

				spinnerSoluType.addItem(getString(R.string.string_solu_type_extra_safe), 2);

				if (solutionModel.equals("EXTRA_SAFE")) {
					arithmeticType = 2;
				}
			}

			spinnerSoluType.selectById(arithmeticType);

		} else if (product.contains("H")
				|| product.contains("P")) {
			showArithmetic = true;

			// The H/P list uses ids 3 and 4, distinct from the NOVATEL ids, so applySettings can
			// tell the two families apart from the id alone; the selection comes from the
			// endpoint, compared without case, not from SystemConfig.
			spinnerSoluType.addItem(getString(R.string.string_solu_type_normal), 3);
			spinnerSoluType.addItem("SureFix", 4);

			if (LinkController.getInstance().config.diffConfig.endpoint.equalsIgnoreCase("SureFix")) {
				spinnerSoluType.selectById(4);
			} else {
				spinnerSoluType.selectById(3);
			}
		} else {
			showArithmetic = false;
		}
		// Models matching neither branch get an empty list and a hidden section.
		setViewVisibility(R.id.Layout_have_solution_mode, showArithmetic ? View.VISIBLE : View.GONE);

		setViewChecked(R.id.checkBox_Network, LinkController.getInstance().status.networkOn);
		setViewChecked(R.id.checkBox_ShareNet, LinkController.getInstance().status.shareNet);

		int shareNetVisibility = View.GONE;
		if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()
				&& LinkController.getInstance().isRunning()) {
			shareNetVisibility = View.VISIBLE;
		} else {
			shareNetVisibility = View.GONE;
		}
		setViewVisibility(R.id.Layout_have_share_network, shareNetVisibility);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and reused; the base class helpers find every view through rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_device_settings, container, false);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}
}
