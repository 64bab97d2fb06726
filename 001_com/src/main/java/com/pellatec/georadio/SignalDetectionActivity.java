/*
 * Runs a radio channel scan and a single-frequency signal check on a connected device by sending
 * text commands through the ConnectionManager singleton and reacting to each reply. Replies arrive
 * through a DataListener installed in onResume and are posted to the handler as MSG_DATA.
 * processResponse then parses each reply, records values into the RX and TX lists and sends the
 * next command, so each task is a chain of request and reply steps. A WatchdogTimer posts MSG_POLL
 * when it times out after five seconds. The buttons stay disabled from a click until a final
 * reply, a failure, or a timeout with no pending port-mode reply re-enables them, and scanMode
 * decides which chain is followed.
 */
package com.pellatec.georadio;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.base.DelimitedFields;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.georadio.SignalListAdapter.SignalInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that reads the frequencies and signal strengths of the radio channels from the device,
 * and checks the signal strength on a given frequency.
 */
public class SignalDetectionActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Bundle key shared by postMessage, which stores the reply text, and handleMessage, which
     * reads it back.
     */
    private final String IO_DATA_KEY = "io_data";

    //----------------------------------------------------------------------------------------------
    // Message handler messages

    private final int MSG_DATA = 0;
    /**
     * MSG_DATA carries a device reply; MSG_POLL comes from the timeout and carries an empty
     * string.
     */
    private final int MSG_POLL = 1;

    //----------------------------------------------------------------------------------------------

    private WatchdogTimer pollTimer;
    /**
     * Each adapter is built in onCreate over the matching result list below.
     */
    private SignalListAdapter rxAdapter;
    private SignalListAdapter txAdapter;

    /**
     * processResponse changes these lists in place through recordValue and recordIntensity, and
     * refreshLists then notifies the adapters built on them.
     */
    private ArrayList<SignalInfo> rxResults = new ArrayList<>();
    private ArrayList<SignalInfo> txResults = new ArrayList<>();

    /**
     * The number of channels that the device reported getting on the
     * {@code GET,RADIO.CHANNEL_NUMBER} command
     */
    private int channelCount = 0;

    /**
     * Set after the port mode switch was requested over COM; if no reply arrives before the
     * timer fires, the scan request is sent directly.
     */
    private boolean awaitingReply = false;

    //----------------------------------------------------------------------------------------------
    // Scan modes

    private final int MODE_DETECT = 0;
    /**
     * MODE_FRESH walks every channel's RX and TX frequency and signal level; MODE_DETECT asks for
     * the level on the frequency typed in edit_fre_detect.
     */
    private final int MODE_FRESH = 1;

    //----------------------------------------------------------------------------------------------

    private Handler handler = new Handler()
    {

        // The no-argument Handler binds to the Looper of the thread that constructed the activity,
        // so view updates in processResponse happen on that thread whichever thread calls onData.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_DATA:
                    String responses = msg.getData().getString(IO_DATA_KEY);
                    // A reply that matches no branch still clears awaitingReply inside
                    // processResponse but leaves the lists and the timer alone; the user only sees
                    // a toast.
                    boolean success = processResponse(responses);

                    if(!success)
                    {
                        String toastMsg = getString(R.string.toast_unknown_feedback);
                        showToast(toastMsg);
                    }
                    break;

                case MSG_POLL:
                    // A true flag means the port-mode reply never came before the timeout, so the
                    // scan's first request is sent anyway instead of giving up the task.
                    if(awaitingReply)
                    {
                        if(scanMode == MODE_FRESH)
                        {
                            ConnectionManager cm = ConnectionManager.getInstance();
                            cm.sendCommand("GET,RADIO.CHANNEL_NUMBER");
                        }
                        else if(scanMode == MODE_DETECT)
                        {
                            GeoEditText frequency = (GeoEditText) findViewById(R.id.edit_fre_detect);
                            ConnectionManager cm = ConnectionManager.getInstance();
                            cm.sendCommand("GET,RADIO.CCA," + frequency.getText());
                        }

                        // Restart the timeout for the request just sent
                        pollTimer.reset();
                        pollTimer.start();
                        awaitingReply = false;
                    }
                    else
                    {
                        // A timeout with nothing pending ends the task, and the buttons come back
                        // so the user can retry.
                        setButtonsEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Post a feedback message to the handler for processing
     *
     * @param iWhat The type of message to post
     * @param strDate The data that was received
     */
    private void postMessage( int iWhat, String strDate)
    {
        // The message kind goes in what and the text goes in a Bundle under IO_DATA_KEY, so one
        // handler serves both replies and timeouts.
        Message msg = new Message();
        msg.what = iWhat;
        Bundle b = new Bundle();
        b.putString(IO_DATA_KEY, strDate);
        msg.setData( b );

        // After onDestroy nulls the handler, late replies and timeouts are dropped here instead of
        // reaching a finished activity.
        if(handler != null)
            handler.sendMessage(msg);
    }

    //----------------------------------------------------------------------------------------------
    // ACTIVITY LIFECYCLE METHOD

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_detection);

        findViewById(R.id.btn_fresh).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);
        findViewById(R.id.btn_detect).setOnClickListener(this);

        rxAdapter = new SignalListAdapter(this, rxResults);
        txAdapter = new SignalListAdapter(this, txResults);

        ListView rxList = (ListView) findViewById(R.id.listview_rx_signal);
        ListView txList = (ListView) findViewById(R.id.listview_tx_signal);

        rxList.setAdapter(rxAdapter);
        txList.setAdapter(txAdapter);

        // Only creates and configures the timer; a button click starts it for the first time.
        startPolling();
    }

    /**
     * Create the timeout timer, which posts a poll message when no reply arrived in time.
     */
    private void startPolling()
    {
        pollTimer = new WatchdogTimer();
        // 5000 ms. The listener only posts MSG_POLL, so a timeout is handled on the handler's
        // thread, in order with replies.
        pollTimer.setTimeout(5000L);
        pollTimer.setListener(new WatchdogTimer.TimeoutListener()
        {
            @Override
            public void onTimeout()
            {
                postMessage(MSG_POLL, "");
            }
        });
    }

    /**
     * Update the displayed lists
     */
    private void refreshLists()
    {
        // Both adapters must be notified before fitListHeight measures, or the heights would be
        // computed from the old item counts.
        txAdapter.notifyDataSetChanged();
        rxAdapter.notifyDataSetChanged();

        ListView rxList = (ListView) findViewById(R.id.listview_rx_signal);
        ListView txList = (ListView) findViewById(R.id.listview_tx_signal);

        fitListHeight(rxList);
        fitListHeight(txList);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ConnectionManager manager = ConnectionManager.getInstance();
        // A new listener is set on every resume, matching the null set in onPause.
        manager.setDataListener(new DataListener()
        {
            @Override
            public void onData(int len, byte[] rxBuf)
            {
                // Each delivered chunk is decoded with the platform default charset and treated as
                // one whole reply. processResponse matches with contains, so the first branch
                // whose marker appears in the chunk handles it.
                String receivedData = new String(rxBuf, 0, len);
                logDebug("onRecieve-----" + receivedData);
                postMessage(MSG_DATA, receivedData);
            }
        });
    }

    @Override
    protected void onPause()
    {
        // Replies stop being routed here while the activity is not in front; onResume installs
        // the listener again.
        ConnectionManager.getInstance().setDataListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Drop pending messages and stop later timeouts from reaching the views.
        handler.removeCallbacksAndMessages(null);
        // Once this is null, postMessage silently drops anything the timer or the listener still
        // sends.
        handler = null;
        super.onDestroy();
    }

    //----------------------------------------------------------------------------------------------
    // PROCESSING LOGIC

    /**
     * Parse the response and act accordingly
     *
     * @param response A comma separated response string sent from the device.
     * @return true if the response is a reply to a command we sent
     */
    private boolean processResponse(String response)
    {
        // Holds -999.0 unless a branch parses field 5; only one branch runs per call.
        double value = -999.0;
        logDebug("-----------------"+"processRead" + "--------------");
        boolean bHandled = false;
        // Any reply, even one no branch matches, clears the pending port-mode flag, so a later
        // timeout will not resend the scan's first request.
        awaitingReply = false;

        DelimitedFields fields = new DelimitedFields();
        // Fields are read by position below: for channel replies, field 3 is the channel index,
        // field 4 the status and field 5 the value.
        fields.splitFields(response, ",");

        // With field 4 equal to OK, the first request of the current scanMode is sent, the same
        // request MSG_POLL sends on a timeout.
        if (response.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                // fresh channel number
                if (scanMode == MODE_FRESH)
                {
                    ConnectionManager cm = ConnectionManager.getInstance();
                    cm.sendCommand("GET,RADIO.CHANNEL_NUMBER");
                }
                else if (scanMode == MODE_DETECT)
                {
                    GeoEditText frequency = (GeoEditText) findViewById(R.id.edit_fre_detect);
                    ConnectionManager cm = ConnectionManager.getInstance();
                    cm.sendCommand("GET,RADIO.CCA," + frequency.getText());
                }
            }
            else
            {
                String toastMsg = getString(R.string.toast_change_mode_cmd_fail);
                showToast(toastMsg);
                setButtonsEnabled(true);
            }
            bHandled = true;
        }
        else if (response.contains("@GNSS,GET,RADIO.CHANNEL_NUMBER,"))
        {
            // Here field 3 is the status and field 4 the count. On a non-OK status, channelCount
            // keeps the value it already held, which is 0 before any successful read.
            if (fields.getString(3).equals("OK"))
            {
                // get the number of channels that can be freshened
                channelCount = fields.getInt(4);
            }

            // Check whether the device has at least one channel, and continue processing accordingly
            if (channelCount > 0)
            {
                ConnectionManager cm = ConnectionManager.getInstance();
                // Each pass starts at channel "0" and reaches later indices through nextChannel.
                cm.sendCommand("GET,RADIO.CHANNEL_RX,0");
            }
            else
            {
                String toastMsg = getString(R.string.toast_channel_number_0);
                showToast(toastMsg);
                setButtonsEnabled(true);
            }

            bHandled = true;
        }
        else if (response.contains("@GNSS,GET,RADIO.CHANNEL_RX,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                // If field 5 is not a number, -999.0 is stored as this channel's frequency.
                double parsedFrequency = -999.0;
                try
                {
                    parsedFrequency = Double.parseDouble(fields.getString(5));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                // get frequency
                recordValue(fields.getString(3), parsedFrequency, rxResults);
            }

            // frequencies rx done ,then start frequencies tx
            String nextIndex = nextChannel(fields.getString(3));
            // The chain moves on even when this channel's status was not OK, so a failed channel
            // is skipped rather than stopping the scan. After the last index the TX pass starts at
            // 0.
            if (!nextIndex.equals("-1"))
            {
                ConnectionManager cm = ConnectionManager.getInstance();
                cm.sendCommand("GET,RADIO.CHANNEL_RX," + nextIndex);
            }
            else
            {
                ConnectionManager cm = ConnectionManager.getInstance();
                // start to get frequency tx
                cm.sendCommand("GET,RADIO.CHANNEL_TX,0");
            }

            bHandled = true;
        }
        else if (response.contains("@GNSS,GET,RADIO.CHANNEL_TX,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                try
                {
                    // A parse failure leaves value at its -999.0 start, and that is what gets
                    // recorded.
                    value = Double.parseDouble(fields.getString(5));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                recordValue(fields.getString(3), value, txResults);
            }

            String sIndex = nextChannel(fields.getString(3));
            if (!sIndex.equals("-1"))
            {
               ConnectionManager cm = ConnectionManager.getInstance();
                cm.sendCommand("GET,RADIO.CHANNEL_TX," + sIndex);
            }
            else
            {
                //start to get intensity
                ConnectionManager cm = ConnectionManager.getInstance();
                // After the last TX channel, the signal-strength pass starts over at channel 0 and
                // fills the RX list.
                cm.sendCommand("GET,DEVICE.CHANNEL_CCA.RX,0");
            }

            bHandled = true;
        }

        // get received signal strength freshen
        else if (response.contains("@GNSS,GET,DEVICE.CHANNEL_CCA.RX,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                try
                {
                    value = Double.parseDouble(fields.getString(5));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                // recordIntensity matches by channel text, so the level joins the entry the
                // frequency pass created; a channel missing from the list gets a new entry holding
                // only its level.
                recordIntensity(fields.getString(3), value, rxResults);
            }

            String nextChannel = nextChannel(fields.getString(3));
            if (!nextChannel.equals("-1"))
            {
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                connectionManager.sendCommand("GET,DEVICE.CHANNEL_CCA.RX," + nextChannel);
            }
            else
            {
                //start to get transmitted signal strength data
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                connectionManager.sendCommand("GET,DEVICE.CHANNEL_CCA.TX,0");
            }

            bHandled = true;
        }

        //get transmitted signal strength freshen
        else if (response.contains("@GNSS,GET,DEVICE.CHANNEL_CCA.TX,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                try
                {
                    value = Double.parseDouble(fields.getString(5));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                recordIntensity(fields.getString(3), value, txResults);
            }

            String nextChannel = nextChannel(fields.getString(3));
            if (!nextChannel.equals("-1"))
            {
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                connectionManager.sendCommand("GET,DEVICE.CHANNEL_CCA.TX," + nextChannel);
            }
            else
            {
                // Over Bluetooth no port switch was made, so the scan finishes here. Other
                // connection types finish when the PORTMODE,DATA reply shows the finish toast.
                if(ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
                {
                    String toastMsg = getString(R.string.toast_fresh_finish);
                    showToast(toastMsg);
                    setButtonsEnabled(true);
                }
                else
                {
                    // switch the port back to data mode; the task finishes on its reply
                    ConnectionManager cm = ConnectionManager.getInstance();
                    cm.sendCommand("SET,DEVICE.PORTMODE,DATA");
                }
            }
            bHandled = true;
        }
        else if (response.contains("@GNSS,GET,RADIO.CCA,"))
        {
            if (fields.getString(4).equals("OK"))
            {
                TextView signalIntensityText = (TextView) findViewById(R.id.text_result);
                try
                {
                    double dbm =  Double.parseDouble(fields.getString(5));
                    String strShow = "";
                    boolean bSetError = false;
                    // Bands: -95 and above takes the branch marked strong in red, values down to
                    // -105 take medium in orange, and values below -105 take small in green.
                    // Example: -100 gives the medium text followed by "(-100.0 dBm)".
                    if(dbm >= -95) //strong
                    {
                        signalIntensityText.setTextColor(Color.RED);
                        strShow = getString(R.string.signal_intensity_L);
                    }
                    else if(dbm < -95 && dbm >= -105 ) //medium
                    {
                        signalIntensityText.setTextColor(Color.parseColor("#ff9933"));
                        strShow = getString(R.string.signal_intensity_M);
                    }
                    else if(dbm == -999) //void
                    {
                        // -999 is tested before the last band, so it shows "-" instead of the
                        // small text, and bSetError keeps the dBm suffix off.
                        strShow = "-";
                        bSetError = true;
                    }
                    else if ( dbm < -105 ) //small
                    {
                        signalIntensityText.setTextColor(Color.parseColor("#66cc00"));
                        strShow = getString(R.string.signal_intensity_S);
                    }
                    if(!bSetError)
                    {
                        strShow = strShow + "(" + dbm + " dBm)";
                    }
                    signalIntensityText.setText(strShow);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                    // Field 5 was not a number, so "Error" replaces any earlier result.
                    signalIntensityText.setTextColor(Color.RED);
                    signalIntensityText.setText("Error");
                }
            }
            else
            {
                String toastMsg = getString(R.string.toast_detect_fre_wrong);
                showToast(toastMsg);
            }

            // The detect task ends here on Bluetooth whether or not the status was OK; other
            // connection types finish on the PORTMODE,DATA reply.
            if(ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
            {
                setButtonsEnabled(true);
            }
            else
            {
                // switch the port back to data mode; the task finishes on its reply
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                connectionManager.sendCommand("SET,DEVICE.PORTMODE,DATA");
            }
            bHandled = true;
        }
        else if (response.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,"))
        {
            // Only the fresh scan gets a toast; the detect result is already shown in text_result.
            if(scanMode == MODE_FRESH)
            {

                String toastMsg = getString(R.string.toast_fresh_finish);
                showToast(toastMsg);
            }

            setButtonsEnabled(true);
            bHandled = true;
        }

        // Unrecognised replies leave the lists and the timer untouched.
        if(bHandled)
        {
            refreshLists();
            pollTimer.reset();
        }

        logDebug("-----------------"+"processRead" + "--------------" + bHandled);
        return bHandled;
    }

    /**
     * Get the index of the channel after the given one: 0 to 9, then A to F.
     *
     * @return the next index, or "-1" when there is no further channel
     */
    private String nextChannel(String sIndex)
    {
        // Worked values: with channelCount 12, "9" gives "A", "A" gives "B" and "B" gives "-1";
        // with channelCount 3, "2" gives "-1".
        String index = "-1";
        try
        {
            int iIndex = Integer.valueOf(sIndex);
            // Numeric indices advance while the next one stays below channelCount, and 9 rolls
            // over to "A"; negative indices return "-1".
            if(iIndex + 1 < channelCount && iIndex >= 0)
            {
                if(iIndex+1 == 10)
                    index = "A";
                else
                    index = (iIndex+1)+"";
            }
        }
        catch (NumberFormatException e)
        {
            // Letters are positions 11 to 16 of the sequence, so "A" moves on to "B" only when
            // channelCount is at least 12. "F" and any other text return "-1".
            if(sIndex.equals("A") && channelCount >= 12)
            {
                index = "B";
            }
            else if(sIndex.equals("B") && channelCount >= 13)
            {
                index = "C";
            }
            else if(sIndex.equals("C") && channelCount >= 14)
            {
                index = "D";
            }
            else if(sIndex.equals("D") && channelCount >= 15)
            {
                index = "E";
            }
            else if(sIndex.equals("E") && channelCount >= 16)
            {
                index = "F";
            }
            else
                index = "-1";
        }

        return index;
    }

    /**
     * Updates the first entry whose channel text equals index, or appends a new entry with only
     * channel and level set.
     */
    private void recordIntensity(String index, double intensity, List<SignalInfo> list)
    {
        logDebug("----intensity in="+intensity);

        boolean bFound = false;
        for(SignalInfo info : list)
        {
            if(info.channel.equals(index))
            {
                bFound = true;
                info.level = intensity;
                logDebug("------bFound ---- setValue="+info.level);
                break;
            }
        }
        if(!bFound)
        {
            SignalInfo info = new SignalInfo();
            info.channel = index;
            info.level = intensity;
            logDebug("------ not bFound ---- setValue="+info.level);
            list.add(info);
        }
    }

    /**
     * Store a channel's frequency, adding an entry for the channel if the list has none yet.
     *
     * @param index The channel index
     * @param level The frequency value
     * @param list The list to update
     */
    private void recordValue(String index, double level, List<SignalInfo> list)
    {
        boolean bFound = false;
        for (SignalInfo info : list)
        {
            if (info.channel.equals(index))
            {
                bFound = true;
                info.frequency = level;
                break;
            }
        }
        // Appending keeps entries in the order channels were first seen, which is the request
        // order 0, 1, and so on from the scan.
        if(!bFound)
        {
            SignalInfo info = new SignalInfo();
            info.channel = index;
            info.frequency = level;
            list.add(info);
        }
    }

    /**
     * Set on each button click and MODE_DETECT before the first. It picks which request the
     * port-mode reply or a timeout sends, and whether PORTMODE,DATA shows the finish toast.
     */
    private int scanMode = MODE_DETECT;

    //----------------------------------------------------------------------------------------------
    // UI CONTROLS

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.btn_fresh:
                // Set the scan mode to fresh, disable the UI buttons, and reset the timeout timer
                scanMode = MODE_FRESH;
                setButtonsEnabled(false);
                pollTimer.reset();
                pollTimer.start();

                // Clear the previous results
                txResults.clear();
                rxResults.clear();
                // Refreshing right after clearing empties and shrinks both lists before any new
                // reply arrives.
                refreshLists();

                // Bluetooth sends the first request directly. COM sends the port-mode request and
                // sets awaitingReply so MSG_POLL can send the scan request if that reply is lost.
                // Any other type sends nothing, and when the timer fires, MSG_POLL finds nothing
                // pending and re-enables the buttons.
                if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
                {
                    awaitingReply = false;
                    ConnectionManager cm = ConnectionManager.getInstance();
                    cm.sendCommand("GET,RADIO.CHANNEL_NUMBER");
                }
                else if (ConnectionManager.getInstance().getType() == ConnectionMode.COM)
                {
                    awaitingReply = true;
                    ConnectionManager cm = ConnectionManager.getInstance();
                    // The scan continues from the PORTMODE,CMD reply handling or, failing that,
                    // from the timeout through awaitingReply.
                    cm.sendCommand("**********");
                }
                break;

            case R.id.button_Back:
                SignalDetectionActivity.this.finish();
                break;

            case R.id.btn_detect:
                // Set the scan mode to detect, disable the UI buttons, and reset the timeout timer
                scanMode = MODE_DETECT;
                setButtonsEnabled(false);
                pollTimer.reset();
                pollTimer.start();

                // Clear the text view of detection info
                TextView powerText = (TextView) findViewById(R.id.text_result);
                // Cleared so that the previous result is not read as the answer to this request.
                powerText.setText("");
                if(ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH)
                {
                    awaitingReply = false;
                    GeoEditText frequency = (GeoEditText) findViewById(R.id.edit_fre_detect);
                    ConnectionManager cm = ConnectionManager.getInstance();
                    // The frequency text is appended to the command as entered.
                    cm.sendCommand("GET,RADIO.CCA," + frequency.getText());
                }
                else if(ConnectionManager.getInstance().getType() == ConnectionMode.COM)
                {
                    awaitingReply = true;
                    ConnectionManager cm = ConnectionManager.getInstance();
                    cm.sendCommand("**********");
                }
                break;
        }
    }

    /**
     * Enable or disable the buttons on the UI page
     *
     * @param enable True to enable buttons, false to disable
     */
    private void setButtonsEnabled(boolean enable)
    {
        // Only the two task buttons are toggled, so Back stays usable while a task runs.
        findViewById(R.id.btn_fresh).setEnabled(enable);
        findViewById(R.id.btn_detect).setEnabled(enable);
    }

    /**
     * Change a listview's height so that it corresponds to its contents in order to avoid
     * scrolling within the listview
     *
     * @param list The list to be resized
     */
    private void fitListHeight(ListView list)
    {
        // Without an adapter the height is left unchanged.
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                View listItem = listAdapter.getView(i, null, list);
                // Both arguments are MeasureSpec 0, which is UNSPECIFIED, so each row reports its
                // natural size.
                listItem.measure(0, 0);
                // Each row adds one divider height. Example: 3 rows of 40 px with a 1 px divider
                // give 123 px.
                totalHeight += listItem.getMeasuredHeight() + list.getDividerHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight;
            list.setLayoutParams(params);
        }
    }

    //----------------------------------------------------------------------------------------------
    // MESSAGING

    private void showToast(String msg)
    {
        // Called from the handler's thread, like every other UI update in this class.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //----------------------------------------------------------------------------------------------
    // DEBUGGING

    /**
     * Debug logging hook; it does nothing.
     */
    private void logDebug(String s)
    {
    }
}
