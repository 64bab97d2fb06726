package stubs.receiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for a GEO GNSS receiver, as the survey app talks to it over the receiver's Wi-Fi (TCP)
 * or a serial port (stdin/stdout, behind socat); each TCP client is served at once (the app connects
 * over every network and keeps the first). Text commands end in CRLF: each is answered with
 * "@GNSS,&lt;command&gt;,OK*hh"; SET values are kept, GET answers from them and GETALL sends every kept
 * value as "@GNSS,GET,&lt;KEY&gt;,OK,&lt;value&gt;*hh", BLUETOOTH.MODEL last; after SET,DEVICE.RECORD.STARTRECORD
 * its DEVICE.RECORD.STATUS is 502 (static, recording). Once a second it sends GGA, GSA,
 * GSV, ZDA, GST and VTG for a position moving east at 0.5 m/s; after it receives RTCM 3 (0xD3
 * frames) the solution is RTK fixed, before that single. Once its pole is tilted (tiltPole) the pole tip
 * stays put, the epochs give the antenna's position about it and a @GEPOSE of the pole, and the
 * sensor model is TILT-SURVEY. GET,NETWORK.MOUNTPOINTLIST asks the caster at the kept NETWORK.ADDR and
 * NETWORK.PORT for its sourcetable and answers its mount points, '|' between. Its tilt sensor is
 * otherwise an electronic bubble, mounted off level by a small pitch and roll: "LOG,GEPOSE,ONTIME,&lt;n&gt;Hz"
 * sends its "@GEPOSE" n times a second, the pole held plumb, and "SET,SENSOR.CALIBRATE.LEVEL" takes
 * the present reading as level. Turned for the magnetometer calibration (turn) it sends a @GEPOSE at
 * the kept SENSOR.FREQUENCY rate, of two magnetometers with their own offsets in the earth's field.
 * Start: {@code java -cp stubs/target/classes stubs.receiver.GeoReceiver [port|stdio] [lat lon alt]}.
 */
public class GeoReceiver {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final int requestedPort;
    private ServerSocket server;
    private volatile boolean running;
    private volatile boolean fixed;
    private volatile int clients;
    private double latitude, longitude, altitude;
    private volatile int poseRate;
    private double bubblePitch = 0.8, bubbleRoll = -0.6;
    private double pole, incline, azimuth, turn;
    private volatile boolean turning;
    private double turnRoll, turnStep;
    private long turnStart;

