/*
 * Drives the app end to end under Robolectric against the radio program stubs.radio.Radio. Each
 * test builds MainActivity through Bench and connects, either over the serial pty made by socat or
 * over the shadowed Bluetooth socket of RadioBluetoothDevice. It then opens a screen from the
 * FunctionActivity menu, clicks its buttons, and waits for the toasts or texts that the transport
 * threads post to the main looper. Robolectric records started activities without launching them,
 * so Bench.next builds each one from its recorded intent. Results travel back by hand with
 * receiveResult, from the child screen to the menu and from the menu to main.
 */
package com.pellatec.georadio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoRadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import static com.pellatec.georadio.Bench.click;
import static com.pellatec.georadio.Bench.next;
import static com.pellatec.georadio.Bench.open;
import static com.pellatec.georadio.Bench.text;
import static com.pellatec.georadio.Bench.waitFor;
import static com.pellatec.georadio.Bench.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the radio app, from MainActivity, against the stand-in radio (stubs.radio.Radio). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioBluetoothDevice.class)
public class RadioJobsTest {

    /**
     * Runs after every test, failed ones included. ConnectionManager is a singleton, so
     * disconnecting it here and ending any socat process keeps a link from one test out of the
     * next.
     */
    @After
    public void stopRadio() throws Exception {
        Bench.stop();
    }

    @Test
    public void connectFindsTheRadioOverBluetoothAndBackAsksToExit() {
        // Grants the Bluetooth and location permissions and enables the adapter. The device is not
        // put in the bonded set here, so the list below can fill only from the discovery
        // broadcast.
        BluetoothDevice radio = Bench.bluetoothRadio();
        Context app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the provider is already enabled when the search
        // button is clicked.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Bench.start();
        // With nothing chosen yet, the baud spinner shows 38400.
        assertEquals("38400", ((GeoDropDownSpinner) main.findViewById(R.id.spinner_serial_port_baud)).getText());
        ((GeoRadioGroup) main.findViewById(R.id.geo_radiogroup_mode)).getChildAt(0).performClick();
        // The search click must have started discovery on the shadow adapter.
        click(main, R.id.btn_search);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Robolectric finds no devices by itself, so the test sends ACTION_FOUND with the radio as
        // its extra and then DISCOVERY_FINISHED. Idling the looper delivers both broadcasts to the
        // app's receiver, and a count of 1 means the radio is listed exactly once.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, radio));
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        ListView devices = main.findViewById(R.id.listview_bluetooth);
        assertEquals(1, devices.getCount());
        devices.performItemClick(null, 0, 0);

        // The connect happens off the main thread, and the Setting button appears only when its
        // result reaches the main looper, so waitFor keeps idling that looper until then.
        click(main, R.id.btn_connect);
        waitFor(() -> main.findViewById(R.id.btn_setting).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.btn_disconnect), text(main, R.id.btn_connect));
        // next only asserts that FunctionActivity was started; the menu itself is not used.
        click(main, R.id.btn_setting);
        next(main, FunctionActivity.class);
        // After connecting, btn_connect reads "disconnect", so this second click disconnects; the
        // wait holds until the label turns back.
        click(main, R.id.btn_connect);
        waitFor(() -> main.getString(R.string.btn_connect).equals(text(main, R.id.btn_connect)));

