package stubs.activation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence activation server, line-based TCP on loopback. It always refuses:
 * "GET,REGISTER.CODE,..." gets "@GNSS,GET,REGISTER.CODE,ERROR,1", "GET,REGISTER.VALID,..." gets
 * "@GNSS,GET,REGISTER.VALID,ERROR,2", "SET,REGISTER.MODIFY.START,..." and "SET,REGISTER.MODIFY.END,..."
 * get their own "@GNSS,...,ERROR,1"; every line received is printed.
 * Start: java -cp stubs/target/classes stubs.activation.ActivationServer [port] (default 2033)
 * and run the app with -Dactivation.host=127.0.0.1 -Dactivation.port=port.
 */
public class ActivationServer {
    private final ServerSocket server;

    public ActivationServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "activation-client").start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "activation-server").start();
    }

    public void stop() throws IOException {
        server.close();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = s.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("activation request: " + line);
                String[] request = line.split(",");
                if (request.length < 2 || !request[1].startsWith("REGISTER.")) continue;
                String error = request[1].equals("REGISTER.VALID") ? "2" : "1";
                out.write(("@GNSS," + request[0] + "," + request[1] + ",ERROR," + error + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        }
    }

    public static void main(String[] args) throws IOException {
        ActivationServer server = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 2033);
        server.start();
        System.out.println("activation server on 127.0.0.1:" + server.getPort() + " (refuses every activation)");
    }
}
