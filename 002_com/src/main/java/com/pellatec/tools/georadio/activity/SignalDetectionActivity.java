/*
 * Runs a radio signal survey over the shared ConnectionManager link and shows the results. A
 * Refresh click clears both lists and starts a chain in which each reply handled by handleResponse
 * sends the next request: the channel count, then per-channel RX and TX levels, then per-channel
 * RX and TX CCA values, with nextChannel stepping the channel. A Detect click asks for the CCA of
 * one typed frequency and colours the result by strength. A WatchdogTimer is started on each click
 * and reset by every handled reply, and onResume installs the receiver that brings replies to this
 * screen. On a COM link the first request waits for a PORTMODE,CMD reply, and the flow ends by
 * asking for PORTMODE,DATA.
 */
package com.pellatec.tools.georadio.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.gnss.command.SourceType;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.tools.georadio.activity.SignalListAdapter.SignalItem;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class SignalDetectionActivity extends Activity implements View.OnClickListener {

    /**
     * Created in startPolling from onCreate; each click resets and starts it, and handleResponse
     * resets it again on every consumed reply.
     */
    WatchdogTimer poller;

    /**
     * Bundle key under which sendMessage stores the text for the handler.
     */
    private final String dataKey = "io_data";

    /**
     * Values for scanMode, which tell the PORTMODE,CMD and PORTMODE,DATA branches which flow is
     * running; detectMode is 0, the same value as idleMode, so the starting scanMode equals
     * detectMode.
     */
    private final int detectMode = 0;
    private final int freshMode = 1;
    /**
     * onDestroy sets this to null, and sendMessage checks for null so nothing is posted after
     * that.
     */
    private Handler handler = new SignalDetectionHandler(this);

    /**
     * Each adapter wraps the list of the same side; handleResponse changes those lists in place
     * and refreshLists then notifies the adapters.
     */
    private SignalListAdapter rxAdapter;
    private SignalListAdapter txAdapter;

    private ArrayList<SignalItem> rxEntries = new ArrayList<SignalItem>();
    private ArrayList<SignalItem> txEntries = new ArrayList<SignalItem>();

    /**
     * Set from an OK CHANNEL_NUMBER reply and read by nextChannel; a non-OK reply leaves the value
     * from an earlier refresh, which is 0 on a new screen.
     */
    private int channelCount = 0;

    /**
     * Set true when a click on a COM link starts a flow and set back to false at the start of each
     * handleResponse call.
     */
    boolean comMode = false;
    private final int idleMode = 0;
    private final int activeMode = 1;
    int scanMode = idleMode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                SignalDetectionActivity.this.finish();
                break;
            // The buttons stay disabled until a reply branch enables them again; the result text
            // is cleared so an old reading is not shown during the new detect.
            case R.id.btn_detect:
                scanMode = detectMode;
                setButtonsEnabled(false);
                poller.reset();
                poller.start();
                GeoEditTextLayout textResult = (GeoEditTextLayout) findViewById(R.id.text_result);
                textResult.setTextValue("");
                // On Bluetooth the CCA request goes out at once with the typed frequency; on COM a
                // fixed string is sent first, and the PORTMODE,CMD branch of handleResponse sends
                // the request after an OK.
                if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    comMode = false;
                    GeoEditTextLayout editFre = (GeoEditTextLayout) findViewById(R.id.edit_fre_detect);
                    ConnectionManager.getInstance().send("GET,RADIO.CCA," + editFre.getText());
                } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                    comMode = true;
                    ConnectionManager.getInstance().send("**********");
                }
                break;
            // The lists are emptied and refreshLists shrinks both list views before the channel
            // count is requested.
            case R.id.btn_fresh:
                scanMode = freshMode;
                setButtonsEnabled(false);
                poller.reset();
                poller.start();
                txEntries.clear();
                rxEntries.clear();
                refreshLists();
                if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    comMode = false;
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_NUMBER");
                } else if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
                    comMode = true;
                    ConnectionManager.getInstance().send("**********");
                }
                break;
            case R.id.btn_help:
                String helpContent = getString(R.string.toast_signal_detection_help);
                new GeoDialogHelper(this, getString(R.string.head_title_help), helpContent, getString(R.string.button_ok),
                        null).show2();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_detection);
        // All four buttons share onClick, which switches on the view id.
        findViewById(R.id.btn_fresh).setOnClickListener(SignalDetectionActivity.this);
        findViewById(R.id.button_ufo_back).setOnClickListener(SignalDetectionActivity.this);
        findViewById(R.id.btn_detect).setOnClickListener(SignalDetectionActivity.this);
        findViewById(R.id.btn_help).setOnClickListener(SignalDetectionActivity.this);

        rxAdapter = new SignalListAdapter(this, rxEntries);
        txAdapter = new SignalListAdapter(this, txEntries);

        ListView rxList = (ListView) findViewById(R.id.listview_rx_signal);
        ListView txList = (ListView) findViewById(R.id.listview_tx_signal);
        rxList.setAdapter(rxAdapter);
        txList.setAdapter(txAdapter);
        // onClick calls reset and start on the timer, so it has to exist before any click.
        startPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is set on each resume because onPause clears it.
        ConnectionManager.getInstance().setDataHandler(new SignalDataReceiver(this));
    }

    @Override
    protected void onPause() {
        // Replies stop being routed here while the screen is not in front; onResume sets the
        // receiver again.
        ConnectionManager.getInstance().setDataHandler(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drop pending messages and stop later timeouts from reaching the views.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The timeout is 5 * 1000 = 5000, and the listener gets a reference to this activity.
     */
    private void startPolling() {
        poller = new WatchdogTimer();
        poller.setTimeout(5 * 1000L);
        poller.setListener(new SignalDetectionListener(this));
    }

    /**
     * Packs the text under dataKey with the given code and posts it to handler; once onDestroy has
     * cleared handler the message is dropped.
     */
    final void sendMessage(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        Bundle data = new Bundle();
        data.putString(dataKey, message);
        msg.setData(data);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Handle device responses. Combines CHANNEL_NUMBER handling, CHANNEL_RX / CHANNEL_TX
     * individual‑channel level lists, and the on‑demand scan command.
     *
     * @param text incoming data line
     * @return whether the line was consumed
     */
    final boolean handleResponse(String text) {
        // Each reply is matched by the header it contains and split on commas; in the CHANNEL_RX,
        // CHANNEL_TX and CCA replies token 3 is the channel, 4 the status and 5 the value, so
        // "@GNSS,GET,RADIO.CHANNEL_RX,3,OK,-101.5" records -101.5 for channel 3.
        boolean consumed = false;
        comMode = false;

        StringSplitter split = new StringSplitter();
        split.split(text, ",");

        // On OK the first request of the running flow, chosen by scanMode, is sent now. On failure
        // the buttons come back and nothing more is sent.
        if (text.contains("@GNSS,SET,DEVICE.PORTMODE,CMD,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                // mode switched; run queued step
                if (scanMode == freshMode) {
                    ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_NUMBER");
                } else if (scanMode == detectMode) {
                    GeoEditTextLayout editFre = (GeoEditTextLayout) findViewById(R.id.edit_fre_detect);
                    ConnectionManager.getInstance().send("GET,RADIO.CCA," + editFre.getText());
                }
            } else {
                showToast(getString(R.string.toast_change_mode_cmd_fail));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,GET,RADIO.CHANNEL_NUMBER,")) {
            consumed = true;
            // Here the status is token 3 and the count token 4, so
            // "@GNSS,GET,RADIO.CHANNEL_NUMBER,OK,12" gives 12 channels; a count of 0 ends the
            // refresh with a toast.
            if (split.getString(3).equals("OK")) {
                channelCount = split.getInt(4);
            }
            if (channelCount > 0) {
                ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_RX,0");
            } else {
                showToast(getString(R.string.toast_channel_number_0));
                setButtonsEnabled(true);
            }
        } else if (text.contains("@GNSS,GET,RADIO.CHANNEL_RX,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                // -999 stays when the value does not parse, and the channel is still recorded with
                // it.
                double rxPower = -999;
                try {
                    rxPower = Double.parseDouble(split.getString(5));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                recordLevel(split.getString(3), rxPower, rxEntries);
            }
            // The next channel is requested even after a non-OK status, so one bad channel does
            // not stop the pass; "-1" from nextChannel moves on to TX channel 0.
            String chStr = nextChannel(split.getString(3));
            if (!chStr.equals("-1")) {
                ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_RX," + chStr);
            } else {
                ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_TX,0");
            }
        } else if (text.contains("@GNSS,GET,RADIO.CHANNEL_TX,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                double txPower = -999;
                try {
                    txPower = Double.parseDouble(split.getString(5));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                recordLevel(split.getString(3), txPower, txEntries);
            }
            // After the last TX channel the CCA pass starts again from RX channel 0.
            String chStr = nextChannel(split.getString(3));
            if (!chStr.equals("-1")) {
                ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_TX," + chStr);
            } else {
                ConnectionManager.getInstance().send("GET,DEVICE.CHANNEL_CCA.RX,0");
            }
        } else if (text.contains("@GNSS,GET,DEVICE.CHANNEL_CCA.RX,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                double cca = -999;
                try {
                    cca = Double.parseDouble(split.getString(5));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Updates the item that the RX pass created for this channel, or adds a new one if
                // that pass had no OK reply for it.
                recordCca(split.getString(3), cca, rxEntries);
            }
            String chStr = nextChannel(split.getString(3));
            if (!chStr.equals("-1")) {
                ConnectionManager.getInstance().send("GET,DEVICE.CHANNEL_CCA.RX," + chStr);
            } else {
                ConnectionManager.getInstance().send("GET,DEVICE.CHANNEL_CCA.TX,0");
            }
        } else if (text.contains("@GNSS,GET,DEVICE.CHANNEL_CCA.TX,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                double cca = -999;
                try {
                    cca = Double.parseDouble(split.getString(5));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                recordCca(split.getString(3), cca, txEntries);
            }
            String chStr = nextChannel(split.getString(3));
            if (!chStr.equals("-1")) {
                ConnectionManager.getInstance().send("GET,DEVICE.CHANNEL_CCA.TX," + chStr);
            } else {
                // Bluetooth finishes here; COM first asks for PORTMODE,DATA and finishes in that
                // reply's branch.
                if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    showToast(getString(R.string.toast_fresh_finish));
                    setButtonsEnabled(true);
                } else {
                    ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
                }
            }
        } else if (text.contains("@GNSS,GET,RADIO.CCA,")) {
            consumed = true;
            if (split.getString(4).equals("OK")) {
                GeoEditTextLayout textResult = (GeoEditTextLayout) findViewById(R.id.text_result);
                boolean noSingularText = false;
                try {
                    double num = Double.parseDouble(split.getString(5));
                    String signalLevel = "";
                    // The bands are: -95 and above is red L, from -105 up to below -95 is orange
                    // M, exactly -999 shows "-", and below -105 is green S. For example, -100
                    // gives M(-100.0 dBm). The -999 test comes before the below -105 test,
                    // otherwise -999 would show as S.
                    if (num >= -95) {
                        textResult.setTextColor(Color.RED);
                        signalLevel = getString(R.string.signal_intensity_L);
                    } else if (num < -95 && num >= -105) {
                        textResult.setTextColor(Color.parseColor("#ff9933"));
                        signalLevel = getString(R.string.signal_intensity_M);
                    } else if (num == -999) {
                        noSingularText = true;
                        signalLevel = "-";
                    } else if (num < -105) {
                        textResult.setTextColor(Color.parseColor("#66cc00"));
                        signalLevel = getString(R.string.signal_intensity_S);
                    }
                    if (!noSingularText) {
                        signalLevel = signalLevel + "(" + num + " dBm)";
                    }
                    textResult.setTextValue(signalLevel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    textResult.setTextColor(Color.RED);
                    textResult.setTextValue("Error");
                }
            } else {
                showToast(getString(R.string.toast_detect_fre_wrong));
            }
            // On Bluetooth the buttons come back here even if the status was not OK; COM waits for
            // the PORTMODE,DATA reply.
            if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                setButtonsEnabled(true);
            } else {
                ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");
            }
        } else if (text.contains("@GNSS,SET,DEVICE.PORTMODE,DATA,")) {
            consumed = true;
            // Only a refresh shows the finish toast; both flows enable the buttons again without
            // looking at the status token.
            if (scanMode == freshMode) {
                showToast(getString(R.string.toast_fresh_finish));
            }
            setButtonsEnabled(true);
        }

        // Every handled reply redraws the lists, detect replies included, and resets the timer;
        // lines that match no header leave both untouched and return false.
        if (consumed) {
            refreshLists();
            poller.reset();
        }
        return consumed;
    }

    /**
     * The adapters are notified first so the heights measured below use the new rows.
     */
    private void refreshLists() {
        txAdapter.notifyDataSetChanged();
        rxAdapter.notifyDataSetChanged();
        ListView rxList = (ListView) findViewById(R.id.listview_rx_signal);
        ListView txList = (ListView) findViewById(R.id.listview_tx_signal);
        sizeListToContent(rxList);
        sizeListToContent(txList);
    }

    /**
     * Channel ids run 0..9 then A..F. With channelCount 12 the order is 0..9, A, B: "9" gives "A"
     * because 10 < 12, "A" gives "B" because 12 >= 12, and "B" gives "-1" because 12 < 13. "-1"
     * means there is no next channel; it is also returned for negative numbers and for letters
     * past the count.
     */
    private String nextChannel(String currentChannel) {
        String nextChannel = "-1";
        try {
            int curChannelInt = Integer.valueOf(currentChannel);
            int nextChannelInt = curChannelInt + 1;
            if (nextChannelInt < channelCount && curChannelInt >= 0) {
                if (nextChannelInt == 10) {
                    nextChannel = "A";
                } else {
                    nextChannel = "" + nextChannelInt;
                }
            } else {
                nextChannel = "-1";
            }
        } catch (NumberFormatException ex) {
            if (currentChannel.equals("A") && channelCount >= 12) {
                nextChannel = "B";
            } else if (currentChannel.equals("B") && channelCount >= 13) {
                nextChannel = "C";
            } else if (currentChannel.equals("C") && channelCount >= 14) {
                nextChannel = "D";
            } else if (currentChannel.equals("D") && channelCount >= 15) {
                nextChannel = "E";
            } else if (currentChannel.equals("E") && channelCount >= 16) {
                nextChannel = "F";
            } else {
                nextChannel = "-1";
            }
        }
        return nextChannel;
    }

    /**
     * Records a frequency level reading into the given list.
     */
    private void recordLevel(String channel, double value, List<SignalItem> list) {
        // Looks the item up by exact channel string and sets its frequency field; a new item is
        // appended when none matches, so list order follows the order of first replies.
        boolean foundItem = false;
        SignalItem item = null;
        for (SignalItem aitem : list) {
            if (aitem.channel.equals(channel)) {
                item = aitem;
                foundItem = true;
                break;
            }
        }
        if (!foundItem) {
            item = new SignalItem();
            item.channel = channel;
        }
        item.frequency = value;
        if (!foundItem) {
            list.add(item);
        }
    }

    void setButtonsEnabled(boolean enabled) {
        findViewById(R.id.btn_fresh).setEnabled(enabled);
        findViewById(R.id.btn_detect).setEnabled(enabled);
    }

    /**
     * Sets the list height to the sum of every row's measured height plus one divider per row, so
     * three 40-pixel rows with a 1-pixel divider give 123 and all rows are laid out at once.
     * measure(0, 0) passes an unspecified spec, which lets each row take its natural size.
     */
    private void sizeListToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Same lookup and append as recordLevel, but it writes the level field; CCA replies reuse the
     * items of the RX or TX pass through the channel string.
     */
    private void recordCca(String channel, double value, List<SignalItem> list) {
        boolean foundItem = false;
        SignalItem item = null;
        for (SignalItem aitem : list) {
            if (aitem.channel.equals(channel)) {
                item = aitem;
                foundItem = true;
                break;
            }
        }
        if (!foundItem) {
            item = new SignalItem();
            item.channel = channel;
        }
        item.level = value;
        if (!foundItem) {
            list.add(item);
        }
    }
}
