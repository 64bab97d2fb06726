/*
 * Activity screen that reads and writes a serial radio's configuration over the shared
 * ConnectionManager link. It covers eight channel frequencies, the current channel, a protocol
 * choice, port and air baud rates, and read-only firmware, hardware and serial texts. Both
 * directions run as a chain with one command in flight: sendCommand records the command in
 * lastCommand, and each reply comes through the DataListener installed in onResume and is posted
 * to the handler. The handler parses it with handleResponse (read chain) and then
 * handleChannelReply (write chain), and whichever claims it sends the next command. Read commands
 * are bare keywords while write commands carry a space and a value, which keeps the two parsers
 * apart. A thread started by startSetting re-enables the setting button through handler message 3,
 * and labels turn red when reset and black once their value is read or acknowledged.
 */
package com.pellatec.georadio;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.base.DelimitedFields;
import com.pellatec.base.LocaleFormat;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the three buttons and as the value listener for the protocol
 * and default-frequency spinners.
 */
public class HarxonRadioSettingActivity extends AppCompatActivity implements View.OnClickListener, GeoDropDownSpinner.OnValueSelectedListener{

    /**
     * Message code for a device reply; postMessage is called with the literal 0, so the two must
     * stay equal.
     */
    private final int initialState=0;
    /**
     * Created as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the activity. Messages from the data listener and from the timeout
     * thread are handled there, which is what lets handleMessage touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case initialState:
                    String data=msg.getData().getString(ioDataKey);
                    // handleResponse is tried first, so read-chain matches take precedence over
                    // write acknowledgements; a reply neither parser claims only shows the
                    // parse-error toast and sends nothing.
                    if(!handleResponse(data) && !handleChannelReply(data)){
                        showToast(getString(R.string.activity_radio_station_setting_dialog_parse_error));
                    }

                    break;
                // Sent by replyTimeoutTask once the write chain has finished or has gone quiet for
                // the timeout.
                case 3:
                    findViewById(R.id.button_Setting).setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Trimmed text of the most recently sent command; both parsers use it to know which reply they
     * are waiting for, and an empty value stops every lastCommand-based branch from matching.
     */
    private String lastCommand="";