    public GeoReceiver(int port, double latitude, double longitude, double altitude) {
        this.requestedPort = port;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        values.put("DEVICE.INFO.SERIAL", "1234567");
        values.put("DEVICE.INFO.MODEL", "GEO-RTK");
        values.put("DEVICE.INFO.FIRMWARE_VER", "1.0.0");
        values.put("DEVICE.ENABLE_WIFI", "YES");
        values.put("DEVICE.ENABLE_TTS", "YES");
        values.put("DEVICE.POWER_LEVEL", "85%");
        values.put("DEVICE.SYS_MODE", "ROVER");
        values.put("DEVICE.CUR_DATALINK", "NETWORK");
        values.put("GPS.ELE_MASK", "10");
        values.put("SENSOR.INFO.MODEL", "E-BUBBLE");
        values.put("SENSOR.FREQUENCY", "1");
        values.put("BLUETOOTH.MODEL", "BT4");
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public boolean isFixed() {
        return fixed;
    }

    /** How many links have connected so far. */
    public int getClients() {
        return clients;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() throws IOException {
        server = new ServerSocket(requestedPort, 1, InetAddress.getLoopbackAddress());
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    clients++;
                    Thread client = new Thread(() -> {
                        try (Socket link = socket) {
                            serve(link.getInputStream(), link.getOutputStream());
                        } catch (IOException e) {
                            // the client went away
                        }
                    }, "GeoReceiver client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    // the server closed
                }
            }
        }, "GeoReceiver");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        running = false;
        server.close();
    }

    /** Answers commands from in and sends the epochs to out until in ends. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        Thread epochs = new Thread(() -> {
            try {
                while (running) {
                    send(out, epoch());
                    int rate = turning ? Integer.parseInt(get("SENSOR.FREQUENCY")) : poseRate;
                    for (int i = 0; i < Math.max(rate, 1); i++) {
                        if (rate > 0 && pole == 0) send(out, turning ? turned() : bubble());
                        Thread.sleep(1000 / Math.max(rate, 1));
                    }
                    if (pole == 0) longitude += Math.toDegrees(0.5 / (6378137.0 * Math.cos(Math.toRadians(latitude))));
                }
            } catch (IOException | InterruptedException e) {
                // the link closed
            }
        });
        epochs.setDaemon(true);
        epochs.start();
        StringBuilder line = new StringBuilder();
        int b;
        try {
            while ((b = in.read()) != -1) {
                if (b == 0xD3) {
                    fixed = true;
                } else if (b == '\n') {
                    String command = line.toString().trim();
                    line.setLength(0);
                    if (!command.isEmpty()) send(out, answer(command));
                } else if (b >= 0x20 && b < 0x7F) {
                    line.append((char) b);
                }
            }
        } finally {
            epochs.interrupt();
        }
    }

    synchronized String answer(String command) {
        String[] parts = command.split(",", 3);
        StringBuilder reply = new StringBuilder();
        if (command.equals("GETALL")) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (!e.getKey().equals("BLUETOOTH.MODEL")) reply.append(get(e.getKey(), e.getValue()));
            }
            return reply.append(get("BLUETOOTH.MODEL", values.get("BLUETOOTH.MODEL"))).toString();
        }
        if (parts[0].equals("GET") && parts.length > 1) {
            String value = parts[1].equals("NETWORK.MOUNTPOINTLIST") ? mountPoints() : values.get(parts[1]);
            return value == null ? sentence("@", "GNSS," + command + ",ERROR") : get(parts[1], value);
        }
        if (parts[0].equals("SET") && parts.length > 2) values.put(parts[1], parts[2]);
        // static recording started: the record status is "static, recording"
        if (command.equals("SET,DEVICE.RECORD.STARTRECORD")) values.put("DEVICE.RECORD.STATUS", "502");
        if (command.equals("SET,SENSOR.CALIBRATE.LEVEL")) bubblePitch = bubbleRoll = 0;
        if (parts[0].equals("LOG") && parts.length > 2 && parts[1].equals("GEPOSE")) {
            poseRate = parts[2].startsWith("ONTIME,") ? Integer.parseInt(parts[2].replaceAll("\\D", "")) : 0;
        }
        return sentence("@", "GNSS," + command + ",OK");
    }

    /** The caster's mount points ("GET /" gives its sourcetable), or null when it cannot be asked. */
    private String mountPoints() {
        StringBuilder list = new StringBuilder();
        try (Socket caster = new Socket(values.get("NETWORK.ADDR"), Integer.parseInt(values.get("NETWORK.PORT")))) {
            caster.setSoTimeout(10000);
            caster.getOutputStream().write("GET / HTTP/1.0\r\nUser-Agent: NTRIP GeoReceiver\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            BufferedReader in = new BufferedReader(new InputStreamReader(caster.getInputStream(), StandardCharsets.US_ASCII));
            for (String line; (line = in.readLine()) != null && !line.startsWith("ENDSOURCETABLE"); ) {
                if (line.startsWith("STR;")) list.append(list.length() > 0 ? "|" : "").append(line.split(";")[1]);
            }
            return list.toString();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String get(String key, String value) {
        return sentence("@", "GNSS,GET," + key + ",OK," + value);
    }

    /**
     * Holds the pole (length m, the antenna at its top) with its tip where it stands, tilted by
     * incline degrees toward azimuth (degrees from north), turning by turn degrees each epoch.
     */
    public synchronized void tiltPole(double length, double incline, double azimuth, double turn) {
        this.pole = length;
        this.incline = incline;
        this.azimuth = azimuth;
        this.turn = turn;
        values.put("SENSOR.INFO.MODEL", "TILT-SURVEY");
    }

    /** The pole's @GEPOSE (roll and pitch of its lean, the tip's offsets from the antenna) and turns it on. */
    private synchronized String pose(double north, double east, double up) {
        double roll = Math.toDegrees(Math.atan2(east, up));
        double pitch = -Math.toDegrees(Math.asin(north / pole));
        String pose = sentence("@", String.format(Locale.US, "GEPOSE,1,%d,0,0,0,%.1f,0,0,1,0,0,0,0,0,0,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f",
                turn == 0 ? 1 : 0, turn, azimuth, roll, pitch, -north, -east, -up));
        azimuth = (azimuth + turn) % 360;
        return pose;
    }

    private String epoch() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = String.format(Locale.US, "%02d%02d%02d.00", now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        double north = pole * Math.sin(Math.toRadians(incline)) * Math.cos(Math.toRadians(azimuth));
        double east = pole * Math.sin(Math.toRadians(incline)) * Math.sin(Math.toRadians(azimuth));
        double up = pole * Math.cos(Math.toRadians(incline));
        double latitude = this.latitude + Math.toDegrees(north / 6378137.0);
        double longitude = this.longitude + Math.toDegrees(east / (6378137.0 * Math.cos(Math.toRadians(latitude))));
        double altitude = this.altitude + up - pole;
        String lat = angle(Math.abs(latitude), 2) + (latitude < 0 ? ",S" : ",N");
        String lon = angle(Math.abs(longitude), 3) + (longitude < 0 ? ",W" : ",E");
        double sigma = fixed ? 0.01 : 1.5;
        StringBuilder s = new StringBuilder(pole > 0 ? pose(north, east, up) : "");
        s.append(sentence("$", String.format(Locale.US, "GPGGA,%s,%s,%s,%d,12,0.8,%.4f,M,0.000,M,%s,%s",
                time, lat, lon, fixed ? 4 : 1, altitude, fixed ? "1.0" : "", fixed ? "0001" : "")));
        s.append(sentence("$", "GPGSA,A,3,01,03,06,09,12,14,17,19,22,25,28,31,1.6,0.8,1.4"));
        for (int page = 0; page < 3; page++) {
            StringBuilder gsv = new StringBuilder(String.format(Locale.US, "GPGSV,3,%d,12", page + 1));
            for (int i = page * 4; i < page * 4 + 4; i++) {
                gsv.append(String.format(Locale.US, ",%02d,%02d,%03d,%02d", i * 2 + 1, 15 + i * 6, i * 30, 35 + i));
            }
            s.append(sentence("$", gsv.toString()));
        }
        s.append(sentence("$", String.format(Locale.US, "GPZDA,%s,%02d,%02d,%04d,00,00", time,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR))));
        s.append(sentence("$", String.format(Locale.US, "GPGST,%s,%.3f,%.3f,%.3f,0.0,%.3f,%.3f,%.3f",
                time, sigma, sigma, sigma, sigma, sigma, sigma * 2)));
        s.append(sentence("$", "GPVTG,90.0,T,,M,0.972,N,1.800,K,D"));
        return s.toString();
    }

    /**
     * Holds the receiver for the magnetometer calibration, its sensor model TILT-SURVEY: level (roll
     * 0) or on its side (roll 90), turned about the vertical by step degrees a pose (at the
     * SENSOR.FREQUENCY rate, whichever link asks).
     */
    public synchronized void turn(double roll, double step) {
        turnRoll = roll;
        turnStep = step;
        turnStart = System.nanoTime();
        turning = true;
        values.put("SENSOR.INFO.MODEL", "TILT-SURVEY");
    }

    /**
     * The turned pose: the earth's field (300 north, 400 down) in the sensor's axes, read by
     * magnetometer A offset by (40, -25, 15) and B by (-30, 20, -10).
     */
    private synchronized String turned() {
        double heading = turnStep * Integer.parseInt(get("SENSOR.FREQUENCY")) * (System.nanoTime() - turnStart) / 1e9 % 360;
        double h = Math.toRadians(heading), r = Math.toRadians(turnRoll);
        double x = 300 * Math.cos(h), y = -300 * Math.sin(h) * Math.cos(r) + 400 * Math.sin(r);
        double z = 300 * Math.sin(h) * Math.sin(r) + 400 * Math.cos(r);
        return sentence("@", String.format(Locale.US,
                "GEPOSE,1,0,0,0,0,0,0,%.5f,%.5f,%.2f,%.2f,%.2f,%.2f,%.2f,%.2f,%.4f,%.4f,0", Math.sin(r), Math.cos(r),
                x + 40, y - 25, z + 15, x - 30, y + 20, z - 10, heading, turnRoll));
    }

    /** The bubble's pose: stationary, no turn, gravity as the sensor's pitch and roll see it, no magnetometer. */
    private synchronized String bubble() {
        double p = Math.toRadians(bubblePitch), r = Math.toRadians(bubbleRoll);
        return sentence("@", String.format(Locale.US, "GEPOSE,0,1,0,0,0,0,%.5f,%.5f,%.5f,0,0,0,0,0,0,0,%.4f,%.4f",
                -Math.sin(p), Math.sin(r) * Math.cos(p), Math.cos(r) * Math.cos(p), bubbleRoll, bubblePitch));
    }

    private static String angle(double degrees, int width) {
        int whole = (int) degrees;
        return String.format(Locale.US, "%0" + width + "d%010.7f", whole, (degrees - whole) * 60.0);
    }

    private static String sentence(String start, String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
        return String.format(Locale.US, "%s%s*%02X\r\n", start, body, sum);
    }

    private static synchronized void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        String where = args.length > 0 ? args[0] : "9000";
        double lat = args.length > 3 ? Double.parseDouble(args[1]) : 30.5;
        double lon = args.length > 3 ? Double.parseDouble(args[2]) : 114.3;
        double alt = args.length > 3 ? Double.parseDouble(args[3]) : 25.0;
        if (where.equals("stdio")) {
            GeoReceiver receiver = new GeoReceiver(0, lat, lon, alt);
            receiver.running = true;
            receiver.serve(System.in, System.out);
            return;
        }
        GeoReceiver receiver = new GeoReceiver(Integer.parseInt(where), lat, lon, alt);
        receiver.start();
        System.err.println("GeoReceiver on 127.0.0.1:" + receiver.getPort());
        Thread.currentThread().join();
    }
}