        // Back while disconnected must raise an AlertDialog whose message is the exit prompt.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = exit.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.toast_exit_app), message.getText().toString());
    }

    @Test
    public void aFailedSerialConnectLeavesTheScreenReadyToConnectAgain() throws Exception {
        // No radio has been started yet, and Bench.stop deletes /dev/ttyHSL0, so this connect
        // fails. The label returns to "connect", and both spinners must be enabled again.
        MainActivity main = Bench.start();
        ((GeoDropDownSpinner) main.findViewById(R.id.spinner_radio_type)).selectByText("Acme");
        click(main, R.id.btn_connect);
        waitFor(() -> main.getString(R.string.btn_connect).equals(text(main, R.id.btn_connect)));
        assertTrue(main.findViewById(R.id.spinner_serial_port).isEnabled()
                && main.findViewById(R.id.spinner_radio_type).isEnabled());

        // The same activity, with no rebuild, now connects once the radio runs. This shows that
        // the failure left nothing stuck.
        Bench.startSerialRadio(false);
        Bench.connect(main);
        assertEquals(main.getString(R.string.btn_disconnect), text(main, R.id.btn_connect));
    }

    /**
     * The six buttons and six screen classes are paired by index. getNextStartedActivity takes
     * each recorded intent off the queue, so every click is checked on its own.
     */
    @Test
    public void menuOpensEachScreenAndA998ResultDisconnects() {
        MainActivity main = Bench.connectBluetooth();
        click(main, R.id.btn_setting);
        FunctionActivity menu = next(main, FunctionActivity.class);
        int[] buttons = {R.id.btn_setting, R.id.btn_signal, R.id.btn_info, R.id.btn_temp_manage, R.id.btn_update,
                R.id.btn_control};
        Class<?>[] screens = {RadioSettingActivity.class, SignalDetectionActivity.class, RadioInfoActivity.class,
                TemperatureManageActivity.class, UpdateActivity.class, DeviceControlActivity.class};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Code 998 with data "reset", returned for the last intent (DeviceControlActivity), makes
        // the menu finish. Its own result is then handed to main, which must end up disconnected.
        shadowOf(menu).receiveResult(started, 998, new Intent().putExtra("data", "reset"));
        assertTrue(menu.isFinishing());
        shadowOf(main).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        waitFor(() -> main.getString(R.string.btn_connect).equals(text(main, R.id.btn_connect)));
    }

    /**
     * Uses the serial path with radio type "Acme". The first read must fill receive channel 0, the
     * protocol name, and an eighth-transmit-channel label drawn in black.
     */
    @Test
    public void radioSettingsReadAndWriteChannelsOverSerial() throws Exception {
        Bench.startSerialRadio(false);
        RadioSettingActivity settings = open(Bench.connectSerial("Acme"), R.id.btn_setting, RadioSettingActivity.class);
        click(settings, R.id.btn_get);
        waitForToast(R.string.toast_read_finish);
        assertEquals("438.125", text(settings, R.id.edit_channel_rx_0));
        assertEquals("TrimTalk 450S", ((GeoDropDownSpinner) settings.findViewById(R.id.spinner_protocol)).getText());
        assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.label_channel_tx_7)).getCurrentTextColor());

        ((GeoDropDownSpinner) settings.findViewById(R.id.spinner_rx_default_fre)).selectById(2);
        ShadowLooper.idleMainLooper();
        assertEquals("441.0", text(settings, R.id.edit_channel_rx_0));
        click(settings, R.id.btn_set);
        waitForToast(R.string.toast_setting_finish);
        assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.label_warning_high_temperature)).getCurrentTextColor());
        ((TextView) settings.findViewById(R.id.edit_channel_rx_0)).setText("");
        click(settings, R.id.btn_get);
        waitForToast(R.string.toast_read_finish);
        assertEquals("441.000", text(settings, R.id.edit_channel_rx_0));
    }

    /**
     * Uses the Bluetooth path. A refresh must list 8 channel rows.
     */
    @Test
    public void signalDetectionListsChannelLevelsAndMeasuresAFrequency() {
        SignalDetectionActivity signal = open(Bench.connectBluetooth(), R.id.btn_signal, SignalDetectionActivity.class);
        click(signal, R.id.btn_fresh);
        waitForToast(R.string.toast_fresh_finish);
        ListView rx = signal.findViewById(R.id.listview_rx_signal);
        assertEquals(8, rx.getAdapter().getCount());
        // Builds row 0 straight from the adapter, so its texts can be read without the ListView
        // laying out children.
        View first = rx.getAdapter().getView(0, null, rx);
        assertEquals("1 [438.125 MHz] :", ((TextView) first.findViewById(R.id.text_signal_channel_fre)).getText().toString());
        assertEquals("Strong(-88.0 dBm)", ((TextView) first.findViewById(R.id.text_signal_value)).getText().toString());

        ((TextView) signal.findViewById(R.id.edit_fre_detect)).setText("441.125");
        click(signal, R.id.btn_detect);
        waitFor(() -> text(signal, R.id.text_result).equals("Weak(-110.0 dBm)"));
    }

    /**
     * A read over Bluetooth must fill the device id and the upper frequency with three decimals,
     * and leave the temperature label black.
     */
    @Test
    public void radioInfoShowsDeviceAndRadioFields() {
        RadioInfoActivity info = open(Bench.connectBluetooth(), R.id.btn_info, RadioInfoActivity.class);
        click(info, R.id.btn_get);
        waitForToast(R.string.toast_read_finish);
        assertEquals("DR2403150021", text(info, R.id.text_device_id));
        assertEquals("470.000", text(info, R.id.text_radio_fre_high));
        assertEquals(Color.BLACK, ((TextView) info.findViewById(R.id.label_radio_temp)).getCurrentTextColor());
    }

    /**
     * Reads 70 and -6 and writes 75 to the first threshold. Clearing the field before reading
     * again means the final 75 comes back from the radio.
     */
    @Test
    public void temperatureLimitsAreReadWrittenAndSaved() {
        TemperatureManageActivity temperature =
                open(Bench.connectBluetooth(), R.id.btn_temp_manage, TemperatureManageActivity.class);
        click(temperature, R.id.btn_get);
        waitForToast(R.string.toast_read_finish);
        assertEquals("70", text(temperature, R.id.edit_temp_threshold_1));
        assertEquals("-6", text(temperature, R.id.edit_power_gain_2));

        ((TextView) temperature.findViewById(R.id.edit_temp_threshold_1)).setText("75");
        click(temperature, R.id.btn_set);
        waitForToast(R.string.toast_setting_finish);
        ((TextView) temperature.findViewById(R.id.edit_temp_threshold_1)).setText("");
        click(temperature, R.id.btn_get);
        waitForToast(R.string.toast_read_finish);
        assertEquals("75", text(temperature, R.id.edit_temp_threshold_1));
    }

    /**
     * Walks the menu by hand rather than with Bench.open, because menu and main are needed later
     * to pass the 998 result back.
     */
    @Test
    public void deviceControlSetsTheBaudAndARestartDisconnects() throws Exception {
        Bench.startSerialRadio(false);
        MainActivity main = Bench.connectSerial("Acme");
        click(main, R.id.btn_setting);
        FunctionActivity menu = next(main, FunctionActivity.class);
        click(menu, R.id.btn_control);
        DeviceControlActivity control = next(menu, DeviceControlActivity.class);
        GeoDropDownSpinner baud = control.findViewById(R.id.spinner_serial_port_baud);
        // Waits for the modify button to be enabled, and only then checks that the baud spinner
        // shows 38400.
        waitFor(() -> control.findViewById(R.id.btn_modify).isEnabled());
        assertEquals("38400", baud.getText());

        // On this spinner selectById takes the baud value, 57600, not a position as in the other
        // screens.
        baud.selectById(57600);
        click(control, R.id.btn_modify);
        confirm();
        waitForToast(R.string.toast_serial_port_baud_modify_succeed);
        click(control, R.id.btn_restart);
        confirm();
        // The restart, once confirmed, finishes the screen with code 998. That code is passed to
        // the menu and the menu's result to main, as in the menu test, and main must end
        // disconnected.
        waitFor(control::isFinishing);
        assertEquals(998, shadowOf(control).getResultCode());
        shadowOf(menu).receiveResult(control.getIntent(), 998, shadowOf(control).getResultIntent());
        shadowOf(main).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        waitFor(() -> main.getString(R.string.btn_connect).equals(text(main, R.id.btn_connect)));
    }

    /**
     * Writes radio.bin with a 23-character info text and 3000 payload bytes to external storage,
     * where FileSelectActivity lists files. The storage permission is granted first.
     */
    @Test
    public void firmwareUpdateSendsAFileByYmodem() throws Exception {
        Bench.startSerialRadio(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File firmware = new File(Environment.getExternalStorageDirectory(), "radio.bin");
        writeFirmware(firmware, "|GR-D|2.5.0|2024-05-01|", 3000);
        UpdateActivity update = open(Bench.connectSerial("Acme"), R.id.btn_update, UpdateActivity.class);
        click(update, R.id.img_btn_select_file);
        FileSelectActivity files = next(update, FileSelectActivity.class);
        ListView list = files.findViewById(R.id.list_files);
        // The file list fills asynchronously. Both the wait and the loop start at row 1, leaving
        // row 0 out.
        waitFor(() -> list.getCount() > 1);
        for (int i = 1; i < list.getCount(); i++) {
            if (((FileInfo) list.getItemAtPosition(i)).type.equals("radio.bin")) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(files.isFinishing());
        // Clicking the file row finishes the picker, and its result intent goes to the update
        // screen as RESULT_OK. The check text must show the device-file type, version 2.5.0 from
        // the info text, and a passed check.
        shadowOf(update).receiveResult(files.getIntent(), Activity.RESULT_OK, shadowOf(files).getResultIntent());
        String check = text(update, R.id.text_check_info);
        assertTrue(check, check.contains("Type: " + update.getString(R.string.info_device_file)) && check.contains("Version: 2.5.0")
                && check.contains("Check: " + update.getString(R.string.info_check_succeed)));

        // The update sends the file to the radio by YMODEM over the serial link and finishes the
        // screen with data "update_ok".
        click(update, R.id.btn_update);
        waitFor(update::isFinishing);
        assertEquals("update_ok", shadowOf(update).getResultIntent().getStringExtra("data"));
    }

    /**
     * The radio runs with --harxon, and the "Harxon" type makes the Setting button open
     * HarxonRadioSettingActivity directly instead of the menu.
     */
    @Test
    public void harxonRadioSettingsAreReadAndWrittenAsPlainText() throws Exception {
        Bench.startSerialRadio(true);
        MainActivity main = Bench.connectSerial("Harxon");
        click(main, R.id.btn_setting);
        HarxonRadioSettingActivity harxon = next(main, HarxonRadioSettingActivity.class);
        click(harxon, R.id.button_Read);
        waitForToast(R.string.activity_radio_station_setting_toast_read_succeed);
        assertEquals("438.125", text(harxon, R.id.activity_radio_station_setting_edit_chanel_1));
        assertEquals("V2.1.5", text(harxon, R.id.activity_radio_station_setting_text_firm));

        ((GeoDropDownSpinner) harxon.findViewById(R.id.activity_radio_station_setting_geospinner_default)).selectById(3);
        GeoDropDownSpinner protocol = harxon.findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        protocol.selectByText("TRANSEOT");
        ShadowLooper.idleMainLooper();
        click(harxon, R.id.button_Setting);
        waitForToast(R.string.activity_radio_station_setting_toast_set_succeed);
        ((TextView) harxon.findViewById(R.id.activity_radio_station_setting_edit_chanel_1)).setText("");
        click(harxon, R.id.button_Read);
        waitForToast(R.string.activity_radio_station_setting_toast_read_succeed);
        assertEquals("463.125", text(harxon, R.id.activity_radio_station_setting_edit_chanel_1));
        assertEquals("TRANSEOT", protocol.getText());
    }

    /**
     * Clicks the positive button of the newest dialog, then idles so the work posted by that click
     * runs.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A firmware file: CRC32 of the rest in hex, '|', header length in hex, info text, payload. */
    private static void writeFirmware(File file, String info, int payloadSize) throws Exception {
        // With the 23-character info text used here, head is 32 bytes: '|', 8 hex digits and the
        // info. The header length written is 17 + 23 = 40 (0x28), which counts the 8 CRC digits in
        // front of rest. So 40 is where the payload starts in the file, rest is 3032 bytes and the
        // file 3040.
        byte[] rest = new byte[9 + info.length() + payloadSize];
        byte[] head = String.format("|%08x%s", 17 + info.length(), info).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, rest, 0, head.length);
        // Payload byte i is i * 7 truncated to a byte, with i counted from the start of rest, so
        // the pattern repeats every 256 bytes and the CRC covers varied data.
        for (int i = head.length; i < rest.length; i++) {
            rest[i] = (byte) (i * 7);
        }
        // The CRC covers rest only and is written in front as 8 lowercase hex digits, zero-padded
        // by %08x.
        CRC32 crc = new CRC32();
        crc.update(rest);
        // Creates the external storage directory in case it does not exist yet under Robolectric.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.format("%08x", crc.getValue()).getBytes(StandardCharsets.US_ASCII));
            out.write(rest);
        }
    }
}
