/*
 * Runs a one-second loop on a daemon thread: each pass builds one NMEA burst from the current
 * position and the UTC clock, hands it to the data listener, sleeps, then advances the position.
 * configure should run before open, because open parses nothing and starts from whatever values
 * the fields hold. close ends the loop by clearing worker, which the loop checks against its own
 * thread, and by interrupting its sleep.
 */
package app.gnss.sim;

import app.gnss.command.SourceType;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * The demo link: a simulated receiver. It is configured with "lat,lon,alt,dir,step" (degrees,
 * metres, degrees from north with -1 for a random direction, metres a second), reports a
 * successful connect when opened and then sends an RTK-fixed position as NMEA (GGA, RMC, GSA, GSV,
 * GST) once a second, moving by step along dir. Commands written to it are accepted and dropped.
 */
public class GnssSimulator extends TransportLink {
    /**
     * The WGS-84 equatorial radius in metres, used by move as a sphere radius to turn metres into
     * degrees.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;
    private double direction = 0;
    private double step = 0;
    /**
     * Volatile so the loop sees a null from close, or a newer thread from a second open, and
     * stops.
     */
    private volatile Thread worker = null;

    @Override
    public boolean configure(String parameter) {
        if (parameter == null) return false;
        String[] parts = parameter.split(",");
        // Fewer than five fields fails and extra fields are ignored. A later field that fails to
        // parse leaves the earlier fields already changed.
        if (parts.length < 5) return false;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
            altitude = Double.parseDouble(parts[2].trim());
            direction = Double.parseDouble(parts[3].trim());
            step = Double.parseDouble(parts[4].trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // Any negative direction, not only -1, picks a random heading in [0, 360).
        if (direction < 0) direction = new Random().nextDouble() * 360.0;
        return true;
    }

    @Override
    public void open() {
        // Success is reported before the thread starts, even if configure never succeeded, in
        // which case the position stays at its previous values.
        if (stateListener != null) stateListener.onConnectResult(true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == Thread.currentThread()) {
                    sendEpoch();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt from close ends the loop before the next move.
                        return;
                    }
                    move();
                }
            }
        }, "GnssSimulator");
        worker = thread;
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        Thread thread = worker;
        worker = null;
        if (thread != null) thread.interrupt();
        if (stateListener != null) stateListener.onClosed();
    }

    @Override
    public boolean write(int numBytes, byte[] sourceData) {
        // Data is dropped; the result only says whether the loop is running.
        return worker != null;
    }

    @Override
    public SourceType getType() {
        return SourceType.DEMO;
    }

    private void move() {
        double rad = Math.toRadians(direction);
        // One metre north adds 1 / 6378137 rad, about 8.98e-6 degrees of latitude. Longitude then
        // uses the latitude just updated, so its step grows as cos(latitude) shrinks toward the
        // poles.
        latitude += Math.toDegrees(step * Math.cos(rad) / EARTH_RADIUS);
        longitude += Math.toDegrees(step * Math.sin(rad) / (EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }

    private void sendEpoch() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String time = String.format(Locale.US, "%02d%02d%02d.00", now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        String date = String.format(Locale.US, "%02d%02d%02d", now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        String lat = nmeaAngle(Math.abs(latitude), 2) + (latitude < 0 ? ",S" : ",N");
        String lon = nmeaAngle(Math.abs(longitude), 3) + (longitude < 0 ? ",W" : ",E");
        StringBuilder out = new StringBuilder();
        // GGA fix quality 4 is RTK fixed; the satellite count, HDOP, geoid separation,
        // differential age and station id are constants.
        out.append(sentence(String.format(Locale.US, "GPGGA,%s,%s,%s,4,12,0.8,%.4f,M,0.000,M,1.0,0000",
                time, lat, lon, altitude)));
        out.append(sentence(String.format(Locale.US, "GPRMC,%s,A,%s,%s,%.3f,%.1f,%s,,,D",
                time, lat, lon, step * 3600.0 / 1852.0, direction, date)));
        out.append(sentence("GPGSA,A,3,01,03,06,09,12,14,17,19,22,25,28,31,1.6,0.8,1.4"));
        int[] prn = {1, 3, 6, 9, 12, 14, 17, 19, 22, 25, 28, 31};
        // Twelve satellites fill three GSV pages of four. Satellite i gets elevation 15 + 6i,
        // azimuth 30i and SNR 35 + i, so i = 11 gives 81, 330, 46.
        for (int page = 0; page < 3; page++) {
            StringBuilder gsv = new StringBuilder(String.format(Locale.US, "GPGSV,3,%d,12", page + 1));
            for (int i = page * 4; i < page * 4 + 4; i++) {
                gsv.append(String.format(Locale.US, ",%02d,%02d,%03d,%02d", prn[i], 15 + i * 6, i * 30, 35 + i));
            }
            out.append(sentence(gsv.toString()));
        }
        out.append(sentence(String.format(Locale.US, "GPGST,%s,0.010,0.008,0.006,0.0,0.008,0.008,0.015", time)));
        byte[] bytes = out.toString().getBytes(StandardCharsets.US_ASCII);
        // Read once into a local so that a listener cleared by another thread between the test and
        // the call is never dereferenced.
        DataListener listener = dataListener;
        if (listener != null) listener.onData(bytes.length, bytes);
    }

    private static String nmeaAngle(double degrees, int width) {
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60.0;
        // Degrees and decimal minutes: 30.5 with width 2 gives 3030.0000000.
        return String.format(Locale.US, "%0" + width + "d%010.7f", whole, minutes);
    }

    private static String sentence(String body) {
        int sum = 0;
        // XOR of every character between $ and *, printed as two uppercase hex digits.
        for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
        return String.format(Locale.US, "$%s*%02X\r\n", body, sum);
    }
}
