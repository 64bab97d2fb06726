/*
 * Runs a serial-port link page. loadSettings fills the port and baud selectors and shows the saved
 * values. onEnter saves the chosen values and starts the GnssManager link with a "port|baud"
 * string, and onExit stops it again. bindViews reloads the selectors and picks buttons by whether
 * a link is already running. getRequiredViewIds names the two selector views.
 */
package com.pellatec.device.activity.connect;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.ufopad.R;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.surpad.config.GpsSettings;

public class ComConnectMode extends ConnectPage {
	/**
	 * Defaults to COM and is kept when the constructor gets null. onEnter saves its code as the
	 * settings flag and uses it as the link type.
	 */
	SourceType mode = SourceType.COM;

	public ComConnectMode(SourceType mode) {
        if (mode != null) {
            this.mode = mode;
        }
	}
	
	/**
	 * Adds four fixed port names, all with id 0, then selects the saved port name with setValue.
	 */
	private void loadSettings() {
        GeoTextViewLayoutSelect comSelect = (GeoTextViewLayoutSelect)getActivity().findViewById(R.id.linearLayout_Com_Port);
        comSelect.addItemWithId("ttyHSL0", 0);
    	comSelect.addItemWithId("ttyHSL1", 0);
    	comSelect.addItemWithId("ttyHSL2", 0);
    	comSelect.addItemWithId("ttyHSL3", 0); 
		comSelect.setValue(GpsSettings.getInstance().getComName());
		GeoTextViewLayoutSelectEdit comBaudSelect = (GeoTextViewLayoutSelectEdit)getActivity().findViewById(R.id.linearLayout_Com_Baud);
		comBaudSelect.addOption("9600", 9600);
		comBaudSelect.addOption("19200", 19200);
		comBaudSelect.addOption("38400", 38400);
		comBaudSelect.addOption("57600", 57600);
		comBaudSelect.addOption("115200", 115200);
		// The baud rate is stored as an int and turned into text to match the option labels; for
		// example, 115200 becomes "115200".
		comBaudSelect.setValue(String.valueOf(GpsSettings.getInstance().getComBaud()));
	}
	
	@Override
	public void onEnter() {
		GeoTextViewLayoutSelect comSelect = (GeoTextViewLayoutSelect)getActivity().findViewById(R.id.linearLayout_Com_Port);
		GeoTextViewLayoutSelectEdit comBaudSelect = (GeoTextViewLayoutSelectEdit)getActivity().findViewById(R.id.linearLayout_Com_Baud);
		// Stays empty if either selector is missing. In that case the link is still started with
		// empty data, and only the flag is saved.
		String data = "";
		
		if (comSelect != null && comBaudSelect != null) {
			String comName = comSelect.getText();
			// The baud selector can be edited, so its text is parsed rather than read from the
			// chosen option.
			int comBaud = GeoUtils.parseIntSafe(comBaudSelect.getText());
			// For example, ttyHSL1 at 9600 gives "ttyHSL1|9600".
			data = StringFormatter.format("%s|%s", new Object[]{comName, comBaud});
			
			GpsSettings.getInstance().setComName(comName);
			GpsSettings.getInstance().setComBaud(comBaud);
		}
		
		GpsSettings.getInstance().setFlag(mode.getCode());
		GpsSettings.getInstance().save();
		
		// This is the same sequence ConnectResultListener.onStart uses: set the link type, pass
		// the data, mark the link running, then call disconnect.
		GnssManager.getInstance().setLinkType(mode);
		GnssManager.getInstance().connectTo(data);
		GnssManager.getInstance().setRunning(true);
		GnssManager.getInstance().disconnect();
		
		host.showIdle();
		host.setButtons(true, new ButtonState(R.id.button_Debug),
			new ButtonState(R.id.button_Connect_stop));
	}
	
	/**
	 * Stops the link, clears the running flag and shows only the connect button.
	 */
	@Override
	public void onExit() {
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
		host.showReady();
		host.setButtons(true, new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
	}
	
	@Override
    public int[] getRequiredViewIds() {
    	return new int[] { R.id.linearLayout_Com_Port,
    			R.id.linearLayout_Com_Baud };
    }
	
	@Override
	public void bindViews() {
		loadSettings();
		
		boolean state = GnssManager.getInstance().isRunning();
        if (state) {
            host.showIdle();
            host.setButtons(true, new ButtonState(R.id.button_Debug),
            		new ButtonState(R.id.button_Connect_stop));
        } else {
        	host.showReady();
        	host.setButtons(true, new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
        }
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_connect_mode_com;
	}
}
