/*
 * Checks the rules beneath the jobs. It feeds ConnectionManager's private receiver to test reply
 * framing, builds YmodemFile packets, drives FirmwareUpdater's YMODEM exchange, and also covers
 * WatchdogTimer restarts and GeoRadioGroup measuring. For the exchange,
 * RadioBluetoothDevice.standIn is off, so the test answers as the receiver through the static
 * fromApp and toApp pipes. Those update tests restore standIn and call Bench.stop in finally,
 * because the flag and the ConnectionManager singleton are shared by every later test.
 */
package com.pellatec.georadio;

import android.view.View;

import com.pellatec.base.widget.GeoRadioGroup;
import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.ymodem.FirmwareUpdater;
import com.pellatec.ymodem.YmodemFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: reply framing, YMODEM blocks and handshake, timeouts, layout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioBluetoothDevice.class)
public class RadioRulesTest {

    /**
     * A fresh manager, not the singleton, so its listener and framing state belong to this test
     * alone.
     */
    @Test
    public void framesAreCutFromTheChunksTheLinkDelivers() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        List<String> frames = new ArrayList<>();
        manager.setDataListener(new DataListener() {
            @Override
            public void onData(int length, byte[] data) {
                frames.add(new String(data, 0, length));
            }
        });
        // The private receiver is the listener the transport feeds. Reaching it by reflection lets
        // the test hand over chunks exactly as a link would cut them.
        Field receiver = ConnectionManager.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        DataListener link = (DataListener) receiver.get(manager);
        // The leading noise is dropped, and each frame is delivered from '@' up to but excluding
        // '*'. The partial RADIO.POW frame is held until the next chunk completes it as
        // RADIO.POWER.
        feed(link, "noise@GNSS,GET,RADIO.BAUD,OK,9600*1A\r\n@GNSS,GET,RADIO.POW");
        feed(link, "ER,OK,LOW*3C\r\n@GNSS,SET,DEVICE.SAVECONFIG,OK*5E\r\n");
        assertEquals(Arrays.asList("@GNSS,GET,RADIO.BAUD,OK,9600", "@GNSS,GET,RADIO.POWER,OK,LOW",
                "@GNSS,SET,DEVICE.SAVECONFIG,OK"), frames);
        // Two equal frames in one chunk are both delivered.
        frames.clear();
        feed(link, "@GNSS,GET,RADIO.BAUD,OK,9600*1A\r\n@GNSS,GET,RADIO.BAUD,OK,9600*1A\r\n");
        assertEquals(Arrays.asList("@GNSS,GET,RADIO.BAUD,OK,9600", "@GNSS,GET,RADIO.BAUD,OK,9600"), frames);

