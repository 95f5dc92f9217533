/*
 * Gives tests one shared local HTTP server and a started JavaFX runtime. startServer serves
 * fixture JSON on the weather and forecast paths for Los Angeles only, plus a settable version
 * string, and points weather.api and update.url at the server. onFx and waitFor run code on the
 * JavaFX thread and block the test thread for the result.
 */
package support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engine.Version;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * A localhost server with fixture weather for "Los Angeles" alone, and the JavaFX thread.
 */
public class TestSupport {
    /**
     * What /version.txt answers.
     */
    public static volatile String version = Version.version;
    private static HttpServer server;
    private static boolean fxStarted;

    /**
     * Starts the server once, and points weather.api and update.url at it.
     */
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        // Port 0 picks a free port, so the real port has to be read back afterwards.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/data/2.5/weather", exchange -> answerCity(exchange, "/weather.json"));
        server.createContext("/data/2.5/forecast", exchange -> answerCity(exchange, "/forecast.json"));
        // version is read on each request, so a test may change it between app starts.
        server.createContext("/version.txt", exchange -> send(exchange, 200, version.getBytes(StandardCharsets.UTF_8)));
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("weather.api", base);
        System.setProperty("update.url", base + "/version.txt");
    }

    private static void answerCity(HttpExchange exchange, String fixture) throws IOException {
        // The whole raw query is decoded, so q=Los%20Angeles&... becomes q=Los Angeles&...; q must
        // come first and be followed by another parameter.
        String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        if (!query.startsWith("q=Los Angeles&")) {
            // Any other city gets a 404 with an error body, which WeatherClientTest expects
            // callData to reject.
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = TestSupport.class.getResourceAsStream(fixture)) {
            send(exchange, 200, in.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the task on the JavaFX thread, starting JavaFX the first time, and returns its result.
     */
    public static <T> T onFx(Callable<T> task) throws Exception {
        synchronized (TestSupport.class) {
            if (!fxStarted) {
                // Platform.startup may run only once per JVM, hence the flag;
                // setImplicitExit(false) keeps JavaFX running after a test hides its last window.
                Platform.startup(() -> {});
                Platform.setImplicitExit(false);
                fxStarted = true;
            }
        }
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // A failed assertion or exception inside the task comes back wrapped in
        // ExecutionException; a task taking over ten seconds gives TimeoutException.
        return future.get(10, TimeUnit.SECONDS);
    }

    /**
     * Waits up to ten seconds for the condition, checked on the JavaFX thread.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // Each check is a separate onFx call, 50 ms apart; the deadline is tested only after a
        // false result.
        while (!onFx(condition)) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
