/*
 * Lets the user read and write a radio's settings over the link that ConnectionManager holds,
 * showing them in spinners and edit fields. A click on the get or set button starts a chain of
 * text commands. Each recognized reply, passed to handleGetResponse or handleSetResponse, fills or
 * confirms one field and triggers at most one further command. Channel keys run "0".."9" then
 * "A".."F" up to mChannelNum; nextChannelKey produces them and the lookup methods map them to
 * per-channel views. ViewStateStore saves each confirmed value and restores it in onCreate, while
 * labels turn red when a chain starts and black as the device confirms each value.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.tools.viewstate.ViewStateManager;
import com.pellatec.tools.viewstate.ViewStateStore;
import com.pellatec.ufopad.R;
import app.gnss.command.SourceType;

/**
 * Registers itself in onCreate as the click listener for the get, set and back buttons. The
 * command chains it starts share mChannelNum, mSendChannel, mViewStateStore and the watchdog.
 */
public class RadioSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Assigns the final fields. Field initializers such as ioDataKey, mActionGet, mSendChannel and
     * mPendingAction have already run by the time this body executes.
     */
    public RadioSettingActivity() {
        mMsgIdNone = 0;
        mMsgIdUpdate = 1;
        // The reply handler receives this activity; sendHandlerMessage posts to it only while the
        // field is non-null.
        mRadioSettingHandler = new RadioSettingReplyHandler(this);

        // The store stays null until bindSpinners runs. setChannelCount and nearly every reply
        // branch dereference it, so bindSpinners must run first.
        mViewStateStore = null;

        // Zero until the saved mode or a RADIO.CHANNEL_NUMBER reply sets a count; with zero,
        // nextChannelKey returns "-1" for every key.
        mChannelNum = 0;

        // These display strings are both the protocol spinner labels and what the code compares
        // with equals. Changing one changes the text that protocolToDevice, fillBaudItems,
        // currentBaudValue, setBaudSelection and applyProtocolBaud match on.
        mTxModelTrimTalk = "TrimTalk 450S";

        mTxModelTrimMark = "TrimMark III";

        mTxModelSouth = "South";

        mTxModelPccGmsk = "PCC-GMSK";

        mTxModelGeoTalk = "GEOTALK";

        mTxModelGeoMark = "GEOMARK";

        mTxModelSatel = "Satel";

        mTxModelHiTarget = "HiTarget";

        mTxModelHzsz = "HZSZ";
    }

    /**
     * One label per device protocol token; protocolFromDevice and protocolToDevice pair each field
     * with exactly one token.
     */
    private final String mTxModelTrimTalk;
    private final String mTxModelTrimMark;
    private final String mTxModelSouth;
    private final String mTxModelPccGmsk;
    private final String mTxModelGeoTalk;
    private final String mTxModelGeoMark;
    private final String mTxModelSatel;
    private final String mTxModelHiTarget;
    private final String mTxModelHzsz;

    /**
     * First command of the read chain on a BLUETOOTH link, and the step after a confirmed
     * command-mode reply on a COM link; its reply is answered with a RADIO.CHANNEL_NUMBER request.
     */
    final void requestPortMode() {
        ConnectionManager.getInstance().send("GET,DEVICE.PORTMODE");
    }

    /**
     * Rebuilds the protocol spinner from a "|"-separated token list, showing each token through
     * protocolFromDevice; a token with no mapping appears exactly as received. An empty list still
     * yields one empty entry, because split returns a one-element array for an empty string.
     */
    private void fillProtocolItems(String type_list)
    {
        String str_type = "";

        GeoTextViewLayoutSelect tl_s_protocol_type = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
        // Clearing first keeps entries from piling up, since both bindSpinners and the
        // RADIO.INFO.SPRT reply call this method.
        tl_s_protocol_type.clear();

        // The bar is escaped because split takes a regular expression. There a bare "|" matches
        // the empty string and would split between every character.
        String[] type_array = type_list.split("\\|");
        for(String type_str : type_array)
        {
            str_type =  protocolFromDevice(type_str);
            tl_s_protocol_type.addItem(str_type);
        }
    }

    /**
     * Rebuilds the baud spinner for the protocol currently shown, so the protocol spinner must
     * already hold the new protocol; applyProtocolBaud supplies a fixed list per protocol.
     */
    private void fillBaudItems(String baud_list)
    {
        GeoTextViewLayoutSelect tl_s_baud = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud);
        tl_s_baud.clear();

        String[] baud_array = baud_list.split("\\|");

        GeoTextViewLayoutSelect tl_s_protocol = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
        String str_protocol = tl_s_protocol.getText();

        // Under mTxModelSatel the entries show the labels "12.5K" and "25K" instead of the rate,
        // with the rate as item id. This is why currentBaudValue and setBaudSelection translate
        // between the two forms.
        if(str_protocol.equals(mTxModelSatel))
        {
            for(String baud_str : baud_array)
            {
                // Only 9600 and 19200 get an entry here and any other rate in the list is dropped,
                // so "9600|19200" gives two items with ids 9600 and 19200.
                if(baud_str.equals("9600"))
                {
                    tl_s_baud.addItemWithId("12.5K", 9600);
                }
                else if(baud_str.equals("19200"))
                {
                    tl_s_baud.addItemWithId("25K", 19200);
                }
            }
            // Preselects the "12.5K" entry through its id 9600.
            tl_s_baud.selectById(9600);
        }
        else
        {
            // Other protocols show the raw rates, added without explicit ids; for example
            // "4800|8000|9600|16000|19200" gives five entries.
            for(String baud_str : baud_array)
            {
                tl_s_baud.addItem(baud_str);
            }
            tl_s_baud.selectById(0);
        }
    }

    /**
     * Fills a channel spinner with labels whose item id is the device channel index: "1".."9" for
     * ids 0..8, "0" for id 9, and "A".."F" for ids 10..15. For example, cnt 12 gives 1..9, 0, A, B
     * with ids 0..11. Counts above 16 stop at 16 entries, and a count of zero or less leaves the
     * spinner empty.
     */
    private void fillChannelItems(int res, int cnt)
    {
        GeoTextViewLayoutSelect tl_s = (GeoTextViewLayoutSelect) findViewById(res);
        // Returns quietly when the layout has no view with this id.
        if(tl_s == null)
        {
            return;
        }

        tl_s.clear();
        if(cnt <= 9)
        {
            for(int i = 1;i <= cnt; i++)
            {
                tl_s.addItemWithId(""+i, i - 1);
            }
        }
        else if(cnt > 9)
        {
            for(int i = 1;i <= 9; i++)
            {
                tl_s.addItemWithId(""+i, i - 1);
            }
            // Always true within this branch; a count of 10 is the smallest that reaches here and
            // gives the label "0" as the tenth entry.
            if(cnt > 9)
            {
                tl_s.addItemWithId("0", 9);
            }
            if(cnt >= 11)
            {
                tl_s.addItemWithId("A", 10);
            }
            if(cnt >= 12)
            {
                tl_s.addItemWithId("B", 11);
            }
            if(cnt >= 13)
            {
                tl_s.addItemWithId("C", 12);
            }
            if(cnt >= 14)
            {
                tl_s.addItemWithId("D", 13);
            }
            if(cnt >= 15)
            {
                tl_s.addItemWithId("E", 14);
            }
            if(cnt >= 16)
            {
                tl_s.addItemWithId("F", 15);
            }
        }
    }

    /**
     * Writes a fixed table of frequencies into the RX or TX edit fields, chosen by spinner_id.
     * Presets 0..5 select a table. Any other value, including the -1 item id of the
     * default-frequency spinners, matches no case and leaves the fields unchanged.
     */
    final void applyFrequencyPreset(int spinner_id, int preset)
    {
        double[] frequencies = null;
        // The tables have 8, 8, 8, 10, 15 and 16 entries, so with 16 channels preset 0 fills only
        // channels 0..7 and the rest keep their text.
        switch(preset)
        {
            case 0:
                frequencies = new double[]{438.125, 440.125, 441.125, 442.125,
                        443.125, 444.125, 446.125, 447.125};
                break;
            case 1:
                frequencies = new double[]{463.125, 464.125, 465.125, 466.125,
                        463.625, 464.625, 465.625, 466.625};
                break;
            case 2:
                frequencies = new double[]{441.0, 442.0, 443.0, 444.0, 445.0,
                        446.0, 447.0, 448.0};
                break;
            case 3:
                frequencies = new double[]{455.05, 456.05, 456.55, 457.05,
                        458.05, 459.05, 460.05, 461.05, 462.05, 462.55};
                break;
            case 4:
                frequencies = new double[]{459.55, 457.175, 457.55, 457.50,
                        457.60, 454.025, 457.625, 454.075, 457.65, 454.10,
                        457.70, 455.125, 457.725, 455.375, 460.00};
                break;
            case 5:
                frequencies = new double[]{460.15, 460.25, 460.35, 460.45,
                        460.55, 460.65, 460.75, 460.85, 460.95, 460.05,
                        461.05, 461.15, 462.25, 463.35, 464.45, 465.55};
                break;
        }
        // A null table means the preset was not recognized, so nothing is written.
        if(frequencies != null)
        {
            fillFrequencyPresets(spinner_id, frequencies);
        }
    }

    /**
     * Per-activity store from ViewStateManager. It saves values the device has confirmed and
     * restores them when the screen is created.
     */
    private ViewStateStore mViewStateStore = null;

    /**
     * Restores the last saved screen. It obtains the store first, because setChannelCount uses it,
     * then rebuilds the channel fields from the saved channel count and restores each spinner and
     * warning field.
     */
    private void bindSpinners()
    {
        mViewStateStore = ViewStateManager.getInstance().getStore(this);
        ViewStateManager manager = ViewStateManager.getInstance();

        // The manager's mode is what the RADIO.CHANNEL_NUMBER reply stores via setMode; here it is
        // used as the channel count, so channel fields can appear before any device read.
        int RxModel = manager.getMode();
        setChannelCount(RxModel);
        // These restores run after initSpinners has added the fixed items for power, repeater and
        // FEC.
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_cur_channel));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_protocol));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_baud));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_power));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_rpt));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_rpt_rx_channel));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_rpt_tx_channel));
        mViewStateStore.restoreSelectLayout(findSelect(R.id.spinner_fec));

        mViewStateStore.restoreTextView(findTextView(R.id.edit_warning_low_volt));
        mViewStateStore.restoreTextView(findTextView(R.id.edit_warning_high_temperature));

        // Rebuilds the protocol list from the labels the spinner now holds and passes them back
        // through protocolFromDevice; labels already in display form match no token and pass
        // through unchanged.
        fillProtocolItems(findSelect(R.id.spinner_protocol).getAllLabelString());
    }

    /**
     * Set to 0 and 1 in the constructor; sendHandlerMessage takes such a code as the message's
     * what value.
     */
    private final int mMsgIdNone;
    private final int mMsgIdUpdate;
    /**
     * Bundle key under which sendHandlerMessage stores the text payload; whoever reads the message
     * must use the same key.
     */
    private final String ioDataKey = "io_data";

    /**
     * Adds the fixed items and listeners that do not depend on the device. The protocol spinner
     * gets only a listener here; its items come from fillProtocolItems.
     */
    private void initSpinners()
    {
        GeoTextViewLayoutSelect tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
        tl_s.setOnItemSelectListener(new ProtocolSelectListener(this));

        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_power);
        // The write chain sends the label text LOW or HIGH, not the item id.
        tl_s.addItemWithId("LOW", 0);
        tl_s.addItemWithId("HIGH", 1);

        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_rpt);
        tl_s.addItemWithId("OFF", 0);
        tl_s.addItemWithId("ON", 1);
        // OFF and ON are both what the write chain sends and what the read chain compares field 4
        // against; handleGetResponse tests for "ON" ignoring case.
        tl_s.setOnItemSelectListener(new RptSelectListener(this));

        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_rx_default_fre);
        // Item ids -1..5 line up with applyFrequencyPreset: 0..5 choose a table and -1 matches
        // none.
        tl_s.addItemWithId(getString(R.string.label_item_f1), -1);
        tl_s.addItemWithId(getString(R.string.label_item_0), 0);
        tl_s.addItemWithId(getString(R.string.label_item_1), 1);
        tl_s.addItemWithId(getString(R.string.label_item_2), 2);
        tl_s.addItemWithId(getString(R.string.label_item_3), 3);
        tl_s.addItemWithId(getString(R.string.label_item_4), 4);
        tl_s.addItemWithId(getString(R.string.label_item_5), 5);
        // Stays disabled until a positive channel count is known, from setChannelCount or the
        // RADIO.CHANNEL_NUMBER reply.
        tl_s.setEnabled(false);
        tl_s.setOnItemSelectListener(new RxFrequencySelectListener(this));
        // Starts on the -1 item, the one that selects no frequency table.
        tl_s.selectById(-1);

        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_tx_default_fre);
        tl_s.addItemWithId(getString(R.string.label_item_f1), -1);
        tl_s.addItemWithId(getString(R.string.label_item_0), 0);
        tl_s.addItemWithId(getString(R.string.label_item_1), 1);
        tl_s.addItemWithId(getString(R.string.label_item_2), 2);
        tl_s.addItemWithId(getString(R.string.label_item_3), 3);
        tl_s.addItemWithId(getString(R.string.label_item_4), 4);
        tl_s.addItemWithId(getString(R.string.label_item_5), 5);
        tl_s.setEnabled(false);
        tl_s.setOnItemSelectListener(new TxFrequencySelectListener(this));
        tl_s.selectById(-1);

        // FEC items exist for every protocol, but applyProtocolBaud shows this spinner only for
        // mTxModelSatel.
        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_fec);
        tl_s.addItemWithId("OFF", 0);
        tl_s.addItemWithId("ON", 1);
    }

    /**
     * Watchdog that is reset and started on each get or set click and reset again after each
     * recognized reply; initCommandQueue attaches its timeout listener.
     */
    WatchdogTimer mMessageQueue;

    /**
     * Must run before any click, because onClick and both reply handlers call mMessageQueue
     * without a null check.
     */
    private void initCommandQueue()
    {
        mMessageQueue = new WatchdogTimer();
        mMessageQueue.setListener(new RadioSettingTimeoutListener(this));
    }

    /**
     * Created in the constructor with this activity; sendHandlerMessage posts to it.
     */
    private Handler mRadioSettingHandler;

    /**
     * Maps a channel key, matched case-insensitively, to its RX edit field id. Keys outside 0..9
     * and A..F give -1, for which findViewById returns null.
     */
    private int rxEditIdForChannel(String channel)
    {
        if(channel.compareToIgnoreCase("0") == 0)
        {
            return R.id.edit_channel_rx_0;
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            return R.id.edit_channel_rx_1;
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            return R.id.edit_channel_rx_2;
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            return R.id.edit_channel_rx_3;
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            return R.id.edit_channel_rx_4;
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            return R.id.edit_channel_rx_5;
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            return R.id.edit_channel_rx_6;
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            return R.id.edit_channel_rx_7;
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            return R.id.edit_channel_rx_8;
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            return R.id.edit_channel_rx_9;
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            return R.id.edit_channel_rx_a;
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            return R.id.edit_channel_rx_b;
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            return R.id.edit_channel_rx_c;
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            return R.id.edit_channel_rx_d;
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            return R.id.edit_channel_rx_e;
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            return R.id.edit_channel_rx_f;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Number of radio channels. Every channel loop stops at this count through nextChannelKey, and
     * 0 means no channel commands are sent.
     */
    int mChannelNum;

    /**
     * Shows and clears the first num channel fields, then restores each from the state store. A
     * count of zero or less only disables the preset spinners and leaves mChannelNum unchanged.
     */
    private void setChannelCount(int num)
    {
        String next_channel = "0";
        if(num <= 0)
        {
            setEnabledById(R.id.spinner_rx_default_fre, false);
            setEnabledById(R.id.spinner_tx_default_fre, false);
            return;
        }
        // Must be set before the loop, since nextChannelKey reads mChannelNum to decide when to
        // stop.
        mChannelNum = num;
        // The do-while always handles key "0", then walks "1".."9" and "A".. until num keys are
        // done; for num 12 it visits 0..9, A and B.
        do
        {
            // Makes the label and field visible and empties the field before the saved text is
            // restored into it.
            setRxChannelValue(next_channel, "");
            setTxChannelValue(next_channel, "");

            mViewStateStore.restoreTextView(findTextView(rxEditIdForChannel(next_channel)));
            mViewStateStore.restoreTextView(findTextView(txEditIdForChannel(next_channel)));
            next_channel = nextChannelKey(next_channel);
        }while(!next_channel.equals("-1"));

        setEnabledById(R.id.spinner_rx_default_fre, true);
        setEnabledById(R.id.spinner_tx_default_fre, true);
    }

    /**
     * Key of the next channel to write; "-1" means none remain. startRxSend and the RX-to-TX
     * switch in handleSetResponse set it to "0".
     */
    private String mSendChannel = "-1";

    /**
     * Sends the TX frequency for mSendChannel and advances the key; returns false without sending
     * once the key is "-1".
     */
    private boolean sendNextTxChannel()
    {
        if(mSendChannel.equals("-1"))
        {
            return false;
        }
        // An empty or unparsable field yields 0.0 and a toast, and the command is still sent with
        // that value.
        double freq = readTxFrequency(mSendChannel);
        // The double is appended in Java's default form, so channel 3 with 441 in the field goes
        // out as "SET,RADIO.CHANNEL_TX,3,441.0".
        ConnectionManager.getInstance().send("SET,RADIO.CHANNEL_TX," + mSendChannel + "," + freq);
        // Advancing after the send leaves mSendChannel on the key after the one just sent, which
        // the reply branch relies on when it calls back in.
        mSendChannel = nextChannelKey(mSendChannel);
        return true;
    }

    /**
     * RX counterpart of sendNextTxChannel, sharing mSendChannel. Only one of the two is in use at
     * a time, because the write chain finishes RX before it resets the key for TX.
     */
    private boolean sendNextRxChannel()
    {
        if(mSendChannel.equals("-1"))
        {
            return false;
        }
        double freq = readRxFrequency(mSendChannel);
        ConnectionManager.getInstance().send("SET,RADIO.CHANNEL_RX," + mSendChannel + "," + freq);
        mSendChannel = nextChannelKey(mSendChannel);
        return true;
    }

    /**
     * Sends the low-voltage threshold from its field. It falls back to 10.0 with a toast when the
     * text does not parse or lies outside 0..36: "12.5" is sent as 12.5, while "40" and "" are
     * both sent as 10.0.
     */
    private void sendLowVoltThreshold()
    {
        GeoEditTextLayout et_low_volt = (GeoEditTextLayout) findViewById(R.id.edit_warning_low_volt);
        Double volt = 10.0;

        try
        {
            // A parse failure skips the range check and leaves volt at its default of 10.0.
            volt = Double.valueOf(et_low_volt.getText().toString().trim());
            if(volt < 0.0 || volt > 36.0)
            {
                showToast(getString(R.string.toast_volt_range_error));
                volt = 10.0;
            }
        }
        catch(NumberFormatException e)
        {
            showToast(getString(R.string.toast_volt_error));
        }

        // Sent in every case, so the write chain always reaches the reply that sends the
        // temperature threshold.
        ConnectionManager.getInstance().send("SET,DEVICE.LOW_VOLT_WARN_THR," + volt);
    }

    /**
     * Looks up the RX field for a channel key, matched case-insensitively so "a" and "A" find the
     * same field, and parses its trimmed text as a double.
     */
    private double readRxFrequency(String channel)
    {
        EditText edit_text = null;
        // An unknown channel, or text that does not parse (including an empty field, with a
        // toast), yields 0.0, and that value is sent as the frequency.
        double freq = 0.0;

        if(channel.compareToIgnoreCase("0") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_0);
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_1);
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_2);
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_3);
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_4);
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_5);
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_6);
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_7);
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_8);
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_9);
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_a);
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_b);
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_c);
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_d);
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_e);
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_f);
        }

        if(edit_text != null)
        {
            try
            {
                freq = Double.valueOf(edit_text.getText().toString().trim());
            }
            catch(NumberFormatException e)
            {
                showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
            }
        }

        return freq;
    }

    /**
     * TX counterpart of readRxFrequency. An unknown key, an empty field or unparsable text gives
     * 0.0, the last two with a toast, and sendNextTxChannel sends that 0.0.
     */
    private double readTxFrequency(String channel)
    {
        EditText edit_text = null;
        double freq = 0.0;

        if(channel.compareToIgnoreCase("0") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_0);
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_1);
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_2);
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_3);
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_4);
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_5);
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_6);
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_7);
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_8);
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_9);
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_a);
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_b);
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_c);
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_d);
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_e);
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_f);
        }

        if(edit_text != null)
        {
            try
            {
                freq = Double.valueOf(edit_text.getText().toString().trim());
            }
            catch(NumberFormatException e)
            {
                showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
            }
        }

        return freq;
    }

    /**
     * Shows the RX label and field of one channel and sets its text. Returns false and changes
     * nothing for an unknown key or when either view is missing.
     */
    private boolean setRxChannelValue(String channel, String value)
    {
        TextView label = null;
        EditText edit_text = null;

        if(channel.compareToIgnoreCase("0") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_0);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_0);
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_1);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_1);
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_2);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_2);
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_3);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_3);
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_4);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_4);
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_5);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_5);
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_6);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_6);
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_7);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_7);
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_8);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_8);
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_9);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_9);
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_a);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_a);
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_b);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_b);
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_c);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_c);
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_d);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_d);
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_e);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_e);
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_rx_f);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_rx_f);
        }

        // Both views must exist; if the layout lacks one of the pair, the channel's views are left
        // untouched.
        if(label != null && edit_text != null)
        {
            label.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.VISIBLE);
            edit_text.setText(value);
            return true;
        }
        return false;
    }

    /**
     * TX counterpart of setRxChannelValue, with the same return rule.
     */
    private boolean setTxChannelValue(String channel, String value)
    {
        TextView label = null;
        EditText edit_text = null;

        if(channel.compareToIgnoreCase("0") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_0);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_0);
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_1);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_1);
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_2);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_2);
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_3);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_3);
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_4);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_4);
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_5);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_5);
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_6);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_6);
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_7);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_7);
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_8);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_8);
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_9);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_9);
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_a);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_a);
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_b);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_b);
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_c);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_c);
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_d);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_d);
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_e);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_e);
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            label = (TextView) findViewById(R.id.label_channel_tx_f);
            edit_text = (GeoEditText) findViewById(R.id.edit_channel_tx_f);
        }

        if(label != null && edit_text != null)
        {
            label.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.VISIBLE);
            edit_text.setText(value);
            return true;
        }
        return false;
    }

    /**
     * Maps a channel key to its TX label id for setLoadedState. Unknown keys give -1, for which
     * setLoadedState finds no view and returns.
     */
    private int txLabelIdForChannel(String channel)
    {
        if(channel.compareToIgnoreCase("0") == 0)
        {
            return R.id.label_channel_tx_0;
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            return R.id.label_channel_tx_1;
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            return R.id.label_channel_tx_2;
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            return R.id.label_channel_tx_3;
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            return R.id.label_channel_tx_4;
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            return R.id.label_channel_tx_5;
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            return R.id.label_channel_tx_6;
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            return R.id.label_channel_tx_7;
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            return R.id.label_channel_tx_8;
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            return R.id.label_channel_tx_9;
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            return R.id.label_channel_tx_a;
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            return R.id.label_channel_tx_b;
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            return R.id.label_channel_tx_c;
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            return R.id.label_channel_tx_d;
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            return R.id.label_channel_tx_e;
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            return R.id.label_channel_tx_f;
        }
        else
        {
            return -1;
        }
    }

    /**
     * TX edit field id for a channel key, used with the state store; -1 for unknown keys.
     */
    private int txEditIdForChannel(String channel)
    {
        if(channel.compareToIgnoreCase("0") == 0)
        {
            return R.id.edit_channel_tx_0;
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            return R.id.edit_channel_tx_1;
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            return R.id.edit_channel_tx_2;
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            return R.id.edit_channel_tx_3;
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            return R.id.edit_channel_tx_4;
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            return R.id.edit_channel_tx_5;
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            return R.id.edit_channel_tx_6;
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            return R.id.edit_channel_tx_7;
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            return R.id.edit_channel_tx_8;
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            return R.id.edit_channel_tx_9;
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            return R.id.edit_channel_tx_a;
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            return R.id.edit_channel_tx_b;
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            return R.id.edit_channel_tx_c;
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            return R.id.edit_channel_tx_d;
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            return R.id.edit_channel_tx_e;
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            return R.id.edit_channel_tx_f;
        }
        else
        {
            return -1;
        }
    }

    /**
     * RX label id for a channel key, used by setLoadedState; -1 for unknown keys.
     */
    private int rxLabelIdForChannel(String channel)
    {
        if(channel.compareToIgnoreCase("0") == 0)
        {
            return R.id.label_channel_rx_0;
        }
        else if(channel.compareToIgnoreCase("1") == 0)
        {
            return R.id.label_channel_rx_1;
        }
        else if(channel.compareToIgnoreCase("2") == 0)
        {
            return R.id.label_channel_rx_2;
        }
        else if(channel.compareToIgnoreCase("3") == 0)
        {
            return R.id.label_channel_rx_3;
        }
        else if(channel.compareToIgnoreCase("4") == 0)
        {
            return R.id.label_channel_rx_4;
        }
        else if(channel.compareToIgnoreCase("5") == 0)
        {
            return R.id.label_channel_rx_5;
        }
        else if(channel.compareToIgnoreCase("6") == 0)
        {
            return R.id.label_channel_rx_6;
        }
        else if(channel.compareToIgnoreCase("7") == 0)
        {
            return R.id.label_channel_rx_7;
        }
        else if(channel.compareToIgnoreCase("8") == 0)
        {
            return R.id.label_channel_rx_8;
        }
        else if(channel.compareToIgnoreCase("9") == 0)
        {
            return R.id.label_channel_rx_9;
        }
        else if(channel.compareToIgnoreCase("a") == 0)
        {
            return R.id.label_channel_rx_a;
        }
        else if(channel.compareToIgnoreCase("b") == 0)
        {
            return R.id.label_channel_rx_b;
        }
        else if(channel.compareToIgnoreCase("c") == 0)
        {
            return R.id.label_channel_rx_c;
        }
        else if(channel.compareToIgnoreCase("d") == 0)
        {
            return R.id.label_channel_rx_d;
        }
        else if(channel.compareToIgnoreCase("e") == 0)
        {
            return R.id.label_channel_rx_e;
        }
        else if(channel.compareToIgnoreCase("f") == 0)
        {
            return R.id.label_channel_rx_f;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Turns a device protocol token into its display label, for example "TRANSEOT" into the
     * mTxModelPccGmsk label. An unknown token is returned as is, so it still appears in the list.
     */
    private String protocolFromDevice(String model)
    {
        if(model.equals("TRIMTALK"))
            return mTxModelTrimTalk;
        if(model.equals("TRIMMK3"))
            return mTxModelTrimMark;
        if(model.equals("SOUTH"))
            return mTxModelSouth;
        if(model.equals("TRANSEOT"))
            return mTxModelPccGmsk;
        if(model.equals("GEOTALK"))
            return mTxModelGeoTalk;
        if(model.equals("GEOMK3"))
            return mTxModelGeoMark;
        if(model.equals("SATEL"))
            return mTxModelSatel;
        if(model.equals("HITARGET"))
            return mTxModelHiTarget;
        if(model.equals("HZSZ"))
            return mTxModelHzsz;
        return model;
    }

    /**
     * Inverse of protocolFromDevice, used to build SET,RADIO.PRT. A label with no mapping,
     * including a raw token that protocolFromDevice passed through, is sent unchanged.
     */
    private String protocolToDevice(String model)
    {
        if(model.equals(mTxModelTrimTalk))  // TrimTalk 450S
            return "TRIMTALK";
        if(model.equals(mTxModelTrimMark))  // TrimMark III
            return "TRIMMK3";
        if(model.equals(mTxModelSouth))  // South
            return "SOUTH";
        if(model.equals(mTxModelPccGmsk))  // PCC-GMSK
            return "TRANSEOT";
        if(model.equals(mTxModelGeoTalk))  // GEOTALK
            return "GEOTALK";
        if(model.equals(mTxModelGeoMark))  // GEOMARK
            return "GEOMK3";
        if(model.equals(mTxModelSatel))  // Satel
            return "SATEL";
        if(model.equals(mTxModelHiTarget))  // HiTarget
            return "HITARGET";
        if(model.equals(mTxModelHzsz))  // HZSZ
            return "HZSZ";

        return model;
    }

    /**
     * Returns the baud to send for the current selection. Under mTxModelSatel the labels "12.5K"
     * and "25K" become "9600" and "19200"; under other protocols, or for any other label, the
     * trimmed label is sent as is.
     */
    private String currentBaudValue()
    {
        GeoTextViewLayoutSelect tl_s;

        tl_s = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud);
        String baud = tl_s.getText().trim();

        GeoTextViewLayoutSelect tl_s_protocol = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
        String str_protocol = tl_s_protocol.getText();

        if(str_protocol.equals(mTxModelSatel))  // Satel
        {
            if(baud.equals("12.5K"))
            {
                baud = "9600";
            }
            else if(baud.equals("25K"))
            {
                baud = "19200";
            }
        }
        return baud;
    }

    /**
     * Fills the baud list for a protocol label and shows the FEC spinner only for mTxModelSatel.
     * An unknown label leaves the baud list as it was but still hides the FEC spinner.
     */
    final void applyProtocolBaud(String protocol)
    {
        boolean bFEC = false;

        if(protocol.equals(mTxModelTrimTalk))  // TrimTalk 450S
        {
            fillBaudItems("4800|9600");
        }
        else if(protocol.equals(mTxModelTrimMark))  // TrimMark III
        {
            fillBaudItems("19200");
        }
        else if(protocol.equals(mTxModelSouth))  // South
        {
            fillBaudItems("9600|19200");
        }
        else if(protocol.equals(mTxModelPccGmsk))  // PCC-GMSK
        {
            fillBaudItems("4800|9600");
        }
        else if(protocol.equals(mTxModelGeoTalk))  // GEOTALK
        {
            fillBaudItems("4800|9600");
        }
        else if(protocol.equals(mTxModelGeoMark))  // GEOMARK
        {
            fillBaudItems("19200");
        }
        else if(protocol.equals(mTxModelSatel))  // Satel
        {
            // Only this protocol sets the flag that shows the FEC spinner.
            bFEC = true;
            fillBaudItems("9600|19200");
        }
        else if(protocol.equals(mTxModelHiTarget))  // HiTarget
        {
            fillBaudItems("9600|19200");
        }
        else if(protocol.equals(mTxModelHzsz))  // HZSZ
        {
            fillBaudItems("4800|8000|9600|16000|19200");
        }
        // The write chain reads this visibility to decide whether to send SET,RADIO.FEC.
        findViewById(R.id.spinner_fec).setVisibility(bFEC ? View.VISIBLE : View.GONE);
    }

    // Handles the replies of the read sequence; each reply requests the next value
    final boolean handleGetResponse(String data)
    {
        // The reply is split on commas, and the field positions read below differ by command.
        // Channel replies carry key, status and value at 3, 4 and 5, the mode replies carry status
        // at 4, and most others carry status at 3 and value at 4.
        StringSplitter splitter = new StringSplitter();
        splitter.split(data, ",");
        // Stays true for every recognized prefix; only the final else clears it.
        boolean handled = true;

        // Each prefix ends in a comma, so RADIO.CHANNEL does not match RADIO.CHANNEL_RX replies
        // and RADIO.RPT does not match RADIO.RPT.CHANNEL_RX replies.
        if(data.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")
                && ConnectionManager.getInstance().getConnectType() == SourceType.COM)
        {
            // On a COM link a confirmed command-mode reply continues with the port-mode query,
            // while a refusal ends the chain and re-enables the buttons. On other link types this
            // reply matches no branch and is reported as unhandled.
            if(splitter.getString(4).equals("OK"))
            {
                requestPortMode();
            }
            else
            {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        }
        else if(data.contains("@GNSS,GET,DEVICE.PORTMODE,"))
        {
            // The port-mode value itself is not used; the reply only moves the chain on.
            ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_NUMBER");
        }
        else if(data.contains("@GNSS,GET,RADIO.CHANNEL_NUMBER,"))
        {
            // The count sizes every channel loop. It is also stored as the manager's mode, the
            // value bindSpinners later passes to setChannelCount.
            mChannelNum = splitter.getInt(4);
            ViewStateManager.getInstance().setMode(mChannelNum);
            // All three channel spinners are rebuilt from the same count; for example, 10 channels
            // give labels 1..9 and 0.
            fillChannelItems(R.id.spinner_cur_channel, mChannelNum);
            fillChannelItems(R.id.spinner_rpt_rx_channel, mChannelNum);
            fillChannelItems(R.id.spinner_rpt_tx_channel, mChannelNum);
            // With no channels this reply sends nothing further.
            if(mChannelNum > 0)
            {
                ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_RX,0");
                setEnabledById(R.id.spinner_rx_default_fre, true);
                setEnabledById(R.id.spinner_tx_default_fre, true);
            }
            else
            {
                setEnabledById(R.id.spinner_rx_default_fre, false);
                setEnabledById(R.id.spinner_tx_default_fre, false);
            }
        }
        else if(data.contains("@GNSS,GET,RADIO.CHANNEL_RX,"))
        {
            String channel = splitter.getString(3);
            String value = splitter.getString(5);
            // On success the label turns black and the value is shown and saved. On failure the
            // field is cleared and its label stays red from resetAllFields.
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(rxLabelIdForChannel(splitter.getString(3)), true);
                setRxChannelValue(channel, value);
                mViewStateStore.storeTextView(findTextView(rxEditIdForChannel(splitter.getString(3))));
            }
            else
            {
                setRxChannelValue(channel, "");
            }
            // The next key comes from the channel echoed in the reply, not from a counter. After
            // the last key, for example "9" with 10 channels, the chain moves to TX channel 0.
            String next_channel = nextChannelKey(channel);
            // Without this check a zero count would still move on to TX channel 0, since
            // nextChannelKey returns "-1" for every key then.
            if(mChannelNum > 0)
            {
                if(next_channel.equals("-1"))
                {
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_TX,0");
                }
                else
                {
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_RX," + next_channel);
                }
            }
        }
        else if(data.contains("@GNSS,GET,RADIO.CHANNEL_TX,"))
        {
            String channel = splitter.getString(3);
            String value = splitter.getString(5);
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(txLabelIdForChannel(splitter.getString(3)), true);
                setTxChannelValue(channel, value);
                mViewStateStore.storeTextView(findTextView(txEditIdForChannel(splitter.getString(3))));
            }
            else
            {
                setTxChannelValue(channel, "");
            }
            String next_channel = nextChannelKey(channel);
            if(mChannelNum > 0)
            {
                if(next_channel.equals("-1"))
                {
                    // After the last TX channel the chain turns to the single-value settings,
                    // starting with the current channel.
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL");
                }
                else
                {
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_TX," + next_channel);
                }
            }
        }
        else if(data.contains("@GNSS,GET,RADIO.CHANNEL,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_cur_channel, true);
                String channel = splitter.getString(4);
                // The device index is shifted to the spinner label: device 0 selects "1" and
                // device 9 selects "0".
                findSelect(R.id.spinner_cur_channel).setValue(incrementChannel(channel));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_cur_channel));
            }
            // Sent whether or not the value was read, so one failed setting does not stop the
            // chain; every later step follows the same rule.
            ConnectionManager.getInstance().send("GET,RADIO.INFO.SPRT");
        }
        else if(data.contains("@GNSS,GET,RADIO.INFO.SPRT,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_protocol, true);
            }
            // The list is rebuilt even for a failed reply, using whatever field 4 holds.
            fillProtocolItems(splitter.getString(4));
            ConnectionManager.getInstance().send("GET,RADIO.PRT");
        }
        else if(data.contains("@GNSS,GET,RADIO.PRT,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_protocol, true);
                findSelect(R.id.spinner_protocol).setValue(protocolFromDevice(splitter.getString(4)));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_protocol));
            }
            ConnectionManager.getInstance().send("GET,RADIO.INFO.SBAUDRATE");
        }
        else if(data.contains("@GNSS,GET,RADIO.INFO.SBAUDRATE,"))
        {
            // The reply's own list is ignored. The baud choices come from the fixed list for the
            // protocol selected by the previous step, which is why RADIO.PRT is read first.
            applyProtocolBaud(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol)).getText());
            ConnectionManager.getInstance().send("GET,RADIO.BAUD");
        }
        else if(data.contains("@GNSS,GET,RADIO.BAUD,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_baud, true);
                // Relies on the baud list having just been rebuilt for the current protocol, since
                // the mTxModelSatel labels differ from the raw rate.
                setBaudSelection(splitter.getString(4));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_baud));
            }
            ConnectionManager.getInstance().send("GET,RADIO.FEC");
        }
        else if(data.contains("@GNSS,GET,RADIO.FEC,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_fec, true);
                findSelect(R.id.spinner_fec).setValue(splitter.getString(4));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_fec));
            }
            ConnectionManager.getInstance().send("GET,RADIO.POWER");
        }
        else if(data.contains("@GNSS,GET,RADIO.POWER,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_power, true);
                findSelect(R.id.spinner_power).setValue(splitter.getString(4));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_power));
            }
            ConnectionManager.getInstance().send("GET,RADIO.RPT");
        }
        else if(data.contains("@GNSS,GET,RADIO.RPT,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt, true);
                findSelect(R.id.spinner_rpt).setValue(splitter.getString(4));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt));
            }
            // Repeater state is read from field 4 even when the status was not OK. ON enables the
            // two repeater channel spinners and disables the current-channel spinner; anything
            // else does the reverse.
            boolean rpt_on = splitter.getString(4).equalsIgnoreCase("ON");
            setEnabledById(R.id.spinner_rpt_rx_channel, rpt_on);
            setEnabledById(R.id.spinner_rpt_tx_channel, rpt_on);
            setEnabledById(R.id.spinner_cur_channel, !rpt_on);
            ConnectionManager.getInstance().send("GET,RADIO.RPT.CHANNEL_RX");
        }
        else if(data.contains("@GNSS,GET,RADIO.RPT.CHANNEL_RX,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt_rx_channel, true);
                // Device indexes shift to spinner labels as for the current channel, so device 9
                // shows as "0".
                findSelect(R.id.spinner_rpt_rx_channel).setValue(incrementChannel(splitter.getString(4)));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt_rx_channel));
            }
            ConnectionManager.getInstance().send("GET,RADIO.RPT.CHANNEL_TX");
        }
        else if(data.contains("@GNSS,GET,RADIO.RPT.CHANNEL_TX,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt_tx_channel, true);
                findSelect(R.id.spinner_rpt_tx_channel).setValue(incrementChannel(splitter.getString(4)));
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt_tx_channel));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.LOW_VOLT_WARN_THR");
        }
        else if(data.contains("@GNSS,GET,DEVICE.LOW_VOLT_WARN_THR,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.edit_warning_low_volt, true);
                setTextById(R.id.edit_warning_low_volt, splitter.getString(4));
                mViewStateStore.storeTextView(findTextView(R.id.edit_warning_low_volt));
            }
            ConnectionManager.getInstance().send("GET,DEVICE.HIGH_TEMP_WARN_THR");
        }
        else if(data.contains("@GNSS,GET,DEVICE.HIGH_TEMP_WARN_THR,"))
        {
            if(splitter.getString(3).equals("OK"))
            {
                setLoadedState(R.id.edit_warning_high_temperature, true);
                setTextById(R.id.edit_warning_high_temperature, splitter.getString(4));
                mViewStateStore.storeTextView(findTextView(R.id.edit_warning_high_temperature));
            }
            // A COM link is switched back to data mode before the chain finishes; other links
            // finish here and re-enable the buttons.
            if(ConnectionManager.getInstance().getConnectType() == SourceType.COM)
            {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
            else
            {
                showToast(getString(R.string.toast_read_finish));
                setButtonsEnabled(true);
            }
        }
        else if(data.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,"))
        {
            // Buttons are re-enabled whether or not the switch back succeeded.
            if(splitter.getString(4).equals("OK"))
            {
                showToast(getString(R.string.toast_read_finish));
            }
            else
            {
                showToast(getString(R.string.toast_change_to_mode_data_fail));
            }
            setButtonsEnabled(true);
        }
        else
        {
            handled = false;
        }

        // Only a recognized reply resets the watchdog and clears the waiting flag; for anything
        // else the false result is all the caller gets.
        if(handled)
        {
            mMessageQueue.reset();
            mWaitingForReply = false;
        }
        return handled;
    }

    // Handles the replies of the write sequence; each reply sends the next setting
    final boolean handleSetResponse(String data)
    {
        // Field positions differ from the read replies. Channel writes carry the key at 3 and the
        // status at 5, while most other replies echo the written value at 3 with the status at 4.
        StringSplitter splitter = new StringSplitter();
        splitter.split(data, ",");
        boolean handled = true;

        // Unlike the read side, this accepts the command-mode reply on any link type; success
        // starts the RX channel writes.
        if(data.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                startRxSend();
            }
            else
            {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        }
        else if(data.contains("@GNSS,SET,RADIO.CHANNEL_RX,"))
        {
            // A confirmed channel turns its label black and saves the field as written.
            if(splitter.getString(5).equals("OK"))
            {
                setLoadedState(rxLabelIdForChannel(splitter.getString(3)), true);
                mViewStateStore.storeTextView(findTextView(rxEditIdForChannel(splitter.getString(3))));
            }
            // The || short-circuits, so sendNextRxChannel runs, and sends the next key, only when
            // the echoed key is not the last. With 3 channels, startRxSend sends 0; the reply for
            // 0 sends 1, the reply for 1 sends 2, and the reply for 2 finds no next key and
            // switches to TX.
            if(nextChannelKey(splitter.getString(3)).equals("-1") || !sendNextRxChannel())
            {
                if(mChannelNum > 0)
                {
                    // Resetting the shared key restarts the walk at channel 0 for the TX writes.
                    mSendChannel = "0";
                    sendNextTxChannel();
                }
                else
                {
                    showToast(getString(R.string.toast_not_tx_channel));
                }
            }
        }
        else if(data.contains("@GNSS,SET,RADIO.CHANNEL_TX,"))
        {
            if(splitter.getString(5).equals("OK"))
            {
                setLoadedState(txLabelIdForChannel(splitter.getString(3)), true);
                mViewStateStore.storeTextView(findTextView(txEditIdForChannel(splitter.getString(3))));
            }
            // Same short-circuit as in the RX branch; after the last TX channel the current
            // channel is written, converted from its spinner label to the device index.
            if(nextChannelKey(splitter.getString(3)).equals("-1") || !sendNextTxChannel())
            {
                // decrementChannel maps label "1" to "0" and "0" to "9"; letters pass unchanged,
                // so label "A" is sent as "A".
                String channel = decrementChannel(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_cur_channel)).getText());
                ConnectionManager.getInstance().send("SET,RADIO.CHANNEL," + channel);
            }
        }
        else if(data.contains("@GNSS,SET,RADIO.CHANNEL,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_cur_channel, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_cur_channel));
            }
            GeoTextViewLayoutSelect tl_s_protocol = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
            // The protocol label goes out as its device token through protocolToDevice.
            ConnectionManager.getInstance().send("SET,RADIO.PRT," + protocolToDevice(tl_s_protocol.getText()));
        }
        else if(data.contains("@GNSS,SET,RADIO.PRT,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_protocol, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_protocol));
            }
            // currentBaudValue turns the mTxModelSatel labels back into rates, so the device
            // receives 9600 or 19200.
            ConnectionManager.getInstance().send("SET,RADIO.BAUD," + currentBaudValue());
        }
        else if(data.contains("@GNSS,SET,RADIO.BAUD,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_baud, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_baud));
            }
            // FEC is written only while its spinner is visible. Otherwise its label is marked
            // loaded, since there is nothing to confirm, and the chain goes straight to power.
            if(findViewById(R.id.spinner_fec).getVisibility() == View.VISIBLE)
            {
                String fec = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_fec)).getText();
                ConnectionManager.getInstance().send("SET,RADIO.FEC," + fec);
            }
            else
            {
                setLoadedState(R.id.spinner_fec, true);
                GeoTextViewLayoutSelect tl_s_power = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_power);
                ConnectionManager.getInstance().send("SET,RADIO.POWER," + tl_s_power.getText());
            }
        }
        else if(data.contains("@GNSS,SET,RADIO.FEC,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_fec, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_fec));
            }
            GeoTextViewLayoutSelect tl_s_power = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_power);
            ConnectionManager.getInstance().send("SET,RADIO.POWER," + tl_s_power.getText());
        }
        else if(data.contains("@GNSS,SET,RADIO.POWER,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_power, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_power));
            }
            GeoTextViewLayoutSelect tl_s_rpt = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_rpt);
            ConnectionManager.getInstance().send("SET,RADIO.RPT," + tl_s_rpt.getText());
        }
        else if(data.contains("@GNSS,SET,RADIO.RPT,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt));
            }
            // Field 3 echoes the repeater value written. ON continues with both repeater channels;
            // anything else skips them, marks their labels loaded and goes on to the voltage
            // threshold.
            if(splitter.getString(3).equalsIgnoreCase("ON"))
            {
                String channel = decrementChannel(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_rpt_rx_channel)).getText());
                ConnectionManager.getInstance().send("SET,RADIO.RPT.CHANNEL_RX," + channel);
            }
            else
            {
                sendLowVoltThreshold();
                setLoadedState(R.id.spinner_rpt_rx_channel, true);
                setLoadedState(R.id.spinner_rpt_tx_channel, true);
            }
        }
        else if(data.contains("@GNSS,SET,RADIO.RPT.CHANNEL_RX,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt_rx_channel, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt_rx_channel));
            }
            // The TX repeater channel is sent even when the RX one failed, again as a device
            // index.
            String channel = decrementChannel(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_rpt_tx_channel)).getText());
            ConnectionManager.getInstance().send("SET,RADIO.RPT.CHANNEL_TX," + channel);
        }
        else if(data.contains("@GNSS,SET,RADIO.RPT.CHANNEL_TX,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.spinner_rpt_tx_channel, true);
                mViewStateStore.storeSelectLayout(findSelect(R.id.spinner_rpt_tx_channel));
            }
            sendLowVoltThreshold();
        }
        else if(data.contains("@GNSS,SET,DEVICE.LOW_VOLT_WARN_THR,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.edit_warning_low_volt, true);
                mViewStateStore.storeTextView(findTextView(R.id.edit_warning_low_volt));
            }
            EditText et_high_temp = (GeoEditTextLayout) findViewById(R.id.edit_warning_high_temperature);
            // Same pattern as sendLowVoltThreshold, with default 90.0 and range 0..120: "150" and
            // unparsable text are both sent as 90.0, each with a toast.
            Double temp = 90.0;
            try
            {
                temp = Double.valueOf(et_high_temp.getText().toString().trim());
                if(temp < 0.0 || temp > 120.0)
                {
                    showToast(getString(R.string.toast_temp_range_error));
                    temp = 90.0;
                }
            }
            catch(NumberFormatException e)
            {
                showToast(getString(R.string.toast_temp_error));
            }
            ConnectionManager.getInstance().send("SET,DEVICE.HIGH_TEMP_WARN_THR," + temp);
        }
        else if(data.contains("@GNSS,SET,DEVICE.HIGH_TEMP_WARN_THR,"))
        {
            if(splitter.getString(4).equals("OK"))
            {
                setLoadedState(R.id.edit_warning_high_temperature, true);
                mViewStateStore.storeTextView(findTextView(R.id.edit_warning_high_temperature));
            }
            // Once both thresholds are written, the device is asked to save its configuration.
            ConnectionManager.getInstance().send("SET,DEVICE.SAVECONFIG");
        }
        else if(data.contains("@GNSS,SET,DEVICE.SAVECONFIG,"))
        {
            // Status is read from field 3 here; a failure only shows a toast, and the chain still
            // finishes.
            if(!splitter.getString(3).equalsIgnoreCase("OK"))
            {
                showToast(getString(R.string.toast_save_config_fail));
            }
            if(ConnectionManager.getInstance().getConnectType() == SourceType.COM)
            {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
            else
            {
                showToast(getString(R.string.toast_setting_finish));
                setButtonsEnabled(true);
            }
        }
        else if(data.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,"))
        {
            // The status of this reply is not checked on the write side, and the chain finishes
            // either way.
            showToast(getString(R.string.toast_setting_finish));
            setButtonsEnabled(true);
        }
        else
        {
            handled = false;
        }

        if(handled)
        {
            mMessageQueue.reset();
            mWaitingForReply = false;
        }
        return handled;
    }

    /**
     * Code stored in mPendingAction when the get button starts the read chain.
     */
    final int mActionGet = 11;

    /**
     * Selects the baud item that matches a raw rate. Under mTxModelSatel the rate is selected
     * through its label, and a rate other than 9600 or 19200 leaves the selection as it was.
     */
    private void setBaudSelection(String value)
    {
        GeoTextViewLayoutSelect tl_s_baud = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_baud);
        GeoTextViewLayoutSelect tl_s_protocol = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_protocol);
        String str_protocol = tl_s_protocol.getText();
        if(str_protocol.equals(mTxModelSatel))  // Satel
        {
            if(value.equals("9600"))
            {
                tl_s_baud.setValue("12.5K");
            }
            else if(value.equals("19200"))
            {
                tl_s_baud.setValue("25K");
            }
        }
        else
        {
            tl_s_baud.setValue(value);
        }
    }

    /**
     * Sets text only when the id resolves to a view; the cast expects that view to be a TextView.
     */
    private void setTextById(int id, String textStr)
    {
        TextView textView = (TextView) findViewById(id);
        if(textView != null)
        {
            textView.setText(textStr);
        }
    }

    /**
     * Enables or disables a select by id and does nothing when the id resolves to no view.
     */
    void setEnabledById(int id, boolean enabled)
    {
        GeoTextViewLayoutSelect tl_s = (GeoTextViewLayoutSelect) findViewById(id);
        if(tl_s != null)
        {
            tl_s.setEnabled(enabled);
        }
    }

    // Black label when the value was confirmed by the device, red otherwise
    private void setLoadedState(int id, boolean loaded)
    {
        View view = findViewById(id);
        if(view == null)
        {
            return;
        }
        int color_ok = 0xFF000000;
        int color_fail = 0xFFFF0000;
        // Branch order matters. GeoEditTextLayout is an EditText subtype, since this class assigns
        // one to an EditText variable, so testing TextView first would color its text instead of
        // its label.
        if(view instanceof GeoEditTextLayout)
        {
            ((GeoEditTextLayout) view).setLabelTextColor(!loaded ? color_fail : color_ok);
        }
        else if(view instanceof TextView)
        {
            ((TextView) view).setTextColor(!loaded ? color_fail : color_ok);
        }
        else if(view instanceof GeoTextViewLayoutSelect)
        {
            ((GeoTextViewLayoutSelect) view).setLabelColor(!loaded ? color_fail : color_ok);
        }
    }

    /**
     * Disabled while a chain runs, so a second click cannot start an overlapping chain; the reply
     * handlers re-enable the buttons where a chain ends.
     */
    void setButtonsEnabled(boolean enabled)
    {
        findViewById(R.id.btn_get).setEnabled(enabled);
        findViewById(R.id.btn_set).setEnabled(enabled);
    }

    /**
     * Wraps the text in a Bundle under ioDataKey and posts it with the given code to
     * mRadioSettingHandler; nothing is posted if the handler is null.
     */
    void sendHandlerMessage(int what, String data)
    {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(ioDataKey, data);
        msg.setData(bundle);
        Handler handler = mRadioSettingHandler;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
    }

    /**
     * Writes frequencies[i] into channel i's RX or TX field. It stops at the smallest of
     * mChannelNum, the table length and the end of the key walk, so with 10 channels and a
     * 16-entry table, channels 0..9 get the first ten values. A spinner_id other than the two
     * preset spinners writes nothing.
     */
    private void fillFrequencyPresets(int spinner_id, double[] frequencies)
    {
        int i = 0;
        // The key and the index advance together, so index 10 pairs with key "A".
        for(String channel = "0"; i < mChannelNum && i < frequencies.length && !channel.equals("-1"); channel = nextChannelKey(channel), i++)
        {
            if(spinner_id == R.id.spinner_rx_default_fre)
            {
                setRxChannelValue(channel, "" + frequencies[i]);
            }
            else if(spinner_id == R.id.spinner_tx_default_fre)
            {
                setTxChannelValue(channel, "" + frequencies[i]);
            }
        }
    }

    /**
     * Paints every field label red at the start of a chain; each confirmed reply turns its label
     * black, so labels still red at the end mark values the device did not confirm.
     */
    private void resetAllFields()
    {
        // Skipped with no channels, because the do-while would otherwise still visit key "0".
        if(mChannelNum > 0)
        {
            String channel = "0";
            do
            {
                setLoadedState(rxLabelIdForChannel(channel), false);
                setLoadedState(txLabelIdForChannel(channel), false);
                channel = nextChannelKey(channel);
            }while(!channel.equals("-1"));
        }
        setLoadedState(R.id.spinner_cur_channel, false);
        setLoadedState(R.id.spinner_protocol, false);
        setLoadedState(R.id.spinner_baud, false);
        setLoadedState(R.id.spinner_power, false);
        setLoadedState(R.id.spinner_rpt, false);
        setLoadedState(R.id.spinner_rpt_tx_channel, false);
        setLoadedState(R.id.spinner_rpt_rx_channel, false);
        setLoadedState(R.id.spinner_fec, false);
        setLoadedState(R.id.edit_warning_low_volt, false);
        setLoadedState(R.id.edit_warning_high_temperature, false);
    }

    /**
     * Cast helper; a view of another type under this id would throw ClassCastException.
     */
    public TextView findTextView(int id)
    {
        return (TextView) findViewById(id);
    }

    /**
     * Cast helper for select layouts; returns null when the id resolves to no view.
     */
    public GeoTextViewLayoutSelect findSelect(int id)
    {
        return (GeoTextViewLayoutSelect) findViewById(id);
    }

    // Next channel key ("0".."9", then "A".."F") below the channel count, or "-1" when done
    private String nextChannelKey(String channel)
    {
        // With 12 channels, "8" gives "9", "9" gives "A" since 10 < 12, "A" gives "B", and "B"
        // gives "-1". With 10 channels, "9" gives "-1".
        String str_next = "-1";
        try
        {
            int nchan = Integer.valueOf(channel);
            int next = nchan + 1;
            // A negative key such as "-1" ends the walk because of the nchan >= 0 test.
            if(next < mChannelNum && nchan >= 0)
            {
                // From "9" only 10 can follow, and it is written as "A" so that keys stay single
                // characters.
                if(next == 10)
                {
                    return "A";
                }
                return "" + next;
            }
            return "-1";
        }
        catch(NumberFormatException e)
        {
            // Letter keys are compared case-sensitively here, so a lower-case "a" ends the walk,
            // unlike the case-insensitive lookups; "F" and any other text also give "-1".
            if(channel.equals("A") && mChannelNum >= 12)
            {
                str_next = "B";
            }
            else if(channel.equals("B") && mChannelNum >= 13)
            {
                str_next = "C";
            }
            else if(channel.equals("C") && mChannelNum >= 14)
            {
                str_next = "D";
            }
            else if(channel.equals("D") && mChannelNum >= 15)
            {
                str_next = "E";
            }
            else if(channel.equals("E") && mChannelNum >= 16)
            {
                str_next = "F";
            }
            return str_next;
        }
    }

    /**
     * Code stored in mPendingAction when the set button starts the write chain.
     */
    final int mActionSet = 12;
    /**
     * Shows a short toast on this activity.
     */
    final void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Device index to spinner label: 0..8 become 1..9, 9 becomes 0
    private String incrementChannel(String channel)
    {
        // Text that is not an integer, such as "A", is returned unchanged because the exception is
        // swallowed.
        String str_ret = channel;
        try
        {
            int nchan;
            nchan = Integer.valueOf(channel);
            if(nchan == 9)
            {
                return "0";
            }
            // For example, "3" becomes "4"; values above 9 are not wrapped, so "12" becomes "13".
            nchan += 1;
            str_ret = "" + nchan;
        }
        catch(NumberFormatException e)
        {
        }

        return str_ret;
    }

    // Spinner label to device index: 1..9 become 0..8, 0 becomes 9
    private String decrementChannel(String channel)
    {
        // Letters such as "B" come back unchanged, matching the letter labels that
        // fillChannelItems adds.
        String str_ret = channel;
        try
        {
            int nchan;
            nchan = Integer.valueOf(channel);
            if(nchan == 0)
            {
                return "9";
            }
            nchan -= 1;
            str_ret = "" + nchan;
        }
        catch(NumberFormatException e)
        {
        }

        return str_ret;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; the three ids are the ones registered in onCreate.
        switch(v.getId())
        {
            case R.id.button_ufo_back:
                finish();
                break;

            // Write chain: lock the buttons, restart the watchdog, record the action, then take
            // the first step for the link type.
            case R.id.btn_set:
                setButtonsEnabled(false);
                mMessageQueue.reset();
                mMessageQueue.start();
                mPendingAction = mActionSet;
                // On a COM link a fixed string is sent and mWaitingForReply is set; the write
                // steps begin when handleSetResponse receives the DEVICE.PORTMODE,CMD reply.
                if(ConnectionManager.getInstance().getConnectType() == SourceType.COM)
                {
                    mWaitingForReply = true;
                    ConnectionManager.getInstance().send("**********");
                }
                else if(ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH)
                {
                    // A BLUETOOTH link needs no mode step, so the RX channel writes start at once;
                    // for any other link type nothing is sent.
                    mWaitingForReply = false;
                    startRxSend();
                }
                // Runs after the first command is sent and marks every label red for this run.
                resetAllFields();
                break;

            case R.id.btn_get:
                setButtonsEnabled(false);
                mMessageQueue.reset();
                mMessageQueue.start();
                mPendingAction = mActionGet;
                if(ConnectionManager.getInstance().getConnectType() == SourceType.COM)
                {
                    mWaitingForReply = true;
                    ConnectionManager.getInstance().send("**********");
                }
                else if(ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH)
                {
                    mWaitingForReply = false;
                    // A BLUETOOTH read goes straight to the port-mode query; on a COM link the
                    // same query follows the command-mode reply in handleGetResponse.
                    requestPortMode();
                }
                resetAllFields();
                break;
        }
    }

    /**
     * Order matters here: initCommandQueue must run before any click, and initSpinners adds the
     * fixed items before bindSpinners restores selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geo_radio_setting);

        findViewById(R.id.btn_set).setOnClickListener(this);
        findViewById(R.id.btn_get).setOnClickListener(this);
        findViewById(R.id.button_ufo_back).setOnClickListener(this);

        initSpinners();
        initCommandQueue();

        bindSpinners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Installs a new data handler bound to this activity each time the screen returns; onPause
        // clears it.
        ConnectionManager.getInstance().setDataHandler(new RadioSettingDataHandler(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Released here because the next screen's onResume runs before this onStop; onResume sets
        // the data handler again.
        ConnectionManager.getInstance().setDataHandler(null);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clears the pending action once the screen is no longer visible.
        mPendingAction = -1;
    }

    /**
     * Starts the RX channel writes at key "0"; with no channels it only shows a toast and sends
     * nothing.
     */
    final void startRxSend()
    {
        if(mChannelNum > 0)
        {
            mSendChannel = "0";
            sendNextRxChannel();
        }
        else
        {
            showToast(getString(R.string.toast_not_rx_channel));
        }
    }

    /**
     * -1 when no chain is pending; onClick stores mActionGet or mActionSet, and onStop sets -1
     * again.
     */
    int mPendingAction = -1;
    /**
     * Set to true when a COM click sends its first string and cleared by the next recognized
     * reply; a BLUETOOTH click sets it to false.
     */
    boolean mWaitingForReply = false;
}
