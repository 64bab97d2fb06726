/*
 * Builds each city's complete JSON reply once in the constructor, keyed by the city name exactly
 * as written, so a request only decodes the city query parameter and looks it up; lines with fewer
 * than two fields are skipped and absent day fields become empty strings.
 */
package stubs.weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the weather service: HTTP on loopback, {@code GET /weather_mini?city=<name>} answers
 * on one line {@code {"status":1000,"data":{"city":..,"wendu":..,"forecast":[{"date","high","low","type"},..]}}}
 * from the forecast it was given for that city; an unknown city gets {@code {"status":1002,"desc":"invalid-citykey"}}.
 * Forecasts are lines {@code city|temperature|date,high,low,type|date,high,low,type|...}.
 * Start: java -cp stubs/target/classes stubs.weather.WeatherServer [port] [forecast file]
 * (default port 8090) and run the app with -Dweather.server=127.0.0.1:port.
 */
public class WeatherServer {
    private final HttpServer server;
    private final Map<String, String> forecasts = new HashMap<>();

    public WeatherServer(int port, List<String> lines) throws IOException {
        for (String line : lines) {
            String[] parts = line.split("\\|");
            if (parts.length < 2) continue;
            StringBuilder days = new StringBuilder();
            for (int i = 2; i < parts.length; i++) {
                String[] day = parts[i].split(",", -1);
                days.append(i > 2 ? "," : "").append(String.format("{\"date\":\"%s\",\"high\":\"%s\",\"low\":\"%s\",\"type\":\"%s\"}",
                        day[0], day.length > 1 ? day[1] : "", day.length > 2 ? day[2] : "", day.length > 3 ? day[3] : ""));
            }
            forecasts.put(parts[0], String.format("{\"status\":1000,\"desc\":\"OK\",\"data\":{\"city\":\"%s\",\"wendu\":\"%s\",\"forecast\":[%s]}}",
                    parts[0], parts[1], days));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather_mini", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String city = query != null && query.startsWith("city=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
            String json = forecasts.getOrDefault(city, "{\"status\":1002,\"desc\":\"invalid-citykey\"}");
            System.out.println("weather for " + city + ": " + json);
            byte[] body = (json + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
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
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8) : java.util.Collections.emptyList());
        System.out.println("weather server on 127.0.0.1:" + server.getPort());
    }
}
