/*
 * Imitates a data radio from in-memory settings; readings such as temperature, voltage and the CCA
 * levels come from fixed values. Its YMODEM-CRC receiver, unlike a standard one, has no timeouts
 * and no cancel handling, so it only ever reacts to bytes that arrive.
 */
package stubs.radio;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the data radio that 001_com configures (not the real device): it speaks the radio's
 * framed "@GNSS" command protocol, receives firmware by YMODEM-CRC and, with --harxon, speaks the
 * Harxon radio's plain-text cfg_* commands instead. Settings live in memory; every reply is worked
 * out from them.
 *
 * Run on a serial link made with socat (the README's command), it talks over stdin and stdout;
 * the 001_com tests also run it on the streams of Robolectric's shadowed Bluetooth socket.
 */
public class Radio implements Runnable {

    private static final byte SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, NAK = 0x15, CRC_REQUEST = 'C';
    private static final String CMD_MODE = "********";
    private static final String[] PROTOCOLS = {"TRIMTALK", "TRIMMK3", "SOUTH", "TRANSEOT", "GEOTALK", "GEOMK3", "SATEL", "HITARGET", "HZSZ"};
    private static final String[] AIR_BAUDS = {"4800|9600", "19200", "9600|19200", "4800|9600", "4800|9600", "19200", "9600|19200", "9600|19200",
            "4800|8000|9600|16000|19200"};
    private static final double[] DEFAULT_TABLE = {438.125, 440.125, 441.125, 442.125, 443.125, 444.125, 446.125,
            447.125, 455.05, 456.05, 456.55, 457.05, 458.05, 459.05, 460.05, 461.05};
    /** Carriers on the air around the radio, MHz to dBm: what the CCA readings measure. */
    private static final double[][] CARRIERS = {{438.125, -88}, {440.125, -101}, {441.125, -110}};
    /** Harxon ids: protocols, port baud rates and air baud rates. */
    private static final String[] HARXON_PROTOCOLS = {"TRIMTALK", "DIRECT", "TRANSMDS", "TRIMARK3", "SOUTH", "TRANSEOT"};
    private static final int[] HARXON_PORT_BAUDS = {9600, 19200, 38400, 57600, 115200};
    private static final int[] HARXON_AIR_BAUDS = {4800, 9600, 19200, 38400, 57600, 115200};

    private final InputStream in;
    private final OutputStream out;
    private final boolean harxon;
    private Map<String, String> settings = defaults();
    private Map<String, String> saved = new LinkedHashMap<>(settings);
    private byte[] pending = new byte[0];

    /** YMODEM receiver state: the target ("DEVICE" or "RADIO") while an update runs, else null. */
    private String updateTarget;
    private long updateSize = -1;
    private int nextBlock;
    private int eotCount;
    private boolean updateOk;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public Radio(InputStream in, OutputStream out, boolean harxon) {
        this.in = in;
        this.out = out;
        this.harxon = harxon;
    }

    /** {@code java stubs.radio.Radio [--harxon]}: serves stdin and stdout until stdin ends. */
    public static void main(String[] args) {
        System.err.println("stand-in radio ready");
        new Radio(System.in, new FileOutputStream(FileDescriptor.out), Arrays.asList(args).contains("--harxon")).run();
    }

    private static Map<String, String> defaults() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("DEVICE.PORTMODE", "DATA");
        s.put("DEVICE.BAUD", "38400");
        s.put("RADIO.CHANNEL_NUMBER", "8");
        for (int ch = 0; ch < 16; ch++) {
            String freq = String.format(Locale.ROOT, "%.3f", DEFAULT_TABLE[ch]);
            s.put("RADIO.CHANNEL_RX," + Integer.toHexString(ch).toUpperCase(), freq);
            s.put("RADIO.CHANNEL_TX," + Integer.toHexString(ch).toUpperCase(), freq);
        }
        s.put("RADIO.CHANNEL", "0");
        s.put("RADIO.INFO.SPRT", String.join("|", PROTOCOLS));
        s.put("RADIO.PRT", "TRIMTALK");
        s.put("RADIO.INFO.SBAUDRATE", "4800|9600|19200");
        s.put("RADIO.BAUD", "9600");
        s.put("RADIO.FEC", "OFF");
        s.put("RADIO.POWER", "LOW");
        s.put("RADIO.RPT", "OFF");
        s.put("RADIO.RPT.CHANNEL_RX", "0");
        s.put("RADIO.RPT.CHANNEL_TX", "1");
        s.put("DEVICE.LOW_VOLT_WARN_THR", "10.0");
        s.put("DEVICE.HIGH_TEMP_WARN_THR", "90.0");
        s.put("DEVICE.INFO.SERIAL", "DR2403150021");
        s.put("DEVICE.INFO.BOOTVER", "1.02");
        s.put("DEVICE.INFO.VER", "2.4.7");
        s.put("DEVICE.INFO.BOARD", "DRB-450");
        s.put("DEVICE.INFO.BOARDVER", "C");
        s.put("DEVICE.INFO.RADIO", "UHF 410-470");
        s.put("DEVICE.INFO.BT", "BT 4.2 SPP");
        s.put("DEVICE.INFO.MANUFACTURE", "2024-03-15");
        s.put("DEVICE.TEMP", "36.5");
        s.put("DEVICE.VOLT", "12.4");
        s.put("RADIO.INFO.MODEL", "UHF-35W");
        s.put("RADIO.INFO.SERIAL", "RM2402280107");
        s.put("RADIO.INFO.BOOTVER", "1.00");
        s.put("RADIO.INFO.VER", "3.1.2");
        s.put("RADIO.INFO.HWVER", "B");
        s.put("RADIO.TEMP", "41.0");
        s.put("RADIO.INFO.PWRL", "2");
        s.put("RADIO.INFO.PWRH", "35");
        s.put("RADIO.INFO.FLOW", "410.000");
        s.put("RADIO.INFO.FUPP", "470.000");
        s.put("RADIO.TEMPLIMIT1", "70");
        s.put("RADIO.TEMPLIMITGAIN1", "-3");
        s.put("RADIO.TEMPLIMIT2", "80");
        s.put("RADIO.TEMPLIMITGAIN2", "-6");
        // Harxon: channels 1..8, current channel, protocol id, port and air baud rates, identity.
        for (int ch = 1; ch <= 8; ch++) {
            s.put("cfg_ch_" + ch, String.format(Locale.ROOT, "%.3f", DEFAULT_TABLE[ch - 1]));
        }
        s.put("cfg_ch_n", "1");
        s.put("cfg_prtl", "1");
        s.put("cfg_sbau", "38400");
        s.put("cfg_baud", "9600");
        s.put("cfg_firm", "V2.1.5");
        s.put("cfg_hard", "V1.3");
        s.put("cfg_sern", "HX21070342");
        return s;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        try {
            int size;
            while ((size = in.read(buffer)) > 0) {
                pending = Arrays.copyOf(pending, pending.length + size);
                System.arraycopy(buffer, 0, pending, pending.length - size, size);
                if (!(updateTarget != null ? receive() : serve())) {
                    break;
                }
            }
        } catch (IOException | InterruptedException e) {
            // The link is gone.
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    /** Handles the complete commands in pending; false once the radio has shut down. */
    private boolean serve() throws IOException, InterruptedException {
        String text = new String(pending, StandardCharsets.ISO_8859_1);
        while (updateTarget == null) {
            if (text.startsWith(CMD_MODE)) {
                text = text.substring(CMD_MODE.length());
                settings.put("DEVICE.PORTMODE", "CMD");
                frame("SET,DEVICE.PORTMODE,CMD,OK");
                continue;
            }
            int end = text.indexOf('\n');
            if (end < 0) {
                break;
            }
            String line = text.substring(0, end).trim();
            text = text.substring(end + 1);
            if (line.isEmpty()) {
                continue;
            } else if (harxon) {
                reply(harxon(line) + "\r\n");
            } else if (!command(line.split(",", -1))) {
                return false;
            }
        }
        pending = text.getBytes(StandardCharsets.ISO_8859_1);
        return updateTarget == null || receive();
    }

    /** One framed command; false after SHUTDOWN. */
    private boolean command(String[] f) throws IOException {
        String key = f.length > 1 ? f[1] : "";
        boolean channel = key.equals("RADIO.CHANNEL_RX") || key.equals("RADIO.CHANNEL_TX")
                || key.startsWith("DEVICE.CHANNEL_CCA.") || key.equals("RADIO.CCA");
        if (f[0].equals("GET") && channel && f.length == 3) {
            String value = channelValue(key, f[2]);
            frame("GET," + key + "," + f[2] + (value == null ? ",ERROR" : ",OK," + value));
        } else if (f[0].equals("GET") && f.length == 2) {
            String value = settings.get(key);
            frame("GET," + key + (value == null ? ",ERROR" : ",OK," + value));
        } else if (f[0].equals("SET") && f.length == 2) {
            return action(key);
        } else if (f[0].equals("SET") && key.startsWith("RADIO.CHANNEL_") && f.length == 4) {
            boolean ok = channelIndex(f[2]) >= 0 && number(f[3], 100, 1000) != null;
            if (ok) {
                settings.put(key + "," + f[2].toUpperCase(), String.format(Locale.ROOT, "%.3f", Double.parseDouble(f[3])));
            }
            frame("SET," + key + "," + f[2] + "," + f[3] + (ok ? ",OK" : ",ERROR"));
        } else if (f[0].equals("SET") && f.length == 3) {
            String value = check(key, f[2]);
            if (value != null) {
                settings.put(key, value);
            }
            frame("SET," + key + "," + f[2] + (value != null ? ",OK" : ",ERROR"));
        } else {
            frame(String.join(",", f) + ",ERROR");
        }
        return true;
    }

    /** SET commands without a value; false after SHUTDOWN. */
    private boolean action(String key) throws IOException {
        switch (key) {
            case "DEVICE.APPUPDATE":
            case "RADIO.APPUPDATE":
                // No reply now: the YMODEM transfer follows and its result is the reply.
                updateTarget = key.substring(0, key.indexOf('.'));
                updateSize = -1;
                nextBlock = 0;
                eotCount = 0;
                updateOk = true;
                image.reset();
                control(CRC_REQUEST);
                return true;
            case "DEVICE.SAVECONFIG":
                saved = new LinkedHashMap<>(settings);
                break;
            case "DEVICE.RESET":
            case "DEVICE.SHUTDOWN":
                // Unsaved settings are lost when the radio restarts or powers off.
                settings = new LinkedHashMap<>(saved);
                settings.put("DEVICE.PORTMODE", "DATA");
                break;
            case "DEVICE.FRESET":
                settings = defaults();
                saved = new LinkedHashMap<>(settings);
                break;
            case "DEVICE.FREQTAB.REFRESH":
                for (Map.Entry<String, String> e : defaults().entrySet()) {
                    if (e.getKey().startsWith("RADIO.CHANNEL_")) {
                        settings.put(e.getKey(), e.getValue());
                    }
                }
                break;
            default:
                frame("SET," + key + ",ERROR");
                return true;
        }
        frame("SET," + key + ",OK");
        return !key.equals("DEVICE.SHUTDOWN");
    }

    /** The value a SET may store, normalised, or null when the radio refuses it. */
    private String check(String key, String value) {
        switch (key) {
            case "DEVICE.PORTMODE":
                return value.equals("DATA") || value.equals("CMD") ? value : null;
            case "DEVICE.BAUD":
                return number(value, 1200, 921600) != null && value.matches("\\d+") ? value : null;
            case "RADIO.CHANNEL":
            case "RADIO.RPT.CHANNEL_RX":
            case "RADIO.RPT.CHANNEL_TX":
                return channelIndex(value) >= 0 ? value.toUpperCase() : null;
            case "RADIO.PRT":
                return Arrays.asList(PROTOCOLS).contains(value) ? value : null;
            case "RADIO.BAUD":
                String bauds = AIR_BAUDS[Arrays.asList(PROTOCOLS).indexOf(settings.get("RADIO.PRT"))];
                return Arrays.asList(bauds.split("\\|")).contains(value) ? value : null;
            case "RADIO.POWER":
                return value.equals("LOW") || value.equals("HIGH") ? value : null;
            case "RADIO.RPT":
            case "RADIO.FEC":
                return value.equals("ON") || value.equals("OFF") ? value : null;
            case "DEVICE.LOW_VOLT_WARN_THR":
                return number(value, 0, 36);
            case "DEVICE.HIGH_TEMP_WARN_THR":
                return number(value, 0, 120);
            case "RADIO.TEMPLIMIT1":
            case "RADIO.TEMPLIMIT2":
                return number(value, -40, 125);
            case "RADIO.TEMPLIMITGAIN1":
            case "RADIO.TEMPLIMITGAIN2":
                return number(value, -30, 0);
            default:
                return null;
        }
    }

    /** GET replies of the per-channel keys: frequencies and the CCA level measured on them. */
    private String channelValue(String key, String channel) {
        if (key.equals("RADIO.CCA")) {
            return number(channel, 100, 1000) == null ? null : level(Double.parseDouble(channel));
        }
        if (channelIndex(channel) < 0) {
            return null;
        }
        String freqKey = (key.endsWith("TX") ? "RADIO.CHANNEL_TX," : "RADIO.CHANNEL_RX,") + channel.toUpperCase();
        String freq = settings.get(freqKey);
        return key.startsWith("RADIO.") ? freq : level(Double.parseDouble(freq));
    }

    /** Channel "0".."9", "A".."F" as an index below the channel count, else -1. */
    private int channelIndex(String channel) {
        try {
            int index = Integer.parseInt(channel, 16);
            return index < Integer.parseInt(settings.get("RADIO.CHANNEL_NUMBER")) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The strongest carrier within 12.5 kHz of the frequency in dBm, -999 when there is none. */
    private static String level(double freq) {
        double dbm = -999;
        for (double[] carrier : CARRIERS) {
            if (Math.abs(carrier[0] - freq) <= 0.0125 && (dbm == -999 || carrier[1] > dbm)) {
                dbm = carrier[1];
            }
        }
        return String.valueOf(dbm);
    }

    private static String number(String value, double min, double max) {
        try {
            double d = Double.parseDouble(value);
            return d >= min && d <= max ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One Harxon command line, "cfg_x" to read or "cfg_x value" to write; returns the reply. */
    private String harxon(String line) {
        String[] f = line.split(" ");
        String key = f[0];
        if (!settings.containsKey(key) || !key.startsWith("cfg_") || f.length > 2) {
            return "ERROR";
        }
        String value = settings.get(key);
        if (f.length == 1) {
            if (key.equals("cfg_ch_n")) {
                return "current channel " + value;
            } else if (key.equals("cfg_prtl")) {
                return HARXON_PROTOCOLS[Integer.parseInt(value) - 1];
            } else if (key.startsWith("cfg_ch_")) {
                return key.substring(7) + " " + value;
            }
            return value;
        }
        String stored = null;
        int id = (int) Math.round(Double.parseDouble(number(f[1], -1e9, 1e9) == null ? "0" : f[1]));
        if (key.equals("cfg_ch_n")) {
            stored = id >= 1 && id <= 8 ? String.valueOf(id) : null;
        } else if (key.equals("cfg_prtl")) {
            stored = id >= 1 && id <= HARXON_PROTOCOLS.length ? String.valueOf(id) : null;
        } else if (key.equals("cfg_sbau")) {
            stored = id >= 1 && id <= HARXON_PORT_BAUDS.length ? String.valueOf(HARXON_PORT_BAUDS[id - 1]) : null;
        } else if (key.equals("cfg_baud")) {
            stored = id >= 1 && id <= HARXON_AIR_BAUDS.length ? String.valueOf(HARXON_AIR_BAUDS[id - 1]) : null;
        } else if (key.startsWith("cfg_ch_") && number(f[1], 410, 470) != null) {
            stored = String.format(Locale.ROOT, "%.3f", Double.parseDouble(f[1]));
        }
        if (stored == null) {
            return "ERROR";
        }
        settings.put(key, stored);
        return "OK";
    }

    /**
     * YMODEM-CRC receiver: block 0 (name and size), data blocks from 1, NAK to the first EOT and
     * ACK to the second, then the empty block 0 that ends the batch. False once the link is lost.
     */
    private boolean receive() throws IOException, InterruptedException {
        // Acts only on bytes already received. Unlike a standard YMODEM receiver, it never times
        // out to resend 'C' or NAK, so a sender that goes silent leaves the radio in update mode,
        // where later command lines are read as transfer bytes and dropped.
        while (updateTarget != null && pending.length > 0) {
            byte head = pending[0];
            if (head == EOT) {
                consume(1);
                if (++eotCount == 1) {
                    control(NAK);
                } else {
                    control(ACK);
                    control(CRC_REQUEST);
                }
                continue;
            }
            // Any other byte is dropped, CAN (0x18) included. Two CANs from the sender therefore
            // do not cancel the transfer as they do in standard YMODEM, and the radio stays in
            // update mode.
            if (head != SOH && head != STX) {
                consume(1);
                continue;
            }
            int length = head == SOH ? 128 : 1024;
            if (pending.length < length + 5) {
                return true;
            }
            byte[] block = Arrays.copyOfRange(pending, 0, length + 5);
            consume(length + 5);
            int crc = ((block[length + 3] & 0xFF) << 8) | (block[length + 4] & 0xFF);
            if ((block[1] ^ block[2]) != (byte) 0xFF || crc16(block, 3, length) != crc) {
                control(NAK);
            } else if (eotCount == 2 && block[1] == 0) {
                control(ACK);
                finishUpdate();
            } else if (nextBlock == 0 && block[1] == 0) {
                // File name, NUL, size in decimal.
                int nul = 3;
                while (block[nul] != 0) {
                    nul++;
                }
                int sizeEnd = nul + 1;
                while (block[sizeEnd] >= '0' && block[sizeEnd] <= '9') {
                    sizeEnd++;
                }
                updateSize = Long.parseLong(new String(block, nul + 1, sizeEnd - nul - 1, StandardCharsets.US_ASCII));
                nextBlock = 1;
                control(ACK);
                control(CRC_REQUEST);
            } else if ((block[1] & 0xFF) == (nextBlock & 0xFF)) {
                image.write(block, 3, length);
                nextBlock++;
                control(ACK);
            } else {
                // A block out of sequence spoils the image; the transfer goes on and fails.
                updateOk = false;
                control(ACK);
            }
        }
        return updateTarget != null || serve();
    }

    /** Checks the received size against block 0 and reports the result in a framed reply. */
    private void finishUpdate() throws IOException, InterruptedException {
        long received = image.size();
        boolean sizeOk = updateSize > 0 && received >= updateSize && received - updateSize < 1024;
        Thread.sleep(100);
        frame("SET," + updateTarget + ".APPUPDATE," + (updateOk && sizeOk ? "OK" : "ERROR"));
        updateTarget = null;
    }

    private void consume(int count) {
        pending = Arrays.copyOfRange(pending, count, pending.length);
    }

    /** A YMODEM control byte, one write each, about 100 ms apart. */
    private void control(byte value) throws IOException {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reply(new String(new byte[]{value}, StandardCharsets.ISO_8859_1));
    }

    /** "@GNSS,<body>*hh" and CR LF, hh the XOR of the characters between '@' and '*'. */
    private void frame(String body) throws IOException {
        String text = "GNSS," + body;
        int sum = 0;
        for (char c : text.toCharArray()) {
            sum ^= c;
        }
        reply(String.format("@%s*%02X\r\n", text, sum));
    }

    private void reply(String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0. */
    static int crc16(byte[] data, int start, int length) {
        int crc = 0;
        for (int i = start; i < start + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
