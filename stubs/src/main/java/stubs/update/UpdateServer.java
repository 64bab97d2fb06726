package stubs.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's update server: HTTP on loopback serving the files of one folder, laid out
 * as the app asks for them: {@code <product>/version.xml} (elements versionName, size, auto, url,
 * name; url names the package file on this server), {@code <product>/changelog.txt} (GBK) and the
 * package file itself. A missing file is a 404.
 * Start: java -cp stubs/target/classes stubs.update.UpdateServer [port] [folder] (defaults 2032 .)
 * and run the app with -Dupdate.server=127.0.0.1:port.
 */
public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(int port, Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found ? " 200" : " 404"));
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 2032,
                Paths.get(args.length > 1 ? args[1] : ".").toAbsolutePath().normalize());
        System.out.println("update server on 127.0.0.1:" + server.getPort());
    }
}