        // A lone 'C', the YMODEM request byte, goes to the byte listener rather than to the frame
        // list.
        byte[] control = new byte[1];
        manager.setByteListener(value -> control[0] = value);
        feed(link, "C");
        assertEquals('C', control[0]);
        // After setMode(1), text is passed through as it comes, CRLF included, with no '@'
        // framing.
        manager.setMode(1);
        frames.clear();
        feed(link, "OK\r\n");
        assertEquals(Arrays.asList("OK\r\n"), frames);
    }

    @Test
    public void aFirmwareFileWithoutAHexOffsetIsRefused() throws Exception {
        // Bytes 9 to 16 hold the hex offset "00000020". Overwriting them with "firmware" leaves no
        // hex number there, so open must return false.
        File file = firmware("plain.bin", 200);
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
            out.seek(9);
            out.write("firmware".getBytes(StandardCharsets.US_ASCII));
        }
        assertFalse(new YmodemFile().open(file.getPath()));
    }

    @Test
    public void ymodemBlocksCarryNameSizeAndPaddedData() throws Exception {
        // A 144-character name: 140 of 'n' plus ".bin". Name, NUL and size no longer fit in 128
        // bytes, so block 0 must be the 1029-byte kind: 3 header bytes, 1024 data and 2 check
        // bytes.
        String name = new String(new char[140]).replace('\0', 'n') + ".bin";
        File file = firmware(name, 1100);
        YmodemFile blocks = new YmodemFile();
        assertTrue(blocks.open(file.getPath()));
        byte[] first = blocks.firstPacket();
        assertEquals(1029, first.length);
        // The size sent is 1100, the payload alone, not the 1132-byte file, because YmodemFile
        // starts at the 32-byte offset.
        assertEquals(name + "\0" + "1100", new String(first, 3, name.length() + 5, StandardCharsets.US_ASCII));

        // The first data block is full: STX (0x02), number 1 and its complement.
        byte[] full = blocks.nextPacket();
        assertEquals(1029, full.length);
        assertArrayEquals(new byte[]{0x02, 1, (byte) ~1}, Arrays.copyOf(full, 3));
        // 1100 - 1024 leaves 76 bytes, so the last block is the 133-byte kind, numbered 2. Data
        // index 75 is the last payload byte (value 1), and index 76 is the first 0x1A pad.
        byte[] tail = blocks.nextPacket();
        assertEquals(133, tail.length);
        assertEquals(2, tail[1]);
        assertArrayEquals(new byte[]{1, 0x1A}, new byte[]{tail[3 + 75], tail[3 + 76]});
        assertFalse(blocks.hasMore());
        assertEquals(1f, blocks.getProgress(), 0f);
    }

    /** Connects the radio stand-in over Bluetooth and starts a radio firmware update of 200 bytes. */
    private void startRadioUpdate() throws Exception {
        // Sets up the singleton for Bluetooth, addressed as "name|address", in mode 0 rather than
        // the raw mode 1. isConnected is polled because the connect completes on another thread.
        Bench.bluetoothRadio();
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.setType(ConnectionMode.BLUETOOTH);
        manager.setMode(0);
        manager.configure("Radio|" + Bench.RADIO_ADDRESS);
        manager.connect();
        Bench.waitFor(manager::isConnected);
        FirmwareUpdater updater = new FirmwareUpdater();
        assertTrue(updater.loadFile(FirmwareUpdater.TARGET_RADIO, firmware("radio.bin", 200).getPath(),
                RuntimeEnvironment.getApplication()));
        updater.start();
    }

    @Test
    public void anUpdateEndsWithTheEmptyBlockWhenTheFirstEotIsAcked() throws Exception {
        RadioBluetoothDevice.standIn = false;
        try {
            startRadioUpdate();

            // The exchange the test plays: a 21-byte update command, 'C', block 0, ACK and 'C',
            // then the 200-byte payload padded in one 1024 block, ACK, and EOT. ACKing that first
            // EOT and sending 'C' must draw a final empty block 0: SOH with all 130 bytes after
            // the header zero, check bytes included.
            assertEquals("SET,RADIO.APPUPDATE\r\n", new String(receive(21), StandardCharsets.US_ASCII));
            send('C');
            assertEquals(0, receive(133)[1]);
            send(0x06);
            send('C');
            assertEquals(1, receive(1029)[1]);
            send(0x06);
            assertArrayEquals(new byte[]{0x04}, receive(1));
            send(0x06);
            send('C');
            byte[] end = receive(133);
            assertArrayEquals(new byte[130], Arrays.copyOfRange(end, 3, 133));
            assertEquals(0x01, end[0]);
        } finally {
            RadioBluetoothDevice.standIn = true;
            Bench.stop();
        }
    }

    /**
     * A NAK (0x15) after block 0 must bring back exactly the same 133 bytes.
     */
    @Test
    public void aNakedBlockZeroIsSentAgain() throws Exception {
        RadioBluetoothDevice.standIn = false;
        try {
            startRadioUpdate();

            receive(21);
            send('C');
            byte[] first = receive(133);
            send(0x15);
            assertArrayEquals(first, receive(133));
        } finally {
            RadioBluetoothDevice.standIn = true;
            Bench.stop();
        }
    }

    @Test
    public void aCancelledUpdateLeavesLaterRequestsUnanswered() throws Exception {
        RadioBluetoothDevice.standIn = false;
        try {
            startRadioUpdate();

            receive(21);
            // After CAN (0x18), the following 'C' draws no block. The next bytes read are the
            // plain command sent afterwards, 16 bytes with its CRLF.
            send(0x18);
            send('C');
            ConnectionManager.getInstance().sendCommand("GET,RADIO.BAUD");
            assertEquals("GET,RADIO.BAUD\r\n", new String(receive(16), StandardCharsets.US_ASCII));
        } finally {
            RadioBluetoothDevice.standIn = true;
            Bench.stop();
        }
    }

    /**
     * Timeout 300 ms, started twice in a row. After the first firing, 600 ms more covers two
     * further periods, yet the count stays 1. So the second start replaced the first, and a firing
     * is not repeated.
     */
    @Test
    public void aRestartedWatchdogFiresOnce() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        WatchdogTimer timer = new WatchdogTimer();
        timer.setTimeout(300);
        timer.setListener(fired::incrementAndGet);
        timer.start();
        timer.start();
        Bench.waitFor(() -> fired.get() > 0);
        Thread.sleep(600);
        assertEquals(1, fired.get());
    }

    /**
     * Five buttons with setRowCount(2) must measure as ceil(5 / 2) = 3 rows of the first button's
     * height.
     */
    @Test
    public void radioGroupRowsAreRoundedUp() {
        GeoRadioGroup group = new GeoRadioGroup(RuntimeEnvironment.getApplication());
        group.setRowCount(2);
        for (int i = 0; i < 5; i++) {
            group.addButton("Mode " + i, i);
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(3 * group.getChildAt(0).getMeasuredHeight(), group.getMeasuredHeight());
    }

    private static void feed(DataListener link, String chunk) {
        byte[] data = chunk.getBytes(StandardCharsets.US_ASCII);
        link.onData(data.length, data);
    }

    /** A firmware file whose payload follows a 32-byte header; YmodemFile reads its offset. */
    private static File firmware(String name, int payload) throws Exception {
        // The first 17 bytes are written over a buffer of byte 1. Bytes 9 to 16 give the offset
        // 0x20 = 32, where the payload starts, and every byte after 16 stays 1.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[32 + payload];
        Arrays.fill(data, (byte) 1);
        System.arraycopy("00000000|00000020".getBytes(StandardCharsets.US_ASCII), 0, data, 0, 17);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** One write of the receiver's side; YMODEM control bytes must reach the app one by one. */
    private static void send(int value) throws Exception {
        // Flushing wakes the app's reader. The 100 ms pause keeps back-to-back sends, such as ACK
        // then 'C', from arriving as one chunk.
        RadioBluetoothDevice.toApp.write(value);
        RadioBluetoothDevice.toApp.flush();
        Thread.sleep(100);
    }

    private static byte[] receive(int length) throws Exception {
        // Polls while idling the main looper, failing after 15 s. Then one read must return
        // exactly the requested count.
        Bench.waitFor(() -> available() >= length);
        byte[] data = new byte[length];
        assertEquals(length, RadioBluetoothDevice.fromApp.read(data, 0, length));
        return data;
    }

    /**
     * Turns the checked IOException into an AssertionError so it can be called inside the
     * BooleanSupplier lambda used by receive.
     */
    private static int available() {
        try {
            return RadioBluetoothDevice.fromApp.available();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