    /**
     * Read-chain parser: it recognises a reply by its content or by lastCommand, updates the
     * matching view and label, sends the next read command and returns true, or returns false so
     * handleChannelReply can try it. The chain runs cfg_ch_1 to cfg_ch_8, cfg_ch_n, cfg_prtl,
     * cfg_sbau, cfg_baud, cfg_firm, cfg_hard, cfg_sern. Content checks come before the lastCommand
     * checks, so a reply containing a protocol keyword is taken as the protocol reply whatever
     * command was sent.
     */
    private boolean handleResponse(String cmd){
        // A reply containing "into boot" is answered with "control", and one containing "into
        // config" restarts the read chain at channel 1.
        if(cmd.contains("into boot")){
            sendCommand("control");
            return true;
        }
        else if(cmd.contains("into config")){
            sendCommand("cfg_ch_1");
            return true;
        }
        else if(cmd.contains("current channel")){
            // Only the final character is taken as the channel, e.g. "current channel 3" gives 3;
            // a non-digit ending is ignored, the label stays red, and the chain still moves on to
            // cfg_prtl.
            String str=cmd.substring(cmd.length()-1);
            try{
                int channel=Integer.valueOf(str);
                GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
                spinner.selectById(channel);

                setLabelState(R.id.activity_radio_station_setting_label_current_channel, true);
            }
            catch (NumberFormatException e){

            }
            sendCommand("cfg_prtl");
            return true;
        }
        else if(isChannelInfo(cmd)){
            DelimitedFields cha=new DelimitedFields();
            cha.splitFields(cmd, " ");
            int index=cha.getInt(0);
            double channel=cha.getDouble(1);
            // isChannelInfo only accepts a leading digit 1 to 8, so each such reply marks exactly
            // one channel label.
            switch (index){
                case 1:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_1, true);
                    break;
                case 2:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_2, true);
                    break;
                case 3:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_3, true);
                    break;
                case 4:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_4, true);
                    break;
                case 5:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_5, true);
                    break;
                case 6:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_6, true);
                    break;
                case 7:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_7, true);
                    break;
                case 8:
                    setLabelState(R.id.activity_radio_station_setting_label_chanel_8, true);
                    break;
            }
            setChannelValue(index, channel);
            return true;
        }
        else if(applyRadioPreset(cmd)){
            setLabelState(R.id.activity_radio_station_setting_label_patrol, true);
            sendCommand("cfg_sbau");
            return true;
        }
        else if(lastCommand.equals("cfg_sbau")){
            try{
                // Maps the reported port rate to the spinner id, e.g. "38400" selects id 3. An
                // unknown number selects id 2, and a non-numeric reply leaves the label red, but
                // cfg_baud is sent either way.
                int bau=Integer.valueOf(cmd);
                GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
                switch (bau) {
                    case 9600:
                        spinner.selectById(1);
                        break;
                    case 19200:
                        spinner.selectById(2);
                        break;
                    case 38400:
                        spinner.selectById(3);
                        break;
                    case 57600:
                        spinner.selectById(4);
                        break;
                    case 115200:
                        spinner.selectById(5);
                        break;
                    default:
                        spinner.selectById(2);
                        break;
                }

                setLabelState(R.id.activity_radio_station_setting_label_baud_port, true);
            }
            catch (NumberFormatException e){

            }
            sendCommand("cfg_baud");
            return true;
        }
        else if(lastCommand.equals("cfg_baud")){
            try{
                // Air rates use their own ids, 4800 as 1 up to 115200 as 6, e.g. "19200" selects
                // id 3; unknown numbers fall back to id 2 and non-numeric replies still move on to
                // cfg_firm.
                int bau=Integer.valueOf(cmd);
                GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
                switch (bau) {
                    case 4800:
                        spinner.selectById(1);
                        break;
                    case 9600:
                        spinner.selectById(2);
                        break;
                    case 19200:
                        spinner.selectById(3);
                        break;
                    case 38400:
                        spinner.selectById(4);
                        break;
                    case 57600:
                        spinner.selectById(5);
                        break;
                    case 115200:
                        spinner.selectById(6);
                        break;
                    default:
                        spinner.selectById(2);
                        break;
                }

                setLabelState(R.id.activity_radio_station_setting_label_baud_air, true);
            }
            catch (NumberFormatException e){

            }
            sendCommand("cfg_firm");
            return true;
        }
        else if(lastCommand.equals("cfg_firm")){
            // The firmware reply is shown as received; model, range and power are fixed texts
            // written alongside it and marked as read at the same time.
            setTextValue(R.id.activity_radio_station_setting_text_firm, cmd);
            setTextValue(R.id.activity_radio_station_setting_text_model, "HX-U202");
            setTextValue(R.id.activity_radio_station_setting_text_range, "410-470MHZ");
            setTextValue(R.id.activity_radio_station_setting_text_power, "5w/35w");
            setLabelState(R.id.activity_radio_station_setting_label_firm, true);
            setLabelState(R.id.activity_radio_station_setting_label_model, true);
            setLabelState(R.id.activity_radio_station_setting_label_range, true);
            setLabelState(R.id.activity_radio_station_setting_label_power, true);

            sendCommand("cfg_hard");
            return true;
        }
        else if(lastCommand.equals("cfg_hard")){
            // The hardware reply is shown verbatim before the serial number query.
            setTextValue(R.id.activity_radio_station_setting_text_hard, cmd);
            setLabelState(R.id.activity_radio_station_setting_label_hard, true);

            sendCommand("cfg_sern");
            return true;
        }
        else if(lastCommand.equals("cfg_sern")){
            // Last read step: after the serial number, clearing lastCommand stops stray replies
            // from matching the lastCommand branches.
            setTextValue(R.id.activity_radio_station_setting_text_sn, cmd);
            setLabelState(R.id.activity_radio_station_setting_label_sn, true);
            showToast(getString(R.string.activity_radio_station_setting_toast_read_succeed));
            lastCommand="";
            return true;
        }
        return false;
    }

    /**
     * Write-chain parser: each branch matches the parameterised command in lastCommand (note the
     * trailing space) and marks its label black only on an exact "OK". It then sends the next
     * write command whatever the reply was, calling markSent to extend the timeout. The order is
     * channels 1 to 8, cfg_ch_n, cfg_prtl, cfg_sbau, cfg_baud, then the success toast; it returns
     * false when lastCommand is not a write command.
     */
    private boolean handleChannelReply(String cmd){
        double chanel=-1;
        if(lastCommand.contains("cfg_ch_1 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_1, true);
            }
            //send 2.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_2));
            // parseNumber returns -1 for unparsable text, so an invalid next channel sends nothing
            // and the chain stops here; the timeout thread then re-enables the button after the
            // last markSent ages out.
            if(chanel!=-1){
                // Channel 2 goes through LocaleFormat with a three-decimal pattern, while channels
                // 3 to 8 append the double directly, e.g. 441.0 becomes "cfg_ch_3 441.0".
                sendCommand(LocaleFormat.format("cfg_ch_2 %.3f", chanel));
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_2 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_2, true);
            }
            //send 3.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_3));
            if(chanel!=-1){
                sendCommand("cfg_ch_3 "+chanel);
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_3 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_3, true);
            }
            //send 4.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_4));
            if(chanel!=-1){
                sendCommand("cfg_ch_4 "+chanel);
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_4 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_4, true);
            }
            //send 5.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_5));
            if(chanel!=-1){
                sendCommand("cfg_ch_5 "+chanel);
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_5 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_5, true);
            }
            //send 6.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_6));
            if(chanel!=-1){
                sendCommand("cfg_ch_6 "+chanel);
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_6 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_6, true);
            }
            //send 7.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_7));
            if(chanel!=-1){
                sendCommand("cfg_ch_7 "+chanel);
                markSent();
            }

            return true;
        }
        if(lastCommand.contains("cfg_ch_7 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_7, true);
            }
            //send 8.
            chanel=parseNumber(getViewText(R.id.activity_radio_station_setting_edit_chanel_8));
            if(chanel!=-1){
                sendCommand("cfg_ch_8 "+chanel);
                markSent();
            }

            return true;

        }
        if(lastCommand.contains("cfg_ch_8 ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_chanel_8, true);
            }
            // After channel 8 the selected current-channel id, 1 to 8, is written with cfg_ch_n,
            // e.g. "cfg_ch_n 3".
            GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
            //send current channel
            sendCommand("cfg_ch_n "+spinner.getSelectedId());
            markSent();

            return true;
        }
        if(lastCommand.contains("cfg_ch_n ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_current_channel, true);
            }
            // The protocol is sent as its spinner id, 1 to 6, the same numbering applyRadioPreset
            // selects when reading.
            GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
            //send radio preset
            sendCommand("cfg_prtl "+spinner.getSelectedId());
            markSent();

            return true;
        }
        if(lastCommand.contains("cfg_prtl ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_patrol, true);
            }
            // Baud rates are sent as spinner ids rather than rates, e.g. 38400 on the port spinner
            // goes out as "cfg_sbau 3", matching the id mapping used by the read chain.
            GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
            //send com baudrate
            sendCommand("cfg_sbau "+spinner.getSelectedId());
            markSent();

            return true;
        }
        if(lastCommand.contains("cfg_sbau ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_baud_port, true);
            }
            // The air rate follows the same scheme, e.g. 9600 goes out as "cfg_baud 2".
            GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            //send air baudrate
            sendCommand("cfg_baud "+spinner.getSelectedId());
            markSent();
            return true;
        }
        if(lastCommand.contains("cfg_baud ")){
            if(cmd.equals("OK")){
                setLabelState(R.id.activity_radio_station_setting_label_baud_air, true);
            }
            showToast(getString(R.string.activity_radio_station_setting_toast_set_succeed));
            //force reset
            lastSendTime=System.currentTimeMillis()-10000;
            // Clearing lastCommand ends the write chain, so later replies are no longer taken as
            // acknowledgements.
            lastCommand="";
            return true;
        }
        return false;
    }

    /**
     * Parses a decimal number from text and returns -1 when it cannot; callers compare against -1
     * to detect that no value was read.
     */
    private double parseNumber(String str){
        double chanel=-1;
        try{
            chanel=Double.valueOf(str);

        }
        catch (NumberFormatException e){

        }
        return chanel;
    }

    /**
     * Matches a whole channel reply: a digit 1 to 8, one space, digits, any single character, then
     * digits. For example "3 441.125" matches while "9 441.125" and "3 441" do not; the pattern is
     * compiled on every call.
     */
    private boolean isChannelInfo(String cmd) {
        Pattern pc=Pattern.compile("[1-8] \\d+.\\d+");
        Matcher m=pc.matcher(cmd);
        return m.matches();
    }

    /**
     * Writes a read frequency into its edit field and sends the next read query. Indexes outside 1
     * to 8 leave text null, so nothing is written or sent.
     */
    private void setChannelValue(int index, double channel) {
        GeoEditText text=null;
        switch (index){
            case 1:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_1);

                break;
            case 2:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_2);

                break;
            case 3:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_3);

                break;
            case 4:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_4);

                break;
            case 5:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_5);

                break;
            case 6:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_6);

                break;
            case 7:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_7);

                break;
            case 8:
                text=(GeoEditText) findViewById(R.id.activity_radio_station_setting_edit_chanel_8);

                break;
        }
        if(text!=null){
            // The value is shown in Double.toString form, e.g. 441.0 rather than 441.
            text.setText(""+channel);
            int next=index+1;
            // With index limited to 1 to 8, next is 2 to 9: values 2 to 8 query the next channel
            // and 9 queries the current channel.
            if(next>0 && next<9){
                sendCommand("cfg_ch_"+next);
            }
            else if(next==9){
                sendCommand("cfg_ch_n");
            }
        }

    }

    /**
     * Detects a protocol keyword in a reply case-insensitively and selects its id on the protocol
     * spinner, with the first keyword found winning. It also rebuilds the air-baud spinner with
     * the rates for that protocol, mirroring onValueSelected, and returns false when no keyword
     * matches.
     */
    private boolean applyRadioPreset(String cmd) {
        GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        GeoDropDownSpinner airBaudSpinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        String cm=cmd.toUpperCase();
        // Protocol ids 1 to 3 allow only 9600 (id 2), id 4 only 19200 (id 3), id 5 9600 and 19200,
        // and id 6 4800 and 9600.
        if(cm.contains("TRIMTALK")){
            spinner.selectById(1);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("9600", 2);
            airBaudSpinner.selectById(2);
            return true;
        }
        if(cm.contains("DIRECT")){
            spinner.selectById(2);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("9600", 2);
            airBaudSpinner.selectById(2);
            return true;
        }
        if(cm.contains("TRANSMDS")){
            spinner.selectById(3);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("9600", 2);
            airBaudSpinner.selectById(2);
            return true;
        }
        if(cm.contains("TRIMARK3")){
            spinner.selectById(4);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("19200", 3);
            airBaudSpinner.selectById(3);
            return true;
        }
        if(cm.contains("SOUTH")){
            spinner.selectById(5);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("9600", 2);
            airBaudSpinner.addItem("19200", 3);
            airBaudSpinner.selectById(2);
            return true;
        }
        if(cm.contains("TRANSEOT")){
            spinner.selectById(6);
            airBaudSpinner.clearItems();
            airBaudSpinner.addItem("4800", 1);
            airBaudSpinner.addItem("9600", 2);
            airBaudSpinner.selectById(2);
            return true;
        }
        return false;
    }

    /**
     * Wires the three buttons to onClick and the protocol spinner to onValueSelected before
     * filling the spinners; initSpinners registers the default-frequency spinner's listener
     * itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_station_setting);

        this.findViewById(R.id.button_Read).setOnClickListener(this);
        this.findViewById(R.id.button_Setting).setOnClickListener(this);
        this.findViewById(R.id.button_Back).setOnClickListener(this);

        GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        spinner.setOnValueSelectedListener(this);

        initSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is installed on each resume and cleared only in onDestroy, so replies keep
        // arriving while the screen is paused. Each chunk is decoded with the platform default
        // charset and trimmed.
        ConnectionManager.getInstance().setDataListener(new DataListener() {
            @Override
            public void onData(int length, byte[] data) {
                String cmd= new String(data,0,length).trim();
                // Cutting at the first carriage return keeps only the first line, e.g. "1
                // 438.125\r\nOK" becomes "1 438.125"; parsing is posted to the handler because it
                // updates views.
                if(cmd.indexOf((char)13)>0){
                    cmd=cmd.substring(0,cmd.indexOf((char)13));
                }
                postMessage(0, cmd.trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the listener stops replies from reaching this activity after it is destroyed.
        ConnectionManager.getInstance().setDataListener((DataListener)null);
    }
    /**
     * Fills every spinner with fixed id/text pairs; these ids are what the write chain sends and
     * what the read chain selects, so both sides must change together. The default-frequency
     * spinner starts on the custom entry (id 0), the port rate on id 3 (38400), and the air rate
     * on its single id 2 entry (9600) until a protocol is chosen.
     */
    private void initSpinners() {
        GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_default);
        spinner.addItem("Stonex", 1);
        spinner.addItem("UniStrong", 2);
        spinner.addItem("South", 3);
        spinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), 0);
        spinner.selectById(0);
        spinner.setOnValueSelectedListener(this);

        spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
        spinner.addItem("1",1);
        spinner.addItem("2",2);
        spinner.addItem("3",3);
        spinner.addItem("4",4);
        spinner.addItem("5",5);
        spinner.addItem("6",6);
        spinner.addItem("7",7);
        spinner.addItem("8",8);
        // No protocol is preselected here; one is set by a read reply or by the user.
        spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        spinner.addItem("Trimtalk", 1);
        spinner.addItem("Direct", 2);
        spinner.addItem("TransMDS",3);
        spinner.addItem("Trimark3",4);
        spinner.addItem("South",5);
        spinner.addItem("TRANSEOT",6);

        spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
        spinner.addItem("9600",1);
        spinner.addItem("19200", 2);
        spinner.addItem("38400", 3);
        spinner.addItem("57600",4);
        spinner.addItem("115200", 5);
        spinner.selectById(3);

        spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        spinner.addItem("9600",2);
        spinner.selectById(2);

        resetLabelColors();

    }

    /**
     * Turns all eighteen value labels red, marking every field as not yet read; used at start-up
     * and before each read.
     */
    private void resetLabelColors() {
        setLabelState(R.id.activity_radio_station_setting_label_chanel_1, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_2, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_3, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_4, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_5, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_6, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_7, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_8, false);
        setLabelState(R.id.activity_radio_station_setting_label_current_channel, false);
        setLabelState(R.id.activity_radio_station_setting_label_patrol, false);
        setLabelState(R.id.activity_radio_station_setting_label_baud_port, false);
        setLabelState(R.id.activity_radio_station_setting_label_baud_air, false);
        setLabelState(R.id.activity_radio_station_setting_label_model, false);
        setLabelState(R.id.activity_radio_station_setting_label_firm, false);
        setLabelState(R.id.activity_radio_station_setting_label_power, false);
        setLabelState(R.id.activity_radio_station_setting_label_hard, false);
        setLabelState(R.id.activity_radio_station_setting_label_range, false);
        setLabelState(R.id.activity_radio_station_setting_label_sn, false);
    }

    /**
     * Moves a reply onto the handler's thread as a message carrying the text under ioDataKey; type
     * 0 is the reply code handled in handleMessage.
     */
    private void postMessage(int msgType, String cmd){
        Message msg=new Message();
        msg.what=msgType;
        Bundle bundle=new Bundle();
        bundle.putString(ioDataKey, cmd);
        msg.setData(bundle);

        if(handler!=null)
            handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Read turns every label red and starts the read chain at channel 1; Setting runs
        // startSetting; Back closes the screen.
        switch (v.getId()) {
            case R.id.button_Read:
                resetLabelColors();
                sendCommand("cfg_ch_1");
                break;
            case R.id.button_Setting:
                startSetting();
                break;
            case R.id.button_Back:
                this.finish();
                break;
        }

    }

    /**
     * Bundle key shared by postMessage and handleMessage.
     */
    private final String ioDataKey="io_data";
    /**
     * Time of the last write command; volatile because markSent writes it on the handler's thread
     * while replyTimeoutTask reads it on its own thread.
     */
    private volatile long lastSendTime=0;
    /**
     * Thread running replyTimeoutTask for the current write; the task reads this field to check
     * its own interrupt flag.
     */
    private Thread commThread;

    /**
     * Starts the write chain after validation: it turns the twelve writable labels red, sends
     * channel 1, disables the setting button and starts the timeout thread. markSent must run
     * before the thread starts, otherwise the initial lastSendTime of 0 would end the timeout loop
     * at once and re-enable the button.
     */
    private void startSetting() {
        if(!validateInput())
            return;
        //force to reset...
        setLabelState(R.id.activity_radio_station_setting_label_chanel_1, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_2, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_3, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_4, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_5, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_6, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_7, false);
        setLabelState(R.id.activity_radio_station_setting_label_chanel_8, false);
        setLabelState(R.id.activity_radio_station_setting_label_current_channel, false);
        setLabelState(R.id.activity_radio_station_setting_label_patrol, false);
        setLabelState(R.id.activity_radio_station_setting_label_baud_port, false);
        setLabelState(R.id.activity_radio_station_setting_label_baud_air, false);
        try{
            // Double.valueOf runs before sendCommand, so an unparsable channel 1 throws before
            // anything is sent, and the catch leaves the button enabled with no timeout thread.
            sendCommand("cfg_ch_1 "+Double.valueOf(getViewText(R.id.activity_radio_station_setting_edit_chanel_1)).doubleValue());
            findViewById(R.id.button_Setting).setEnabled(false);
            markSent();

            commThread=new Thread(replyTimeoutTask);
            commThread.start();
        }
        catch (NumberFormatException e){

        }
    }

    /**
     * Accepts only when all eight channel fields are non-empty and both baud spinners show text
     * that parses as a number, with a separate toast for each failure. Channel fields are checked
     * only for emptiness; number parsing happens later in startSetting and handleChannelReply.
     */
    private boolean validateInput() {
        if(getViewText(R.id.activity_radio_station_setting_edit_chanel_1).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_2).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_3).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_4).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_5).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_6).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_7).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_8).equals("")){
            showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
            return false;
        }
        GeoDropDownSpinner spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
        String selected=spinner.getText();
        double port=-1;
        try{
            port=Double.valueOf(selected);

        }
        catch (NumberFormatException e){

        }
        // port stays -1 when parsing failed, and an empty selection is rejected as well.
        if(selected.equals("") || port==-1){
            showToast(getString(R.string.activity_radio_station_setting_toast_baud_port_error));
            return false;
        }

        spinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        selected=spinner.getText();
        port=-1;
        try{
            port=Double.valueOf(selected);

        }
        catch (NumberFormatException e){

        }
        if(selected.equals("") || port==-1){
            showToast(getString(R.string.activity_radio_station_setting_toast_baud_air_error));
            return false;
        }

        return true;
    }
    /**
     * Refreshes the timestamp that keeps replyTimeoutTask waiting; each write command calls it
     * after sending.
     */
    private void markSent(){
        lastSendTime=System.currentTimeMillis();
    }
    // Re-enables the setting button once no command has been sent for the timeout period
    private Runnable replyTimeoutTask=new Runnable() {
        // The loop checks once a second, so the button returns roughly five to six seconds after
        // the last markSent, or within about a second once lastSendTime is pushed back.
        long timeout=5000;//5 seconds
        @Override
        public void run() {
            // An interrupt also ends the wait; on either exit message 3 is sent, so the button is
            // re-enabled.
            while(!commThread.isInterrupted() && (System.currentTimeMillis()-lastSendTime)<timeout){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * Red marks a value not yet read or acknowledged and black one confirmed by the device; ids
     * that do not resolve to a TextView are ignored.
     */
    private void setLabelState(int id, boolean success){
        View label=findViewById(id);
        if(label!=null && label instanceof TextView){
            if(!success){
                ((TextView) label).setTextColor(Color.RED);
            }
            else{
                ((TextView) label).setTextColor(Color.BLACK);
            }
        }
    }
    /**
     * Every outgoing command goes through here, so lastCommand names the command whose reply the
     * parsers expect next; write commands keep their inner space after trimming, which the write
     * parser's prefix checks rely on.
     */
    private void sendCommand(String cmd){
        ConnectionManager.getInstance().sendCommand(cmd);
        lastCommand=cmd.trim();
    }
    @Override
    public void onValueSelected(View spinner, String selectedTxt, int selectId) {
        if(spinner.getId()==R.id.activity_radio_station_setting_geospinner_patrol){
            GeoDropDownSpinner airBaudSpinner=(GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            if(selectId==1){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("9600", 2);
                airBaudSpinner.selectById(2);
            }
            else if(selectId==2){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("9600", 2);
                airBaudSpinner.selectById(2);
            }
            else if(selectId==3){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("9600", 2);
                airBaudSpinner.selectById(2);
            }
            else if(selectId==4){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("19200", 3);
                airBaudSpinner.selectById(3);
            }
            else if(selectId==5){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("9600", 2);
                airBaudSpinner.addItem("19200", 3);
                airBaudSpinner.selectById(2);
            }
            else if(selectId==6){
                airBaudSpinner.clearItems();
                airBaudSpinner.addItem("4800", 1);
                airBaudSpinner.addItem("9600", 2);
                airBaudSpinner.selectById(2);
            }
        }
        if(spinner.getId()==R.id.activity_radio_station_setting_geospinner_default){
            switch (selectId) {
                case 0:
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_1, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_2, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_3, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_4, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_5, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_6, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_7, "");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_8, "");
                    break;
                case 1://Stonex
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_1, "438.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_2, "440.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_3, "441.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_4, "442.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_5, "443.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_6, "444.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_7, "446.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_8, "447.125");
                    break;
                case 2://UniStrong
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_1, "441.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_2, "442.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_3, "443.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_4, "444.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_5, "445.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_6, "446.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_7, "447.0");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_8, "448.0");
                    break;
                case 3://South
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_1, "463.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_2, "464.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_3, "465.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_4, "466.125");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_5, "463.625");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_6, "464.625");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_7, "465.625");
                    setTextValue(R.id.activity_radio_station_setting_edit_chanel_8, "466.625");
                    break;
            }
        }
    }

    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void setTextValue(int id, String value){
        // Writes text into a TextView, ignoring ids that are not found.
        TextView view=(TextView) findViewById(id);
        if(view!=null){
            view.setText(value);
        }
    }

    private String getViewText(int id){
        // Returns the view's text, or an empty string when the id is not found, which
        // validateInput then rejects as a missing value.
        TextView view=(TextView) findViewById(id);
        if(view!=null){
            return view.getText().toString();
        }
        return "";
    }

}
