package stubs.coord;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud coordinate server: UDP on loopback, frames of app.device.protocol
 * ("$$$", sequence 0, type, little-endian length, body, XOR check byte). It answers a login
 * (type 1) with the account state, a datum-list request (type 2) with its datums, and a plain
 * sample request (type 5) with each point's grid north, east and height on the requested datum,
 * projected by com.pellatec.coordconvert.MapProjection (Gauss-Krüger on CGCS2000), which it loads
 * from the class path beside it. Heartbeats, logouts and extended samples (type 8, answered with
 * offsets from the app's own approximate grid) are logged only.
 * Start: java -cp stubs/target/classes:002_com/target/classes stubs.coord.CoordServer 8090 test test
 */
public class CoordServer implements Runnable {
    static final Charset GB = Charset.forName("GB2312");
    /** Datum name → its id; the id's central meridian is 111 + 3 × id degrees east. */
    final Map<String, Integer> datums = new LinkedHashMap<>();
    final DatagramSocket socket;
    final String user, password;

    public CoordServer(int port, String user, String password) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.user = user;
        this.password = password;
        datums.put("CGCS2000 3-degree Gauss-Kruger CM 114E", 1);
        datums.put("CGCS2000 3-degree Gauss-Kruger CM 117E", 2);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        CoordServer server = new CoordServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "test", args.length > 2 ? args[2] : "test");
        System.out.println("cloud coordinate server on udp " + server.getPort());
        server.run();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(in);
                byte[] reply = answer(ByteBuffer.wrap(in.getData(), 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN));
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private static String text(ByteBuffer b) {
        byte[] s = new byte[b.getInt()];
        b.get(s);
        return new String(s, GB);
    }

    byte[] answer(ByteBuffer in) throws Exception {
        if (in.remaining() < 10 || in.get(0) != '$' || in.get(1) != '$' || in.get(2) != '$') return null;
        int type = in.get(4);
        in.position(9);
        String name = text(in), pwd = text(in);
        boolean known = name.equals(user) && pwd.equals(password);
        ByteBuffer out = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case 1: // status: logged in (1) or refused (2); counted account, 0 of 1000 used; valid to 2030-12-31
                out.put((byte) (known ? 1 : 2)).put((byte) 0).putLong(0).putLong(1000).putInt(2030).put((byte) 12).put((byte) 31);
                break;
            case 2:
                if (!known) return null;
                out.putInt(datums.size());
                for (Map.Entry<String, Integer> d : datums.entrySet()) {
                    byte[] key = d.getKey().getBytes(GB);
                    out.putInt(key.length).put(key).putInt(d.getValue());
                }
                out.putDouble(datums.size());
                break;
            case 5:
                if (!known) return null;
                byte[] tag = new byte[in.getInt()];
                in.get(tag);
                int count = in.getInt();
                out.putInt(tag.length).put(tag).putInt(count);
                for (int i = 0; i < count; i++) {
                    int id = in.getInt();
                    byte kind = in.get();
                    int datum = in.getInt();
                    double lat = Math.toDegrees(in.getDouble()), lon = Math.toDegrees(in.getDouble()), h = in.getDouble();
                    double[] grid = project(111 + 3 * datum, lat, lon);
                    out.putInt(id).put(kind).putInt(datum).putDouble(grid[0]).putDouble(grid[1]).putDouble(h);
                }
                break;
            default:
                System.out.println("packet type " + type + " from " + name);
                return null;
        }
        return frame(type, out);
    }

    /** {north, east} on CGCS2000, Gauss-Krüger with 500 km false easting, by the app's own projection. */
    static double[] project(double centralMeridian, double lat, double lon) throws Exception {
        Class<?> typeClass = Class.forName("com.pellatec.coordconvert.CoordinateSystem_ProjectType");
        Object gauss = typeClass.getMethod("swigToEnum", int.class).invoke(null, 0);
        Class<?> projection = Class.forName("com.pellatec.coordconvert.MapProjection");
        Constructor<?> make = projection.getConstructor(typeClass, double.class, double.class, double.class, double.class,
                double.class, double.class, double.class, double.class, double.class, double.class, double.class, boolean.class);
        Object p = make.newInstance(gauss, 6378137.0, 298.257222101, 0.0, centralMeridian, 1.0, 500000.0, 0.0, 0.0, 0.0, 0.0, 0.0, false);
        Method forward = projection.getMethod("forward", double.class, double.class);
        return (double[]) forward.invoke(p, lat, lon);
    }

    static byte[] frame(int type, ByteBuffer body) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write('$');
        f.write('$');
        f.write('$');
        f.write(0);
        f.write(type);
        int len = body.position();
        f.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(len).array(), 0, 4);
        f.write(body.array(), 0, len);
        byte check = 0;
        for (byte b : f.toByteArray()) check ^= b;
        f.write(check ^ 0x24);
        return f.toByteArray();
    }
}
