package stubs.receiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the total station that the survey app drives when its device type is the total
 * station (Bluetooth SPP or a serial port; on TCP it serves as the receiver does). It aims at one
 * target, given as north, east and up from its axis, and answers the commands the app sends:
 * a 0x00 byte with "0000000 &lt;zenith angle&gt; &lt;horizontal angle&gt;" (angles in dddmmss, read to
 * the target), the set-up line "/B ..." with ACK (0x06), "A" with "A,&lt;instrument
 * id&gt;", "/Dc ddd.mmss" by turning its horizontal circle so that the target reads that angle, then
 * ACK, and "Ea" with a measurement "Ea,&lt;count&gt;,0,&lt;point number&gt;,&lt;slope distance m&gt;,&lt;zenith
 * angle&gt;,&lt;horizontal angle&gt;" (angles in ddd.mmss), measured to the target.
 * Start: {@code java -cp stubs/target/classes stubs.receiver.TotalStation [port|stdio] [north east up]}.
 */
public class TotalStation extends GeoReceiver {
    public static final String ID = "TS-0001";
    private double north, east, up;
    /** The azimuth at which the horizontal circle reads zero. */
    private double circleZero;
    private int measurements;

    public TotalStation(int port, double north, double east, double up) {
        super(port, 0, 0, 0);
        aim(north, east, up);
    }

    /** Turns the telescope to a target at north, east and up metres from the axis. */
    public synchronized void aim(double north, double east, double up) {
        this.north = north;
        this.east = east;
        this.up = up;
    }

    /** How many measurements ("Ea") it has made. */
    public synchronized int getMeasurements() {
        return measurements;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (b == 0x00) {
                write(out, answer("\0"));
            } else if (b == '\n') {
                String command = line.toString().trim();
                line.setLength(0);
                if (!command.isEmpty()) write(out, answer(command));
            } else if (b >= 0x20 && b < 0x7F) {
                line.append((char) b);
            }
        }
    }

    @Override
    synchronized String answer(String command) {
        if (command.startsWith("/Dc ")) {
            circleZero = azimuth() - readAngle(command.substring(4).trim());
            return "\u0006";
        }
        if (command.equals("\0")) {
            return String.format(Locale.US, "0000000 %s %s\r\n", digits(zenith()), digits(azimuth() - circleZero));
        }
        if (command.startsWith("/B ")) return "\u0006";
        if (command.equals("A")) return "A," + ID + "\r\n";
        if (command.equals("Ea")) {
            measurements++;
            return String.format(Locale.US, "Ea,%d,0,%d,%.3f,%s,%s\r\n", measurements, measurements,
                    Math.sqrt(north * north + east * east + up * up), angle(zenith()), angle(azimuth() - circleZero));
        }
        return "";
    }

    private double zenith() {
        return Math.toDegrees(Math.atan2(Math.hypot(north, east), up));
    }

    private double azimuth() {
        return Math.toDegrees(Math.atan2(east, north));
    }

    /** ddd.mmss to the whole second, 0 to 360. */
    private static String angle(double degrees) {
        long seconds = Math.round((degrees % 360 + 360) % 360 * 3600) % (360 * 3600);
        return String.format(Locale.US, "%d.%02d%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** dddmmss, as the angle reading after the connect test's zeros gives it. */
    private static String digits(double degrees) {
        String[] parts = angle(degrees).split("\\.");
        return String.format(Locale.US, "%03d%s", Integer.parseInt(parts[0]), parts[1]);
    }

    private static double readAngle(String text) {
        String[] parts = (text + ".").split("\\.");
        String fraction = (parts.length > 1 ? parts[1] : "") + "0000";
        return Integer.parseInt(parts[0]) + Integer.parseInt(fraction.substring(0, 2)) / 60.0
                + Double.parseDouble(fraction.substring(2, 4) + "." + fraction.substring(4)) / 3600.0;
    }

    private static synchronized void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        String where = args.length > 0 ? args[0] : "9000";
        double north = args.length > 3 ? Double.parseDouble(args[1]) : 30.0;
        double east = args.length > 3 ? Double.parseDouble(args[2]) : 40.0;
        double up = args.length > 3 ? Double.parseDouble(args[3]) : 2.0;
        if (where.equals("stdio")) {
            new TotalStation(0, north, east, up).serve(System.in, System.out);
            return;
        }
        TotalStation station = new TotalStation(Integer.parseInt(where), north, east, up);
        station.start();
        System.err.println("TotalStation on 127.0.0.1:" + station.getPort());
        Thread.currentThread().join();
    }
}
