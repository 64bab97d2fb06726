package stubs.cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cloud tracking server, line-based TCP on loopback. "SET,DEVICE.LOGIN,group|pass|serial|"
 * is answered "@GNSS,SET,DEVICE.LOGIN,OK" when group and password match (else ",ERROR");
 * "SET,DEVICE.LOGOUT" is answered "@GNSS,SET,DEVICE.LOGOUT,OK"; "@GELOC,...*hh" positions are
 * logged with their CRC-8 checked; "SET,SURVEY.POINT.UPLOAD,..." points are logged. Every line typed
 * on standard input (for example GET,DEVICE.INFO.SERIAL or SET,DEVICE.REMOTE.ON) is pushed to the
 * connected client; every line received is printed.
 * Start: java -cp stubs/target/classes stubs.cloud.CloudServer [port] [group] [password]
 * (defaults 9001 test test).
 */
public class CloudServer {
    private final ServerSocket server;
    private final String group;
    private final String password;
    private final PrintStream log;
    private volatile OutputStream client;

    public CloudServer(int port, String group, String password, PrintStream log) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.group = group;
        this.password = password;
        this.log = log;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "cloud-server-client").start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "cloud-server").start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Sends one line to the connected client; false when none is connected. */
    public boolean push(String line) {
        OutputStream out = client;
        if (out == null) {
            return false;
        }
        try {
            out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            client = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GB2312"));
            String line;
            while ((line = in.readLine()) != null) {
                log.println("< " + line);
                if (line.startsWith("SET,DEVICE.LOGIN,")) {
                    String[] f = line.substring("SET,DEVICE.LOGIN,".length()).split("\\|", -1);
                    boolean ok = f.length >= 2 && f[0].equals(group) && f[1].equals(password);
                    push(ok ? "@GNSS,SET,DEVICE.LOGIN,OK" : "@GNSS,SET,DEVICE.LOGIN,ERROR");
                } else if (line.startsWith("SET,DEVICE.LOGOUT")) {
                    push("@GNSS,SET,DEVICE.LOGOUT,OK");
                } else if (line.startsWith("@GELOC,")) {
                    int star = line.lastIndexOf('*');
                    boolean ok = star > 0 && line.substring(star + 1).trim().equalsIgnoreCase(
                            String.format("%02X", crc8(line.substring(0, star).getBytes(StandardCharsets.US_ASCII))));
                    log.println(ok ? "position, checksum OK" : "position, checksum WRONG");
                } else if (line.startsWith("SET,SURVEY.POINT.UPLOAD,")) {
                    log.println("surveyed point uploaded");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        client = null;
    }

    /** CRC-8, reflected polynomial 0x07 (0xE0), start value 0xFF. */
    static int crc8(byte[] data) {
        int crc = 0xFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xE0 : crc >>> 1;
            }
        }
        return crc;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        String group = args.length > 1 ? args[1] : "test";
        String password = args.length > 2 ? args[2] : "test";
        CloudServer server = new CloudServer(port, group, password, System.out);
        server.start();
        System.out.println("cloud tracking server on 127.0.0.1:" + server.getPort() + ", group " + group);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            System.out.println(server.push(line) ? "> " + line : "no client connected");
        }
    }
}
