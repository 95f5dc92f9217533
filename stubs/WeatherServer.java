/*
 * Stand-in for the OpenWeatherMap API and the update host, for running the widget here.
 * Run from the project root: java stubs/WeatherServer.java [port]   (default 8089)
 * GET /data/2.5/weather and /data/2.5/forecast answer for the cities in stubs/cities.csv;
 * GET /version.txt answers the text of stubs/version.txt.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {
    static final Path CITIES = Path.of("stubs", "cities.csv");
    static final Path VERSION = Path.of("stubs", "version.txt");
    static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/data/2.5/weather", exchange -> answerCity(exchange, false));
        server.createContext("/data/2.5/forecast", exchange -> answerCity(exchange, true));
        server.createContext("/version.txt", exchange -> send(exchange, 200, Files.readString(VERSION)));
        server.start();
        System.out.println("Stand-in weather server on http://localhost:" + port);
    }

    static void answerCity(HttpExchange exchange, boolean forecast) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Only q is read, cut at its first comma; appid and units are ignored, so no key is
        // checked and temperatures come straight from cities.csv, whereas OpenWeatherMap rejects a
        // missing key and converts temperatures by units.
        String city = query.getOrDefault("q", "").split(",")[0].trim();
        for (String line : Files.readAllLines(CITIES)) {
            String[] row = line.split(",");
            if (!line.startsWith("#") && row[0].equalsIgnoreCase(city)) {
                int id = Integer.parseInt(row[1].trim());
                double temp = Double.parseDouble(row[2].trim());
                send(exchange, 200, forecast ? forecast(id, temp) : current(id, temp));
                return;
            }
        }
        send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
    }

    /**
     * The temperature swings 8 degrees either side of the city's, lowest at 03:00 UTC and highest
     * at 15:00.
     */
    static double tempAt(double base, Instant time) {
        double hour = time.atZone(ZoneOffset.UTC).getHour();
        return Math.round((base - 8 * Math.cos(2 * Math.PI * (hour - 3) / 24)) * 100) / 100.;
    }

    static String current(int id, double base) {
        long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        double temp = tempAt(base, Instant.now());
        // Sunrise and sunset are fixed at 06:00 and 18:00 UTC on the current day for every city,
        // whereas OpenWeatherMap gives each location its own times.
        return "{\"main\":{\"temp\":" + temp + ",\"temp_max\":" + (base + 8) + ",\"temp_min\":" + (base - 8)
                + ",\"feels_like\":" + (temp - 2) + "},\"sys\":{\"sunrise\":" + (midnight + 6 * 3600)
                + ",\"sunset\":" + (midnight + 18 * 3600) + "},\"weather\":[{\"id\":" + id + "}]}";
    }

    /**
     * 40 items 3 hours apart, from the next 3-hour mark in UTC.
     */
    static String forecast(int id, double base) {
        Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
        Instant time = hour.plus(3 - hour.atZone(ZoneOffset.UTC).getHour() % 3, ChronoUnit.HOURS);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 40; i++, time = time.plus(3, ChronoUnit.HOURS)) {
            double temp = tempAt(base, time);
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(time.getEpochSecond())
                    .append(",\"main\":{\"temp\":").append(temp).append(",\"feels_like\":").append(temp - 2)
                    .append(",\"temp_min\":").append(temp - 1).append(",\"temp_max\":").append(temp + 1)
                    .append("},\"weather\":[{\"id\":").append(id).append("}],\"dt_txt\":\"")
                    .append(DT_TXT.format(time)).append("\"}");
        }
        return "{\"list\":[" + list + "]}";
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
