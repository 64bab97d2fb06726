/*
 * Reads and writes a base radio's settings over the shared connection by walking a fixed chain of
 * text commands, where each reply triggers the next command. A button press sets mode to get or
 * set, turns the item labels red and sends the first command. Each reply arrives through the
 * DataListener registered in onResume, is posted to the main-thread handler, and goes to
 * handleGetResponse or handleSetResponse, which updates the form, turns the matching label black,
 * records the value in the FormState and sends the following command. Channels are walked by
 * nextChannel over device ids 0–9 then A–F, bounded by channelCount, and are shown in spinners as
 * 1–9, 0, A–F. A WatchdogTimer timeout either starts a chain whose opening COM reply never came or
 * re-enables the buttons.
 */
package com.pellatec.georadio;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.DelimitedFields;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.service.FormState;
import com.pellatec.service.StateRegistry;

/**
 * Every reply is handled on the UI thread, so the fields below are read and written from one
 * thread only.
 */
public class RadioSettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Per-activity form state from StateRegistry, assigned in initSpinnerBindings;
	 * updateChannelCount and the reply handlers call into it, so neither may run before that
	 * assignment.
	 */
	private FormState settings = null;
    /**
     * Channel count reported by the device or taken from the registry's stored version. At 0 the
     * frequency preset spinners stay disabled and both walks stop early; nextChannel uses it as
     * the upper bound.
     */
    private int channelCount = 0;
    /**
     * Display names for the protocol spinner. protocolToDevice and deviceToProtocol translate them
     * to device tokens, and updateBaudOptions matches on these exact strings.
     */
    private final String protocolTrimTalk = "TrimTalk 450S";
    private final String protocolTrimMask = "TrimMask III";
    private final String protocolSouth = "South";
    private final String protocolPccGmsk = "PCC-GMSK";
    private final String protocolGeotalk = "GEOTALK";
    private final String protocolGeomask = "GEOMASK";
    
    /**
     * Cursor for the SET walk: it holds the device id of the next channel to send, and "-1" means
     * no channel is left. It is reset to "0" before the RX pass and again before the TX pass.
     */
    private String currentChannel = "-1";  //current channel to send to base
    /**
     * Watchdog whose timeout is posted to the handler as msgTimeout, so the timeout logic runs on
     * the UI thread.
     */
    private WatchdogTimer timer;
    /**
     * modeGet and modeSet are the values stored in mode while a read or write chain runs; mode is
     * -1 while idle and is set back to -1 in onStop.
     */
    private final int modeGet = 11;
    private final int modeSet = 12;
    /**
     * Bundle key that carries the reply text from sendMessage to handleMessage.
     */
    private final String ioDataKey = "io_data";
    private int mode = -1;
    /**
     * True only from sending the opening COM command until the first recognised reply or the first
     * timeout. It tells the timeout branch whether to start the chain itself or just give the
     * buttons back.
     */
    private boolean awaitingReply = false;
    
    /**
     * Wraps the text in a Bundle under ioDataKey and posts it, so callbacks from other threads
     * (data listener, watchdog) reach the UI thread. The handler field is initialised before any
     * callback can run, so the null check only guards construction order.
     */
    private void sendMessage(int what, String str) {
    	Message msg = new Message();
    	msg.what = what;
    	Bundle bundle = new Bundle();
    	bundle.putString(ioDataKey, str);
    	msg.setData(bundle);
    	if(handler != null) handler.sendMessage(msg);
    }
    
    /**
     * what codes used by sendMessage and handleMessage: a device reply or a watchdog timeout.
     */
    private final int msgReply = 0;
    private final int msgTimeout = 1;
    /**
     * Created with no Looper while the activity is constructed, so it is bound to the main
     * thread's looper, and every UI change made by the reply handlers happens there.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Dispatches on mode rather than on the reply text. The booleans returned by the
				// handlers are ignored, so an unrecognised reply changes nothing and leaves the
				// watchdog running.
				case msgReply:
					String receiveString = msg.getData().getString(ioDataKey);
					if(mode == modeGet){
						handleGetResponse(receiveString);
					}else if(mode == modeSet){
						handleSetResponse(receiveString);
					}else{
						// Reached when a reply arrives with no chain running, for example after
						// onStop has reset mode to -1.
						showToast(getString(R.string.toast_unknown_feedback));
					}
					break;
				// A timeout either stands in for the missing first reply or ends an idle or
				// stalled chain.
				case msgTimeout:
					// The opening COM command got no answer in time, so the chain starts anyway.
					// For set this means the RX channel pass; for get it means the port-mode
					// query. The watchdog is then restarted for the chain.
					if(awaitingReply){
						if(mode == modeSet){
							startSetRxChannels();
						}else if(mode == modeGet){
							requestPortMode();
						}
						timer.reset();
						timer.start();
						awaitingReply = false;
					}
					else{
						// No reply was pending, so the run is treated as over and the user gets
						// the buttons back.
						setButtonsEnabled(true);
					}
					break;
			}
		}
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		// initSpinners runs before initSpinnerBindings, so the fixed items are already in the
		// spinners when the registry's restore calls reach them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_setting);
		
		findViewById(R.id.btn_set).setOnClickListener(this);
		findViewById(R.id.btn_get).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);
		
		initSpinners();
		initTimer();
		initSpinnerBindings();
	}
    
    /**
     * The listener only posts a message, because the timeout may fire off the UI thread.
     */
    private void initTimer(){
		timer = new WatchdogTimer();
		timer.setListener(new WatchdogTimer.TimeoutListener(){
			@Override
			public void onTimeout() {
				sendMessage(msgTimeout, "");
			}
		});
    }
    
    /**
     * Gets this activity's FormState and restores each spinner and threshold field from it. The
     * channel frequency fields are handled separately through updateChannelCount.
     */
    private void initSpinnerBindings(){
    	settings = StateRegistry.getInstance().getStateFor(this);
    	// The registry's version holds the channel count stored by the last
    	// GET,RADIO.CHANNEL_NUMBER reply, so a returning user sees the channel fields without a
    	// new read.
    	updateChannelCount(StateRegistry.getInstance().getVersion());
    	
    	settings.restoreSpinner(findSpinner(R.id.spinner_cur_channel));
    	settings.restoreSpinner(findSpinner(R.id.spinner_protocol));
    	settings.restoreSpinner(findSpinner(R.id.spinner_baud));
    	settings.restoreSpinner(findSpinner(R.id.spinner_power));
    	settings.restoreSpinner(findSpinner(R.id.spinner_rpt));
    	settings.restoreSpinner(findSpinner(R.id.spinner_rpt_rx_channel));
    	settings.restoreSpinner(findSpinner(R.id.spinner_rpt_tx_channel));
    	settings.restoreTextView(findTextView(R.id.edit_warning_low_volt));
    	settings.restoreTextView(findTextView(R.id.edit_warning_high_temperature));
    }
    
    /**
     * A count of 0 or less leaves channelCount unchanged and keeps the preset spinners disabled.
     * Otherwise it clears, shows and then restores every channel's RX and TX field, walking 0 up
     * to the last channel that nextChannel allows.
     */
    private void updateChannelCount(int count){
		if(count <= 0){
			// We can only set frequencies if we know the channel count.
			setSpinnerEnabled(R.id.spinner_rx_default_fre, false);
			setSpinnerEnabled(R.id.spinner_tx_default_fre, false);
		}
		else{
			channelCount = count;
			
			// Each field is cleared first, so any channel the form state does not hold shows empty
			// rather than stale text. The loop ends when nextChannel returns "-1".
			String cur = "0";
			while(!cur.equals("-1")){
				setRxChannelText(cur, "");
				setTxChannelText(cur, "");
				settings.restoreTextView(findTextView(getRxEditId(cur)));
				settings.restoreTextView(findTextView(getTxEditId(cur)));
				cur = nextChannel(cur);
			}
			
			setSpinnerEnabled(R.id.spinner_rx_default_fre, true);
			setSpinnerEnabled(R.id.spinner_tx_default_fre, true);
		}
    }
    
    /**
     * Fills the spinners whose items never change. The current-channel and repeater-channel
     * spinners are filled later by fillChannelNumbers once the device reports its channel count.
     */
    private void initSpinners(){
    	// Power
    	GeoDropDownSpinner rpt = (GeoDropDownSpinner)findViewById(R.id.spinner_power); 
    	// Item values follow display order: LOW is 0 and HIGH is 1. Commands send the item text,
    	// not the value.
    	rpt.addItem("LOW", 0);
    	rpt.addItem("HIGH", 1);
		
		// RPT    	
    	rpt = (GeoDropDownSpinner)findViewById(R.id.spinner_rpt); 
		rpt.addItem("OFF", 0);
		rpt.addItem("ON", 1);
		// Choosing ON (index 1) enables the two repeater channel spinners and disables the
		// current-channel spinner; OFF does the reverse. The RPT reply handler applies the same
		// rule.
		rpt.setOnValueSelectedListener(new GeoDropDownSpinner.OnValueSelectedListener(){
			@Override
			public void onValueSelected(View sender, String text, int index) {
				boolean enabled = (index == 1);
				setSpinnerEnabled(R.id.spinner_rpt_rx_channel, enabled);
				setSpinnerEnabled(R.id.spinner_rpt_tx_channel, enabled);
				setSpinnerEnabled(R.id.spinner_cur_channel, !enabled);
			}
		});
		
		//rx frequency preload
		rpt = (GeoDropDownSpinner)findViewById(R.id.spinner_rx_default_fre); 
		// The first item has value -1 and leaves the fields as they are; values 0–5 select a table
		// in setFrequencyTable.
		rpt.addItem(getString(R.string.label_item_f1), -1); //Do not change the fre
		rpt.addItem(getString(R.string.label_item_0), 0);
		rpt.addItem(getString(R.string.label_item_1), 1);
		rpt.addItem(getString(R.string.label_item_2), 2);
		rpt.addItem(getString(R.string.label_item_3), 3);
		rpt.addItem(getString(R.string.label_item_4), 4);
		rpt.addItem(getString(R.string.label_item_5), 5);
		// Stays disabled until updateChannelCount or a channel-count reply shows a count above 0,
		// because fillChannelFrequencies needs a count to fill.
		rpt.setEnabled(false);
		rpt.setOnValueSelectedListener(new GeoDropDownSpinner.OnValueSelectedListener(){
			@Override
			public void onValueSelected(View sender, String text, int index) {
				// Guards against filling before any channel count is known.
				if(channelCount > 0)
					setFrequencyTable(R.id.spinner_rx_default_fre, index);
			}
		});
		
		//tx frequency preload
		rpt = (GeoDropDownSpinner)findViewById(R.id.spinner_tx_default_fre); 
		rpt.addItem(getString(R.string.label_item_f1), -1); //Do not change the fre
		rpt.addItem(getString(R.string.label_item_0), 0);
		rpt.addItem(getString(R.string.label_item_1), 1);
		rpt.addItem(getString(R.string.label_item_2), 2);
		rpt.addItem(getString(R.string.label_item_3), 3);
		rpt.addItem(getString(R.string.label_item_4), 4);
		rpt.addItem(getString(R.string.label_item_5), 5);
		rpt.setEnabled(false);
		rpt.setOnValueSelectedListener(new GeoDropDownSpinner.OnValueSelectedListener(){
			@Override
			public void onValueSelected(View sender, String text, int index) {
				if(channelCount > 0)
					setFrequencyTable(R.id.spinner_tx_default_fre, index);
			}
		});
    }

    /**
     * Maps a preset index to a fixed list of frequencies. An index outside 0–5, such as the "do
     * not change" item, leaves table null and the fields untouched. The tables differ in length:
     * cases 0–2 hold 8 values, case 3 holds 10, case 4 holds 15 and case 5 holds 16.
     */
    private void setFrequencyTable(int id, int index){
    	double[] table = null;
    	switch(index){
	    	case 0: table = new double[]{438.125, 440.125, 441.125, 442.125, 
					443.125, 444.125, 446.125, 447.125}; break;
			case 1: table = new double[]{463.125, 464.125, 465.125, 466.125, 
					463.625, 464.625, 465.625, 466.625}; break;
			case 2: table = new double[]{441, 442, 443, 444, 445, 446, 447, 448}; break;
			case 3: table = new double[]{455.05, 456.05, 456.55, 457.05, 
					458.05, 459.05, 460.05, 461.05, 462.05, 462.55}; break;
			case 4: table = new double[]{459.55, 457.175, 457.55, 457.5, 457.6, 454.025, 
					457.625, 454.075, 457.65, 454.1, 457.700, 455.125, 457.725, 455.375, 
					460.000}; break;
			case 5: table = new double[]{460.05, 460.15, 460.25, 460.35, 460.45, 460.55,
					460.65, 460.75, 460.85, 460.95, 461.05, 461.15, 462.25, 463.35, 
					464.45, 465.55}; break;
    	}
    	if(table != null) fillChannelFrequencies(id, table);
    }
    
    /**
     * Writes table entries into the RX or TX fields chosen by id, one per channel from 0 upward.
     * It stops at whichever ends first: channelCount, the table, or the nextChannel walk. Example:
     * 16 channels with table 0 (8 entries) fills channels 0–7 and leaves 8–F as they were.
     */
    private void fillChannelFrequencies(int id, double[] freqTable){
		String cur = "0";
		int i = 0;
		while(i < channelCount && i < freqTable.length && !cur.equals("-1")){
			if(id == R.id.spinner_rx_default_fre){
				// A double is turned into text by string concatenation, so 441 becomes "441.0".
				setRxChannelText(cur, ""+ freqTable[i]);
			}else if(id == R.id.spinner_tx_default_fre){
				setTxChannelText(cur, ""+ freqTable[i]);
			}
			i++;
			cur = nextChannel(cur);
		}
    }

    /**
     * Rebuilds a channel spinner with display labels whose values are device indexes. Counts up to
     * 9 give "1".."count" with values 0..count-1. Larger counts add "0" for value 9 and then A–F
     * for 10–15, capped at 16 entries. Example: count 12 gives 1–9, 0, A, B. A count of 0 or less
     * leaves the spinner empty.
     */
    private void fillChannelNumbers(int id, int count){
    	GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(id);
    	if(spinner != null && count <= 9){
			spinner.clearItems();
			for(int i=1; i<=count; i++){
				spinner.addItem("" + i, i -1);
			}
		}else if(spinner != null && count > 9){
			spinner.clearItems();
			for(int i=1; i<=9; i++){
				spinner.addItem("" + i, i -1);
			}
			if(count >= 10) spinner.addItem("0", 9);
			if(count >= 11) spinner.addItem("A", 10);
			if(count >= 12) spinner.addItem("B", 11);
			if(count >= 13) spinner.addItem("C", 12);
			if(count >= 14) spinner.addItem("D", 13);
			if(count >= 15) spinner.addItem("E", 14);
			if(count >= 16) spinner.addItem("F", 15);
		}
    }
    
    /**
     * Rebuilds the protocol spinner from the device's list. Device tokens are shown under their
     * display names, and tokens deviceToProtocol does not know are shown as they came.
     */
    private void setProtocolOptions(String options) {
    	// options is a pipe (|) separated list of protocols.
    	
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_protocol); 
		spinner.clearItems();
		
		String[] parts = options.split("\\|");
		for(String part : parts){
			spinner.addItem(deviceToProtocol(part));
		}
		
		// The listener is set after the items are added, and each later choice replaces the baud
		// list through updateBaudOptions.
		spinner.setOnValueSelectedListener(new GeoDropDownSpinner.OnValueSelectedListener(){
			@Override
			public void onValueSelected(View sender, String text, int index) {
				updateBaudOptions(text);
			}
		});
	}
    
    /**
     * Fixed baud lists per known protocol. Any other text leaves the current baud list as it is.
     */
    private void updateBaudOptions(String protocol){
    	if(protocol.equals(protocolTrimTalk)){setBaudOptions("4800|9600");}
		else if(protocol.equals(protocolTrimMask)){setBaudOptions("19200");}
		else if(protocol.equals(protocolSouth)){setBaudOptions("9600|19200");}
		else if(protocol.equals(protocolPccGmsk)){setBaudOptions("4800|9600");}
		else if(protocol.equals(protocolGeotalk)){setBaudOptions("4800|9600");}
		else if(protocol.equals(protocolGeomask)){setBaudOptions("19200");}
    }
    
    /**
     * An empty options string splits into one empty part, which fails to parse, so the spinner
     * ends up empty.
     */
    private void setBaudOptions(String options){
		// options is a pipe (|) separated list of numeric baud rates.
		// alpha values will be ignored.
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_baud); 
		spinner.clearItems();
		
		String[] parts = options.split("\\|");
		for(String part : parts){
			try{
				// Only the parse result matters: a part that is not an integer throws and is
				// skipped, and the original text of a valid part is added as is.
				Integer.valueOf(part);
				spinner.addItem(part);
			}
			catch(NumberFormatException ex){
				//ignore
			}
		}
	}
    
    /**
     * The listener is installed on every resume because onPause clears it; replies that come while
     * paused are not delivered to this screen.
     */
    @Override  
	protected void onResume() {  
		super.onResume();  
		ConnectionManager.getInstance().setDataListener(new DataListener(){
			@Override
			public void onData(int len, byte[] bytesReceived) {
				// Only the first len bytes are valid, and they are decoded with the platform
				// default charset. The text is posted so that parsing and UI updates run on the UI
				// thread.
				String receiveString = new String(bytesReceived, 0, len);
				logMessage("onRecieve-----" + receiveString);		
				sendMessage(msgReply, receiveString);
			}
		});
	}  
	
	@Override
	protected void onPause() {
		super.onPause();
		// Released here because the next screen's onResume runs before this onStop; onResume sets
		// the listener again.
		ConnectionManager.getInstance().setDataListener(null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	    // With mode at -1, any reply that still arrives goes to the unknown-feedback branch
	    // instead of continuing a chain.
	    mode = -1;
	}
    

	/**
	 * Read chain. Each branch matches the reply by its text prefix, stores the value, and sends
	 * the next GET. The order is: port mode, channel count, RX frequencies, TX frequencies,
	 * current channel, protocol list, protocol, baud list, baud, power, repeater flag, repeater
	 * RX/TX channels, low-voltage and high-temperature thresholds, and finally the return to data
	 * port mode. Returns false when the reply matches no branch.
	 */
	private boolean handleGetResponse(String response){
		DelimitedFields fields = new DelimitedFields();
		// Fields are split on commas, so index 0 is "@GNSS", 1 is GET or SET, 2 is the item, and
		// the branches read the status and value from 3 onward.
		fields.splitFields(response, ",");
		boolean handled = true;
		
		// Only on a COM link does the port-mode switch reply belong to the read chain. There an OK
		// sends the port-mode query, and a failure shows a toast and gives the buttons back. On
		// other links this reply falls through as unhandled.
		if (response.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,") 
				&& ConnectionManager.getInstance().getType() == ConnectionMode.COM){
			if(fields.getString(4).equals("OK")){
    			requestPortMode();
    		}else{
    			showToast(getString(R.string.toast_change_mode_cmd_fail));
    			setButtonsEnabled(true);
    		}
		}else if (response.contains("@GNSS,GET,DEVICE.PORTMODE,")){
        	// The port-mode reply's content is not checked; it only moves the chain on to the
        	// channel count.
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL_NUMBER");
        }else if (response.contains("@GNSS,GET,RADIO.CHANNEL_NUMBER,")){
        	// The count is saved as the registry version, which initSpinnerBindings later reads
        	// back as the channel count. It also sizes the three channel spinners.
        	channelCount = fields.getInt(4);
        	StateRegistry.getInstance().setVersion(channelCount);
        	
        	fillChannelNumbers(R.id.spinner_cur_channel, channelCount);
        	fillChannelNumbers(R.id.spinner_rpt_rx_channel, channelCount);
        	fillChannelNumbers(R.id.spinner_rpt_tx_channel, channelCount);
        	// With no channels the chain stops here and sends nothing more, so the buttons come
        	// back only through the watchdog timeout.
        	if(channelCount > 0){
        		ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL_RX,0");

    			setSpinnerEnabled(R.id.spinner_rx_default_fre, true);
    			setSpinnerEnabled(R.id.spinner_tx_default_fre, true);
    		}else{
    			setSpinnerEnabled(R.id.spinner_rx_default_fre, false);
    			setSpinnerEnabled(R.id.spinner_tx_default_fre, false);
    		}
        }
        else if (response.contains("@GNSS,GET,RADIO.CHANNEL_RX,")){ //RX comes before TX
        	// In this reply field 3 is the channel id, 4 the status and 5 the frequency. A non-OK
        	// status clears the field and leaves its label red.
        	String channel = fields.getString(3);
        	String rxFreq = fields.getString(5);
        	
        	if(fields.getString(4).equals("OK")){
        		this.setLabelColor(getRxLabelId(fields.getString(3)), true);
        		
        		this.setRxChannelText(channel, rxFreq);
        		
        		settings.saveTextView(findTextView(getRxEditId(fields.getString(3))));
        	} else {
        		this.setRxChannelText(channel, "");
        	}
        	
        	// After the last RX channel the walk restarts at TX channel 0. Example with 3
        	// channels: RX 0, 1, 2, then TX 0.
        	channel = nextChannel(channel);
        	if(channelCount > 0){
		        if(channel.equals("-1")){
		            ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL_TX,0");
		        }else{
		        	ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL_RX," + channel);
		        }
        	}
        }else if (response.contains("@GNSS,GET,RADIO.CHANNEL_TX,")){
        	String channel = fields.getString(3);
        	String txFreq = fields.getString(5);
        	
        	if(fields.getString(4).equals("OK")){
        		this.setLabelColor(getTxLabelId(fields.getString(3)), true);
        		
        		this.setTxChannelText(channel, txFreq);
        		
        		settings.saveTextView(findTextView(getTxEditId(fields.getString(3))));
        	} else {
        		this.setTxChannelText(channel, "");
        	}
        	
        	channel = nextChannel(channel);
        	if(channelCount > 0){
		        if(channel.equals("-1")){
		            // After the last TX channel the chain moves on to the current-channel query.
		            ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL");
		        }else{
		        	ConnectionManager.getInstance().sendCommand("GET,RADIO.CHANNEL_TX," + channel);
		        }
        	}
        }else if (response.contains("@GNSS,GET,RADIO.CHANNEL,")){
        	// Here field 3 is the status and 4 the device channel. incrementChannel turns that
        	// into the spinner label, so device "3" selects "4" and device "9" selects "0".
        	if(fields.getString(3).equals("OK")){
        		this.setLabelColor(R.id.label_cur_channel, true);
        		
        		String channelString = fields.getString(4);
        		channelString = incrementChannel(channelString);
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_cur_channel);
        		spinner.selectByText(channelString);
           
        		settings.saveSpinner(findSpinner(R.id.spinner_cur_channel));
        	}
        	// Get Protocol Options First
			ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.SPRT");
	    }else if(response.contains("@GNSS,GET,RADIO.INFO.SPRT,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_protocol, true);
        	}
	    	
	    	// The list is used whatever the status; only the label colour depends on OK.
	    	setProtocolOptions(fields.getString(4));
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.PRT");
	    }else if(response.contains("@GNSS,GET,RADIO.PRT,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_protocol, true);
        		
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_protocol);
			    spinner.selectByText(deviceToProtocol(fields.getString(4)));
			    
        		settings.saveSpinner(findSpinner(R.id.spinner_protocol));
        	}
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.INFO.SBAUDRATE");		    
	    }
	    else if(response.contains("@GNSS,GET,RADIO.INFO.SBAUDRATE,")){
			// The device's baud list is applied first, then updateBaudOptions replaces it with the
			// fixed list for the selected protocol. The device list therefore stays only when the
			// protocol text is not one of the known names.
			setBaudOptions(fields.getString(4));
			updateBaudOptions(((GeoDropDownSpinner)findViewById(R.id.spinner_protocol)).getText());
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.BAUD");
	    }
	    else if(response.contains("@GNSS,GET,RADIO.BAUD,")){
	    	// A second selection outside this check applies field 4 whatever the status, while the
	    	// label colour and the form-state save still need OK.
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_baud, true);
        		
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_baud);
			    spinner.selectByText(fields.getString(4));
			    
        		settings.saveSpinner(findSpinner(R.id.spinner_baud));
        	}
	    	
	    	((GeoDropDownSpinner)findViewById(R.id.spinner_baud)).selectByText(fields.getString(4));
	    		
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.POWER");
	    }else if(response.contains("@GNSS,GET,RADIO.POWER,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_power, true);
        		
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_power);
			    spinner.selectByText(fields.getString(4));
			    
        		settings.saveSpinner(findSpinner(R.id.spinner_power));
        	}
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.RPT");
	    }else if(response.contains("@GNSS,GET,RADIO.RPT,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_rpt, true);
        		
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_rpt);
			    spinner.selectByText(fields.getString(4));
			    
        		settings.saveSpinner(findSpinner(R.id.spinner_rpt));
        	}
	    	// Field 4 decides the enabled state even when the status is not OK, using the same
	    	// rule as the RPT spinner's listener.
	    	boolean enabled = fields.getString(4).equalsIgnoreCase("ON");
			setSpinnerEnabled(R.id.spinner_rpt_rx_channel, enabled);
			setSpinnerEnabled(R.id.spinner_rpt_tx_channel, enabled);
			setSpinnerEnabled(R.id.spinner_cur_channel, !enabled);
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.RPT.CHANNEL_RX");
	    }else if(response.contains("@GNSS,GET,RADIO.RPT.CHANNEL_RX,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_rpt_rx_channel, true);
    			
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_rpt_rx_channel);
        		String channel = fields.getString(4);
        		// Repeater channels come back as device ids and are shifted to spinner labels, as
        		// with the current channel.
        		channel = this.incrementChannel(channel);
			    spinner.selectByText(channel);
    
        		settings.saveSpinner(findSpinner(R.id.spinner_rpt_rx_channel));
        	}
	    	
        	ConnectionManager.getInstance().sendCommand("GET,RADIO.RPT.CHANNEL_TX");
	    }else if(response.contains("@GNSS,GET,RADIO.RPT.CHANNEL_TX,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_rpt_tx_channel, true);
    			
        		GeoDropDownSpinner spinner = findSpinner(R.id.spinner_rpt_tx_channel);
        		String channel = fields.getString(4);
        		channel = this.incrementChannel(channel);
			    spinner.selectByText(channel);
    
        		settings.saveSpinner(findSpinner(R.id.spinner_rpt_tx_channel));
        	}
	    	
        	ConnectionManager.getInstance().sendCommand("GET,DEVICE.LOW_VOLT_WARN_THR");
	    }else if(response.contains("@GNSS,GET,DEVICE.LOW_VOLT_WARN_THR,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_warning_low_volt, true);
    			this.setTextById(R.id.edit_warning_low_volt, fields.getString(4));
        		
        		settings.saveTextView(findTextView(R.id.edit_warning_low_volt));
        	}
	    	
        	ConnectionManager.getInstance().sendCommand("GET,DEVICE.HIGH_TEMP_WARN_THR");
	    }else if(response.contains("@GNSS,GET,DEVICE.HIGH_TEMP_WARN_THR,")){
	    	if(fields.getString(3).equals("OK")){
    			this.setLabelColor(R.id.label_warning_high_temperature, true);
    			this.setTextById(R.id.edit_warning_high_temperature, fields.getString(4));
        		
        		settings.saveTextView(findTextView(R.id.edit_warning_high_temperature));
        	}
	    	// The high-temperature threshold is the last value read; finishReading then either
	    	// switches a COM port back or ends the run.
	    	finishReading();
	    }
	    else if(response.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")){
	    	// Reply to the switch back to data port mode sent by finishReading on COM links; it
	    	// ends the read chain either way.
	    	if(fields.getString(4).equals("OK")){
    			showToast(getString(R.string.toast_read_finish));
    		}else{
    			showToast(getString(R.string.toast_change_to_mode_data_fail));
    		}	
    		setButtonsEnabled(true);
	    }else{
            handled = false;
        }
		
		// Any recognised reply resets the watchdog and clears awaitingReply, so a later timeout
		// only gives the buttons back instead of restarting the chain.
		if(handled){
			timer.reset();
			awaitingReply = false;
		}
		
		return handled;
	}
	
	/**
	 * Write chain. It runs in this order: RX frequencies for each channel, TX frequencies, current
	 * channel, protocol, baud, power, repeater flag, repeater channels when the flag is ON, the
	 * two thresholds, save config, and the return to data port mode on COM. Each reply marks its
	 * label black on OK and sends the next SET, even when the status is not OK.
	 */
	private boolean handleSetResponse(String response){
		boolean handled = true;

		DelimitedFields fields = new DelimitedFields();
		fields.splitFields(response, ",");
		
		// On COM this is the reply that starts the RX pass; on other links the RX pass was already
		// started by onClick.
		if (response.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")){
    		if(fields.getString(4).equals("OK")){
    			startSetRxChannels();
    		}else{
    			showToast(getString(R.string.toast_change_mode_cmd_fail));
    			setButtonsEnabled(true);
    		}
    	}else if (response.contains("@GNSS,SET,RADIO.CHANNEL_RX,")){
    		// Status is read from field 5 here, with the channel id at field 3.
    		if(fields.getString(5).equals("OK")){
    			setLabelColor(getRxLabelId(fields.getString(3)), true);
    			settings.saveTextView(findTextView(getRxEditId(fields.getString(3))));
    		}
        	String channel = nextChannel(fields.getString(3));
        	// The pass moves to TX when the replied channel was the last one, or when
        	// sendNextRxChannel finds currentChannel already at "-1". Otherwise sendNextRxChannel
        	// has already sent the next RX frequency.
        	if(channel.equals("-1") || !sendNextRxChannel()){
        		if(channelCount > 0){
            		// The cursor is reset for the TX pass, which reuses currentChannel.
            		currentChannel = "0";
                	sendNextTxChannel();
        		}else{
        			showToast(getString(R.string.toast_not_tx_channel));
        		}
    		}
        }
        else if (response.contains("@GNSS,SET,RADIO.CHANNEL_TX,")){
        	if(fields.getString(5).equals("OK")){
    			setLabelColor(getTxLabelId(fields.getString(3)), true);
    			settings.saveTextView(findTextView(getTxEditId(fields.getString(3))));
    		}
        	String channel = nextChannel(fields.getString(3));
        	// After the last TX channel the current channel is sent, with the spinner label turned
        	// back into a device id, so "0" is sent as "9" and "4" as "3".
        	if(channel.equals("-1") || !sendNextTxChannel()){
        		// Now send the set local channel command.
        		GeoDropDownSpinner localChan = (GeoDropDownSpinner)findViewById(R.id.spinner_cur_channel); 
        		channel = decrementChannel(localChan.getText());
        		ConnectionManager.getInstance().sendCommand("SET,RADIO.CHANNEL," + channel);
        	}
        }
        else if (response.contains("@GNSS,SET,RADIO.CHANNEL,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_cur_channel, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_cur_channel));
    		}
        	
    		GeoDropDownSpinner prt = (GeoDropDownSpinner)findViewById(R.id.spinner_protocol);
        	// The protocol is sent as its device token, so "South" goes out as "SOUTH"; unknown
        	// display text is sent unchanged.
        	ConnectionManager.getInstance().sendCommand("SET,RADIO.PRT," + protocolToDevice(prt.getText()));
        }
        else if (response.contains("@GNSS,SET,RADIO.PRT,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_protocol, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_protocol));
    		}
        	GeoDropDownSpinner baud = (GeoDropDownSpinner)findViewById(R.id.spinner_baud);
        	// Baud, power and repeater values are sent as the spinner's item text.
        	ConnectionManager.getInstance().sendCommand("SET,RADIO.BAUD," + baud.getText());
        }
        else if (response.contains("@GNSS,SET,RADIO.BAUD,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_baud, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_baud));
    		}
        	GeoDropDownSpinner power = (GeoDropDownSpinner)findViewById(R.id.spinner_power);
        	ConnectionManager.getInstance().sendCommand("SET,RADIO.POWER," + power.getText());
        }
        else if (response.contains("@GNSS,SET,RADIO.POWER,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_power, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_power));
    		}
        	GeoDropDownSpinner rpt = (GeoDropDownSpinner)findViewById(R.id.spinner_rpt);
        	ConnectionManager.getInstance().sendCommand("SET,RADIO.RPT," + rpt.getText());
        }
        else if (response.contains("@GNSS,SET,RADIO.RPT,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_rpt, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_rpt));
    		}
        	// This branch reads field 3 for ON, while the status came from field 4. ON goes on to
        	// the repeater RX channel; anything else skips to the low-voltage threshold and marks
        	// both repeater labels black.
        	if(fields.getString(3).equalsIgnoreCase("ON")){
        		GeoDropDownSpinner rxChan = (GeoDropDownSpinner)findViewById(R.id.spinner_rpt_rx_channel);
        		String channel = decrementChannel(rxChan.getText());
        		ConnectionManager.getInstance().sendCommand("SET,RADIO.RPT.CHANNEL_RX," + channel);
        	}
        	else{
        		sendLowVoltThreshold();
    			setLabelColor(R.id.label_rpt_rx_channel, true);
    			setLabelColor(R.id.label_rpt_tx_channel, true);
        	}
        }
        else if (response.contains("@GNSS,SET,RADIO.RPT.CHANNEL_RX,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_rpt_rx_channel, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_rpt_rx_channel));
    		}
        	GeoDropDownSpinner txChan = (GeoDropDownSpinner)findViewById(R.id.spinner_rpt_tx_channel);
    		// The repeater channel labels are turned back into device ids, as for the current
    		// channel.
    		String channel = decrementChannel(txChan.getText());
    		ConnectionManager.getInstance().sendCommand("SET,RADIO.RPT.CHANNEL_TX," + channel);
        }
        else if (response.contains("@GNSS,SET,RADIO.RPT.CHANNEL_TX,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_rpt_tx_channel, true);
    			settings.saveSpinner(findSpinner(R.id.spinner_rpt_tx_channel));
    		}
        	sendLowVoltThreshold();
        }
        else if (response.contains("@GNSS,SET,DEVICE.LOW_VOLT_WARN_THR,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_warning_low_volt, true);
    			settings.saveTextView(findTextView(R.id.edit_warning_low_volt));
    		}
        	GeoEditText highTempThreshold = (GeoEditText)findViewById(R.id.edit_warning_high_temperature);
    		
    		// The default of 90.0 is sent when the field does not parse, with an error toast, or
    		// when the value is outside 0–120, with a range toast. Example: "130" shows the range
    		// toast and sends 90.0.
    		Double highTemp = 90.0;
    		try{
    			// Text is trimmed before parsing, so " 75 " is accepted as 75.0. Concatenating the
    			// Double then sends "75.0".
    			highTemp = Double.valueOf(highTempThreshold.getText().toString().trim());
    			if(highTemp < 0 || highTemp > 120){
    				showToast(getString(R.string.toast_temp_range_error));
    				highTemp = 90.0;
    			}
    		}catch(NumberFormatException ex){
    			showToast(getString(R.string.toast_temp_error));
    		}
    		
    		ConnectionManager.getInstance().sendCommand("SET,DEVICE.HIGH_TEMP_WARN_THR," + highTemp);
        }
        else if (response.contains("@GNSS,SET,DEVICE.HIGH_TEMP_WARN_THR,")){
        	if(fields.getString(4).equals("OK")){
    			setLabelColor(R.id.label_warning_high_temperature, true);
    			settings.saveTextView(findTextView(R.id.edit_warning_high_temperature));
    		}
        	
        	// Both thresholds are written before the device is asked to save its configuration.
        	ConnectionManager.getInstance().sendCommand("SET,DEVICE.SAVECONFIG");
        }
        else if (response.contains("@GNSS,SET,DEVICE.SAVECONFIG,")){
        	// For this reply the status sits at field 3. A failed save only shows a toast; the
        	// chain still finishes.
        	if(!fields.getString(3).equalsIgnoreCase("OK")){
    			showToast(getString(R.string.toast_save_config_fail));
    		}
        	finishSetting();
        }
        else if (response.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")){
        	showToast(getString(R.string.toast_setting_finish));
    		setButtonsEnabled(true);
        }
        else{
            handled = false;
        }
		
		// Same watchdog and awaitingReply reset as in the read chain.
		if(handled){
			timer.reset();
			awaitingReply = false;
		}
		
		return handled;
	}
	
	/**
	 * Entry point of the read chain once command mode is reached; its reply is handled by the
	 * GET,DEVICE.PORTMODE branch.
	 */
	private void requestPortMode(){
		ConnectionManager.getInstance().sendCommand("GET,DEVICE.PORTMODE");
	}

	/**
	 * COM links are switched back to data port mode, and the run ends when that reply arrives.
	 * Other links end here with a toast and the buttons enabled again.
	 */
	private void finishReading(){
		if(ConnectionManager.getInstance().getType() == ConnectionMode.COM){
			ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
		}else{
			showToast(getString(R.string.toast_read_finish));
			setButtonsEnabled(true);
		}		
	}

	/**
	 * Same ending as finishReading, but with the setting-finished toast.
	 */
	private void finishSetting(){
		if(ConnectionManager.getInstance().getType() == ConnectionMode.COM){
			ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
		}else{
			showToast(getString(R.string.toast_setting_finish));
			setButtonsEnabled(true);
		}		
	}
	
	/**
	 * Starts the write chain with RX channel 0. With no known channel count it only shows a toast
	 * and sends nothing, so the watchdog later gives the buttons back.
	 */
	private void startSetRxChannels(){
		if(channelCount > 0){
    		currentChannel = "0";
        	sendNextRxChannel();
		}else{
			showToast(getString(R.string.toast_not_rx_channel));
		}
	}
	
	/**
	 * Same rule as the high-temperature step, with a default of 10.0 and a range of 0–36. Example:
	 * "40" shows the range toast and sends 10.0; "abc" shows the parse toast and also sends 10.0.
	 */
	private void sendLowVoltThreshold(){
		GeoEditText lowVoltThreshold = (GeoEditText)findViewById(R.id.edit_warning_low_volt);		
		Double lowVolt = 10.0;
		try{
			lowVolt = Double.valueOf(lowVoltThreshold.getText().toString().trim());
			if(lowVolt < 0 || lowVolt > 36){
				showToast(getString(R.string.toast_volt_range_error));
				lowVolt = 10.0;
			}
		}catch(NumberFormatException ex){
			showToast(getString(R.string.toast_volt_error));
		}
		
		ConnectionManager.getInstance().sendCommand("SET,DEVICE.LOW_VOLT_WARN_THR," + lowVolt);
	}

	/**
	 * Turns a spinner label into a device channel id: "1" becomes "0", "5" becomes "4", and "0"
	 * (the tenth item) becomes "9". Letter labels A–F are the same on both sides, so they fail to
	 * parse and are returned unchanged.
	 */
	private String decrementChannel(String channel){
		try{
			int chan = Integer.valueOf(channel);
			if(chan == 0) {
				channel = "9";
			}
			else {
				chan--;
				channel = "" + chan;
			}
		}
		catch(NumberFormatException ex){
			// we could be "A", "B", "C" etc
		}		
		return channel;
	}
	
	/**
	 * Inverse of decrementChannel, turning device ids into labels: "0" becomes "1", "9" becomes
	 * "0", and letters pass through.
	 */
	private String incrementChannel(String channel){
		try{
			int chan = Integer.valueOf(channel);
			if(chan == 9) {
				channel = "0";
			}
			else {
				chan++;
				channel = "" + chan;
			}
		}
		catch(NumberFormatException ex){
			// we could be "A", "B", "C" etc			
		}
		return channel;
	}
	
	/**
	 * Display name to device token. Unmatched text is returned as it came, so the pair of mappings
	 * stays symmetric for the six known names.
	 */
	private String protocolToDevice(String protocol){
		if(protocol.equals(protocolTrimTalk)) protocol = "TRIMTALK";
		else if(protocol.equals(protocolTrimMask)) protocol = "TRIMMK3";
		else if(protocol.equals(protocolSouth)) protocol = "SOUTH";
		else if(protocol.equals(protocolPccGmsk)) protocol = "TRANSEOT";
		else if(protocol.equals(protocolGeotalk)) protocol = "GEOTALK";
		else if(protocol.equals(protocolGeomask)) protocol = "GEOMK3";
		return protocol;
	}
	
	/**
	 * Device token to display name; tokens not listed are shown as given.
	 */
	private String deviceToProtocol(String protocol){
		if(protocol.equals("TRIMTALK")) protocol = protocolTrimTalk;
		else if(protocol.equals("TRIMMK3")) protocol = protocolTrimMask;
		else if(protocol.equals("SOUTH")) protocol = protocolSouth;
		else if(protocol.equals("TRANSEOT")) protocol = protocolPccGmsk;
		else if(protocol.equals("GEOTALK")) protocol = protocolGeotalk;
		else if(protocol.equals("GEOMK3")) protocol = protocolGeomask;
		return protocol;
	}
	
	/**
	 * Sends the RX frequency for currentChannel and advances the cursor with nextChannel. It
	 * returns false without sending when the cursor is already "-1", which the RX reply branch
	 * takes as the end of the pass.
	 */
	private boolean sendNextRxChannel(){
		if(!currentChannel.equals("-1")){
			double freq = getRxFrequency(currentChannel);
			
			ConnectionManager.getInstance().sendCommand(
					"SET,RADIO.CHANNEL_RX," + currentChannel + "," + freq);
			
			// The cursor moves before the reply arrives, so at reply time it already points at the
			// following channel.
			currentChannel = nextChannel(currentChannel); 
			return true;
		}
		
		return false;
	}
	
	/**
	 * TX counterpart of sendNextRxChannel, reading the TX fields and sending CHANNEL_TX.
	 */
	private boolean sendNextTxChannel(){
		if(!currentChannel.equals("-1")){
			double freq = getTxFrequency(currentChannel);
			
			ConnectionManager.getInstance().sendCommand(
					"SET,RADIO.CHANNEL_TX," + currentChannel + "," + freq);
			
			currentChannel = nextChannel(currentChannel);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the device id after channel, or "-1" when channel is the last one under
	 * channelCount. Numbers run 0–9, then "A"; letters run A–F, with each step allowed only when
	 * channelCount is high enough. Example with 12 channels: 9 goes to "A", A goes to "B", and B
	 * returns "-1".
	 */
	private String nextChannel(String channel){
		try{
			int cur = Integer.valueOf(channel);
			// Negative numbers also end the walk, so passing the "-1" sentinel back in stays at
			// "-1". Step 10 is written as "A" only when channelCount is above 10.
			if(cur + 1 >= channelCount || cur < 0){
				channel = "-1";
			}
			else if(cur + 1 == 10) channel = "A";
			else{ 
				cur++;
				channel = "" + cur;
			}
		}
		catch(NumberFormatException ex){
			// Letters other than A–E, including "F" and any unknown text, end the walk.
			String next = "-1";
			if(channel.equals("A") && channelCount >= 12)	{next = "B";}
			else if(channel.equals("B") && channelCount >= 13)	{next = "C";}
			else if(channel.equals("C") && channelCount >= 14)	{next = "D";}
			else if(channel.equals("D") && channelCount >= 15)	{next = "E";}
			else if(channel.equals("E") && channelCount >= 16)	{next = "F";}
			channel = next;
		}
		
		return channel;
	}
	
	/**
	 * Looks up channel 0–9 or a–f, case-insensitively, in the RX field and parses its trimmed
	 * text.
	 */
	private double getRxFrequency(String channel){
		GeoEditText rxFreq = null;
		
		if(channel.compareToIgnoreCase("0") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_0); }
        else if(channel.compareToIgnoreCase("1") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_1); }
        else if(channel.compareToIgnoreCase("2") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_2); }
        else if(channel.compareToIgnoreCase("3") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_3); }
        else if(channel.compareToIgnoreCase("4") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_4); }
        else if(channel.compareToIgnoreCase("5") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_5); }
        else if(channel.compareToIgnoreCase("6") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_6); }
        else if(channel.compareToIgnoreCase("7") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_7); }
        else if(channel.compareToIgnoreCase("8") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_8); }
        else if(channel.compareToIgnoreCase("9") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_9); }
        else if(channel.compareToIgnoreCase("a") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_a); }
        else if(channel.compareToIgnoreCase("b") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_b); }
        else if(channel.compareToIgnoreCase("c") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_c); }
        else if(channel.compareToIgnoreCase("d") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_d); }
        else if(channel.compareToIgnoreCase("e") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_e); }
        else if(channel.compareToIgnoreCase("f") == 0){  rxFreq = (GeoEditText)findViewById(R.id.edit_channel_rx_f); }
			
		// An unknown channel, or empty or non-numeric text (with a toast), sends 0 as the frequency.
		double rx = 0;
		if(rxFreq != null){
			try{
				rx = Double.valueOf(rxFreq.getText().toString().trim());
			}catch(NumberFormatException ex){
				showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
			}
		}
		
		return rx;
	}
	
	private double getTxFrequency(String channel){
		GeoEditText txFreq = null;
		
		if(channel.compareToIgnoreCase("0") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_0); }
        else if(channel.compareToIgnoreCase("1") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_1); }
        else if(channel.compareToIgnoreCase("2") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_2); }
        else if(channel.compareToIgnoreCase("3") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_3); }
        else if(channel.compareToIgnoreCase("4") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_4); }
        else if(channel.compareToIgnoreCase("5") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_5); }
        else if(channel.compareToIgnoreCase("6") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_6); }
        else if(channel.compareToIgnoreCase("7") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_7); }
        else if(channel.compareToIgnoreCase("8") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_8); }
        else if(channel.compareToIgnoreCase("9") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_9); }
        else if(channel.compareToIgnoreCase("a") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_a); }
        else if(channel.compareToIgnoreCase("b") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_b); }
        else if(channel.compareToIgnoreCase("c") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_c); }
        else if(channel.compareToIgnoreCase("d") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_d); }
        else if(channel.compareToIgnoreCase("e") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_e); }
        else if(channel.compareToIgnoreCase("f") == 0){  txFreq = (GeoEditText)findViewById(R.id.edit_channel_tx_f); }
        
		// Same lookup and default-to-0 rule as getRxFrequency, but over the TX fields.
		double tx = 0;
		if(txFreq != null){
			try{
				tx = Double.valueOf(txFreq.getText().toString().trim());
			}catch(NumberFormatException ex){
				showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
			}
		}
		
		return tx;
	}
	
	/**
	 * Maps a device channel id, case-insensitively, to its TX field id; -1 for anything else.
	 */
	private int getTxEditId(String channel){
		if(channel.compareToIgnoreCase("0") == 0){  return R.id.edit_channel_tx_0; }
		else if(channel.compareToIgnoreCase("1") == 0){  return R.id.edit_channel_tx_1; }
		else if(channel.compareToIgnoreCase("2") == 0){  return R.id.edit_channel_tx_2; }
		else if(channel.compareToIgnoreCase("3") == 0){  return R.id.edit_channel_tx_3; }
		else if(channel.compareToIgnoreCase("4") == 0){  return R.id.edit_channel_tx_4; }
		else if(channel.compareToIgnoreCase("5") == 0){  return R.id.edit_channel_tx_5; }
		else if(channel.compareToIgnoreCase("6") == 0){  return R.id.edit_channel_tx_6; }
		else if(channel.compareToIgnoreCase("7") == 0){  return R.id.edit_channel_tx_7; }
		else if(channel.compareToIgnoreCase("8") == 0){  return R.id.edit_channel_tx_8; }
		else if(channel.compareToIgnoreCase("9") == 0){  return R.id.edit_channel_tx_9; }
		else if(channel.compareToIgnoreCase("a") == 0){  return R.id.edit_channel_tx_a; }
		else if(channel.compareToIgnoreCase("b") == 0){  return R.id.edit_channel_tx_b; }
		else if(channel.compareToIgnoreCase("c") == 0){  return R.id.edit_channel_tx_c; }
		else if(channel.compareToIgnoreCase("d") == 0){  return R.id.edit_channel_tx_d; }
		else if(channel.compareToIgnoreCase("e") == 0){  return R.id.edit_channel_tx_e; }
		else if(channel.compareToIgnoreCase("f") == 0){  return R.id.edit_channel_tx_f; }
		// -1 is passed on to findTextView by the callers when the channel is unknown.
		return -1;
	}
	
	/**
	 * RX field id for a channel, with the same case-insensitive matching and -1 fallback as
	 * getTxEditId.
	 */
	private int getRxEditId(String channel){
		if(channel.compareToIgnoreCase("0") == 0){  return R.id.edit_channel_rx_0; }
		else if(channel.compareToIgnoreCase("1") == 0){  return R.id.edit_channel_rx_1; }
		else if(channel.compareToIgnoreCase("2") == 0){  return R.id.edit_channel_rx_2; }
		else if(channel.compareToIgnoreCase("3") == 0){  return R.id.edit_channel_rx_3; }
		else if(channel.compareToIgnoreCase("4") == 0){  return R.id.edit_channel_rx_4; }
		else if(channel.compareToIgnoreCase("5") == 0){  return R.id.edit_channel_rx_5; }
		else if(channel.compareToIgnoreCase("6") == 0){  return R.id.edit_channel_rx_6; }
		else if(channel.compareToIgnoreCase("7") == 0){  return R.id.edit_channel_rx_7; }
		else if(channel.compareToIgnoreCase("8") == 0){  return R.id.edit_channel_rx_8; }
		else if(channel.compareToIgnoreCase("9") == 0){  return R.id.edit_channel_rx_9; }
		else if(channel.compareToIgnoreCase("a") == 0){  return R.id.edit_channel_rx_a; }
		else if(channel.compareToIgnoreCase("b") == 0){  return R.id.edit_channel_rx_b; }
		else if(channel.compareToIgnoreCase("c") == 0){  return R.id.edit_channel_rx_c; }
		else if(channel.compareToIgnoreCase("d") == 0){  return R.id.edit_channel_rx_d; }
		else if(channel.compareToIgnoreCase("e") == 0){  return R.id.edit_channel_rx_e; }
		else if(channel.compareToIgnoreCase("f") == 0){  return R.id.edit_channel_rx_f; }
		return -1;
	}
	
	/**
	 * RX label id per channel, used to colour the label after a reply.
	 */
	private int getRxLabelId(String channel){
		if(channel.compareToIgnoreCase("0") == 0){  return R.id.label_channel_rx_0; }
		else if(channel.compareToIgnoreCase("1") == 0){  return R.id.label_channel_rx_1; }
		else if(channel.compareToIgnoreCase("2") == 0){  return R.id.label_channel_rx_2; }
		else if(channel.compareToIgnoreCase("3") == 0){  return R.id.label_channel_rx_3; }
		else if(channel.compareToIgnoreCase("4") == 0){  return R.id.label_channel_rx_4; }
		else if(channel.compareToIgnoreCase("5") == 0){  return R.id.label_channel_rx_5; }
		else if(channel.compareToIgnoreCase("6") == 0){  return R.id.label_channel_rx_6; }
		else if(channel.compareToIgnoreCase("7") == 0){  return R.id.label_channel_rx_7; }
		else if(channel.compareToIgnoreCase("8") == 0){  return R.id.label_channel_rx_8; }
		else if(channel.compareToIgnoreCase("9") == 0){  return R.id.label_channel_rx_9; }
		else if(channel.compareToIgnoreCase("a") == 0){  return R.id.label_channel_rx_a; }
		else if(channel.compareToIgnoreCase("b") == 0){  return R.id.label_channel_rx_b; }
		else if(channel.compareToIgnoreCase("c") == 0){  return R.id.label_channel_rx_c; }
		else if(channel.compareToIgnoreCase("d") == 0){  return R.id.label_channel_rx_d; }
		else if(channel.compareToIgnoreCase("e") == 0){  return R.id.label_channel_rx_e; }
		else if(channel.compareToIgnoreCase("f") == 0){  return R.id.label_channel_rx_f; }
		return -1;
	}
	
	/**
	 * TX label id per channel; -1 makes setLabelColor find no view.
	 */
	private int getTxLabelId(String channel){
		if(channel.compareToIgnoreCase("0") == 0){  return R.id.label_channel_tx_0; }
		else if(channel.compareToIgnoreCase("1") == 0){  return R.id.label_channel_tx_1; }
		else if(channel.compareToIgnoreCase("2") == 0){  return R.id.label_channel_tx_2; }
		else if(channel.compareToIgnoreCase("3") == 0){  return R.id.label_channel_tx_3; }
		else if(channel.compareToIgnoreCase("4") == 0){  return R.id.label_channel_tx_4; }
		else if(channel.compareToIgnoreCase("5") == 0){  return R.id.label_channel_tx_5; }
		else if(channel.compareToIgnoreCase("6") == 0){  return R.id.label_channel_tx_6; }
		else if(channel.compareToIgnoreCase("7") == 0){  return R.id.label_channel_tx_7; }
		else if(channel.compareToIgnoreCase("8") == 0){  return R.id.label_channel_tx_8; }
		else if(channel.compareToIgnoreCase("9") == 0){  return R.id.label_channel_tx_9; }
		else if(channel.compareToIgnoreCase("a") == 0){  return R.id.label_channel_tx_a; }
		else if(channel.compareToIgnoreCase("b") == 0){  return R.id.label_channel_tx_b; }
		else if(channel.compareToIgnoreCase("c") == 0){  return R.id.label_channel_tx_c; }
		else if(channel.compareToIgnoreCase("d") == 0){  return R.id.label_channel_tx_d; }
		else if(channel.compareToIgnoreCase("e") == 0){  return R.id.label_channel_tx_e; }
		else if(channel.compareToIgnoreCase("f") == 0){  return R.id.label_channel_tx_f; }
		return -1;
	}
	
	/**
	 * Shows the RX label and field for a channel and sets its text. An empty freq is used to clear
	 * the field. Returns false, with nothing changed, for ids outside 0–9 and a–f.
	 */
	private boolean setRxChannelText(String channel, String freq){
		TextView label = null;
		GeoEditText editText = null;
		
		if(channel.compareToIgnoreCase("0") == 0){  
			label = (TextView)findViewById(R.id.label_channel_rx_0);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_0); }
        else if(channel.compareToIgnoreCase("1") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_1);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_1); }
        else if(channel.compareToIgnoreCase("2") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_2);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_2); }
        else if(channel.compareToIgnoreCase("3") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_3);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_3); }
        else if(channel.compareToIgnoreCase("4") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_4);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_4); }
        else if(channel.compareToIgnoreCase("5") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_5);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_5); }
        else if(channel.compareToIgnoreCase("6") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_6);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_6); }
        else if(channel.compareToIgnoreCase("7") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_7);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_7); }
        else if(channel.compareToIgnoreCase("8") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_8);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_8); }
        else if(channel.compareToIgnoreCase("9") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_9);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_9); }
        else if(channel.compareToIgnoreCase("a") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_a);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_a); }
        else if(channel.compareToIgnoreCase("b") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_b);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_b); }
        else if(channel.compareToIgnoreCase("c") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_c);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_c); }
        else if(channel.compareToIgnoreCase("d") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_d);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_d); }
        else if(channel.compareToIgnoreCase("e") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_e);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_e); }
        else if(channel.compareToIgnoreCase("f") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_rx_f);
			editText = (GeoEditText)findViewById(R.id.edit_channel_rx_f); }
		
		// Both views are needed; if either is missing nothing is shown.
		if(label != null && editText != null){
			label.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			editText.setText(freq);
			return true;
		}
		else return false;
	}
	
	/**
	 * TX counterpart of setRxChannelText.
	 */
	private boolean setTxChannelText(String channel, String freq){
		TextView label = null;
		GeoEditText editText = null;
		
		if(channel.compareToIgnoreCase("0") == 0){  
			label = (TextView)findViewById(R.id.label_channel_tx_0);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_0); }
        else if(channel.compareToIgnoreCase("1") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_1);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_1); }
        else if(channel.compareToIgnoreCase("2") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_2);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_2); }
        else if(channel.compareToIgnoreCase("3") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_3);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_3); }
        else if(channel.compareToIgnoreCase("4") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_4);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_4); }
        else if(channel.compareToIgnoreCase("5") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_5);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_5); }
        else if(channel.compareToIgnoreCase("6") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_6);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_6); }
        else if(channel.compareToIgnoreCase("7") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_7);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_7); }
        else if(channel.compareToIgnoreCase("8") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_8);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_8); }
        else if(channel.compareToIgnoreCase("9") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_9);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_9); }
        else if(channel.compareToIgnoreCase("a") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_a);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_a); }
        else if(channel.compareToIgnoreCase("b") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_b);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_b); }
        else if(channel.compareToIgnoreCase("c") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_c);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_c); }
        else if(channel.compareToIgnoreCase("d") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_d);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_d); }
        else if(channel.compareToIgnoreCase("e") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_e);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_e); }
        else if(channel.compareToIgnoreCase("f") == 0){  
        	label = (TextView)findViewById(R.id.label_channel_tx_f);
			editText = (GeoEditText)findViewById(R.id.edit_channel_tx_f); }
		
		if(label != null && editText != null){
			label.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			editText.setText(freq);
			return true;
		}
		else return false;
	}
	
	/**
	 * true paints the label black (confirmed by the device) and false paints it red, which
	 * resetLabels applies to every item at the start of a run.
	 */
	private void setLabelColor(int id, boolean isRence){
		TextView label = (TextView)findViewById(id);
		if(label != null){
			label.setTextColor(isRence ? Color.BLACK : Color.RED);
		}
	}
	
	/**
	 * Get and Set both disable the buttons, restart the watchdog and set mode before sending
	 * anything, so the first reply is already dispatched to the right handler.
	 */
	@Override
	public void onClick(final View view) {
		switch(view.getId()){
			case R.id.btn_get:
				// GET from Base
				setButtonsEnabled(false);
                timer.reset();
                timer.start();
				mode = modeGet;
                // On COM the fixed opening command is sent first, and the chain starts from its
                // reply or from the watchdog timeout. On Bluetooth the chain starts at once. On
                // any other link type nothing is sent, and the timeout gives the buttons back.
                if(ConnectionManager.getInstance().getType() == ConnectionMode.COM){
                	awaitingReply = true;
	            	ConnectionManager.getInstance().sendCommand("**********");
	            }else if(ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH){
	            	awaitingReply = false;
	            	requestPortMode();
	            }
				// Labels are reset after the first command is sent; replies are handled through
				// the message queue, so none can colour a label before this runs.
				resetLabels();
				break;
			case R.id.btn_set:
				// SET in Base
				setButtonsEnabled(false);
				timer.reset();
				timer.start();
				mode = modeSet;
				if(ConnectionManager.getInstance().getType() == ConnectionMode.COM){
					awaitingReply = true;
					ConnectionManager.getInstance().sendCommand("**********");
				}else if(ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH){
					awaitingReply = false;
					// On Bluetooth the write chain starts directly with the RX frequencies.
					startSetRxChannels();
				}
				resetLabels();
				break;
			case R.id.button_Back:
				finish();
				break;
		}
	}
    
    /**
     * Besides the Get and Set buttons, it tints the function area's background as a busy cue: dark
     * grey when idle and grey while busy.
     */
    private void setButtonsEnabled(boolean enabled){
    	findViewById(R.id.btn_get).setEnabled(enabled);
    	findViewById(R.id.btn_set).setEnabled(enabled);
    	findViewById(R.id.layout_function).setBackgroundColor(enabled ? Color.parseColor("#333333") : Color.GRAY);
    }
    
	/**
	 * Paints every channel label present under channelCount red, then the fixed item labels.
	 * Replies later turn them black one by one, so labels still red after a run mark items the
	 * device did not confirm.
	 */
	private void resetLabels(){
		String channel = "0";
		if(channelCount > 0){
			// do-while is safe here because channel "0" always exists once channelCount is above
			// 0.
			do{
				setLabelColor(getRxLabelId(channel), false);
				setLabelColor(getTxLabelId(channel), false);
				channel = nextChannel(channel);
			}while(!channel.equals("-1"));
		}
		setLabelColor(R.id.label_cur_channel, false);
		setLabelColor(R.id.label_protocol, false);
		setLabelColor(R.id.label_baud, false);
		setLabelColor(R.id.label_power, false);
		setLabelColor(R.id.label_rpt, false);
		setLabelColor(R.id.label_rpt_tx_channel, false);
		setLabelColor(R.id.label_rpt_rx_channel, false);
		setLabelColor(R.id.label_warning_low_volt, false);
		setLabelColor(R.id.label_warning_high_temperature, false);
	}
	
	/**
	 * Sets text only when the view exists.
	 */
	private void setTextById(int id, String text){
		TextView view = (TextView)findViewById(id);
		if(view != null) view.setText(text);
	}
	
	/**
	 * Quietly skips ids with no spinner in the layout.
	 */
	private void setSpinnerEnabled(int id, boolean enabled){
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(id);
    	if(spinner != null) spinner.setEnabled(enabled);
	}
	
	/**
	 * Casting helpers, public so that callers of the FormState methods can pass typed views.
	 */
	public TextView findTextView(int id){
    	return (TextView)findViewById(id);
    }
    
    public GeoDropDownSpinner findSpinner(int id){
    	return (GeoDropDownSpinner)findViewById(id);
    }
    
    /**
     * Short toast in this activity's context; it must be called on the UI thread, which the
     * handler guarantees.
     */
    private void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
    
	private void logMessage(String message){
	}
}
