/*
 * Serves NTRIP v1 on loopback, but it does not relay live correction streams from base stations as
 * a real caster does. Instead it repeats one fixed RTCM 3 message 1005, built once from the given
 * position, and sends no observation messages.
 */
package stubs.ntrip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Stand-in for an NTRIP caster (a server that the correction jobs need): NTRIP v1 on loopback.
 * "GET /" and an unknown mount get the sourcetable; "GET /mount" with the right Basic credentials
 * gets "ICY 200 OK" and then, once a second, an RTCM 3 station message 1005 built from the base
 * position; wrong credentials get "401 Unauthorized". What the client sends after its request (its
 * GGA) is read and not needed.
 * Start: java -cp stubs/target/classes stubs.ntrip.NtripCaster [port] [mount] [user:password] [lat lon height]
 * (defaults 2101 RTCM3 user:pass 30.5 114.3 25.0).
 */
public class NtripCaster {
    private final ServerSocket server;
    private final String mount;
    private final String credentials;
    private final byte[] frame;
    private final String sourceTable;

    public NtripCaster(int port, String mount, String credentials, double lat, double lon, double height) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.mount = mount;
        this.credentials = credentials;
        frame = stationFrame(lat, lon, height);
        sourceTable = String.format(Locale.US, "STR;%s;%s;RTCM 3.2;1005(1);0;GPS;stubs;XXX;%.2f;%.2f;0;0;stubs;none;B;N;500;\r\n",
                mount, mount, lat, lon) + "ENDSOURCETABLE\r\n";
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "ntrip-caster-client").start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "ntrip-caster");
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String request = readLine(in);
            String authorization = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("authorization: basic ")) {
                    authorization = line.substring("authorization: basic ".length()).trim();
                }
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            if (!path.equals("/" + mount)) {
                byte[] table = sourceTable.getBytes(StandardCharsets.US_ASCII);
                write(out, "SOURCETABLE 200 OK\r\nServer: NTRIP stubs caster\r\nContent-Type: text/plain\r\nContent-Length: "
                        + table.length + "\r\n\r\n");
                out.write(table);
            } else if (!credentials.equals(decode(authorization))) {
                write(out, "HTTP/1.0 401 Unauthorized\r\nServer: NTRIP stubs caster\r\nWWW-Authenticate: Basic realm=\"/"
                        + mount + "\"\r\n\r\n");
            } else {
                write(out, "ICY 200 OK\r\n\r\n");
                Thread drain = new Thread(() -> {
                    try {
                        while (in.read() >= 0) {
                            // the client's GGA lines
                        }
                    } catch (IOException ignored) {
                    }
                }, "ntrip-caster-input");
                drain.setDaemon(true);
                drain.start();
                while (!server.isClosed()) {
                    // Only this 19-byte station frame goes out, once a second until stop(), so a
                    // rover learns the base position but gets no observations from this caster.
                    out.write(frame);
                    out.flush();
                    Thread.sleep(1000);
                }
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? null : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b < 0 && line.size() == 0 ? null : line.toString("US-ASCII");
    }

    /** RTCM 3 message 1005 (station 0, GPS, ECEF of the WGS-84 position) in its frame with CRC-24Q. */
    public static byte[] stationFrame(double latDeg, double lonDeg, double height) {
        double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f);
        double lat = Math.toRadians(latDeg), lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double x = (n + height) * Math.cos(lat) * Math.cos(lon);
        double y = (n + height) * Math.cos(lat) * Math.sin(lon);
        double z = (n * (1 - e2) + height) * Math.sin(lat);
        Bits bits = new Bits(19);
        bits.put(1005, 12).put(0, 12).put(0, 6).put(1, 1).put(0, 1).put(0, 1).put(1, 1);
        bits.put(Math.round(x * 10000), 38).put(0, 1).put(0, 1);
        bits.put(Math.round(y * 10000), 38).put(0, 2);
        bits.put(Math.round(z * 10000), 38);
        byte[] out = new byte[3 + 19 + 3];
        out[0] = (byte) 0xD3;
        out[1] = 0;
        out[2] = 19;
        System.arraycopy(bits.bytes, 0, out, 3, 19);
        int crc = crc24q(out, 22);
        out[22] = (byte) (crc >> 16);
        out[23] = (byte) (crc >> 8);
        out[24] = (byte) crc;
        return out;
    }

    static int crc24q(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xff) << 16;
            for (int k = 0; k < 8; k++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    /** Writes fields most significant bit first; negative values in two's complement. */
    private static final class Bits {
        final byte[] bytes;
        int position;

        Bits(int size) {
            bytes = new byte[size];
        }

        Bits put(long value, int width) {
            for (int i = width - 1; i >= 0; i--, position++) {
                if (((value >> i) & 1) != 0) {
                    bytes[position / 8] |= (byte) (0x80 >> (position % 8));
                }
            }
            return this;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2101;
        String mount = args.length > 1 ? args[1] : "RTCM3";
        String credentials = args.length > 2 ? args[2] : "user:pass";
        double lat = args.length > 5 ? Double.parseDouble(args[3]) : 30.5;
        double lon = args.length > 5 ? Double.parseDouble(args[4]) : 114.3;
        double height = args.length > 5 ? Double.parseDouble(args[5]) : 25.0;
        NtripCaster caster = new NtripCaster(port, mount, credentials, lat, lon, height);
        caster.start();
        System.out.println("NTRIP caster on 127.0.0.1:" + caster.getPort() + ", mount " + mount);
    }
}
