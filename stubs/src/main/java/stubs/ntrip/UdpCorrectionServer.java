package stubs.ntrip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the UDP correction servers of the ZHD and Huace CORS modes, on loopback.
 * ZHD: a "$GL" login packet is answered with a "$GL" packet whose last two bytes carry the data
 * port (this server's own port, big-endian); "$GH" heartbeats are logged; once logged in, the
 * client gets a "$GM" packet once a second: 16 header bytes, byte 11 the payload length plus 2,
 * then the payload, an RTCM 3 station message 1005.
 * Huace: the "$" 0x03 0xFC "9" login packet is answered with the line "$LOGIN,OK\r\n"; heartbeats
 * are logged; once logged in, the client gets the bare RTCM 3 frame once a second.
 * Start: java -cp stubs/target/classes stubs.ntrip.UdpCorrectionServer [port] [lat lon height]
 * (defaults 2102 30.5 114.3 25.0).
 */
public class UdpCorrectionServer {
    private final DatagramSocket socket;
    private final byte[] frame;
    private volatile SocketAddress client;
    private volatile boolean zhd;

    public UdpCorrectionServer(int port, double lat, double lon, double height) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        frame = NtripCaster.stationFrame(lat, lon, height);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void start() {
        Thread receiver = new Thread(this::receive, "udp-correction-server");
        receiver.start();
        Thread sender = new Thread(this::send, "udp-correction-sender");
        sender.setDaemon(true);
        sender.start();
    }

    public void stop() {
        socket.close();
    }

    private void receive() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = packet.getData();
                int n = packet.getLength();
                if (n >= 3 && data[0] == '$' && data[1] == 'G' && data[2] == 'L') {
                    System.out.println("ZHD login from " + packet.getSocketAddress());
                    int port = getPort();
                    byte[] reply = {'$', 'G', 'L', 0, 0, (byte) (port >> 8), (byte) port};
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    zhd = true;
                    client = packet.getSocketAddress();
                } else if (n >= 3 && data[0] == '$' && data[1] == 'G' && data[2] == 'H') {
                    System.out.println("ZHD heartbeat from " + packet.getSocketAddress());
                } else if (n >= 4 && data[0] == '$' && data[1] == 0x03 && data[2] == (byte) 0xFC && data[3] == '9') {
                    System.out.println("Huace login from " + packet.getSocketAddress());
                    byte[] reply = "$LOGIN,OK\r\n".getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    zhd = false;
                    client = packet.getSocketAddress();
                } else {
                    System.out.println("heartbeat or data (" + n + " bytes) from " + packet.getSocketAddress());
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void send() {
        while (!socket.isClosed()) {
            try {
                Thread.sleep(1000);
                SocketAddress to = client;
                if (to == null) {
                    continue;
                }
                byte[] out = frame;
                if (zhd) {
                    out = new byte[16 + frame.length];
                    out[0] = '$';
                    out[1] = 'G';
                    out[2] = 'M';
                    out[11] = (byte) (frame.length + 2);
                    System.arraycopy(frame, 0, out, 16, frame.length);
                }
                socket.send(new DatagramPacket(out, out.length, to));
            } catch (IOException | InterruptedException e) {
                // closed by stop()
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2102;
        double lat = args.length > 3 ? Double.parseDouble(args[1]) : 30.5;
        double lon = args.length > 3 ? Double.parseDouble(args[2]) : 114.3;
        double height = args.length > 3 ? Double.parseDouble(args[3]) : 25.0;
        UdpCorrectionServer server = new UdpCorrectionServer(port, lat, lon, height);
        server.start();
        System.out.println("UDP correction server on 127.0.0.1:" + server.getPort());
    }
}
