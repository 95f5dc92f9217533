package weather;

import animator.weatheranimator.WeatherDashboardController;
import animator.weatheranimator.WeatherDrawingState;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.function.Consumer;

import javafx.application.Platform;

import util.Debug;

/**
 * Fetches the weather for one city at once and then every ten minutes, on a daemon thread, and
 * hands each result to the drawing states and their views.
 */
public class WeatherPoller {
    private static final long PERIOD_MILLIS = 10 * 60 * 1000;

    private final WeatherDashboardController dashboard;
    private final WeatherDrawingState todayState;
    private final WeatherDrawingState[] dayStates;

    /**
     * The thread of the polling now going, or null. A thread that is no longer this one stops.
     */
    private volatile Thread thread;
    private volatile boolean stopped;

    public WeatherPoller(WeatherDashboardController dashboard, WeatherDrawingState todayState, WeatherDrawingState[] dayStates) {
        this.dashboard = dashboard;
        this.todayState = todayState;
        this.dayStates = dayStates;
    }

    /**
     * city is URL-encoded ("Los%20Angeles"). onResult is called from the poller's thread with
     * whether the first fetch succeeded; when it did not, this polling ends.
     */
    public synchronized void start(String city, Consumer<Boolean> onResult) {
        cancel();
        if (stopped) {
            return;
        }
        String name = URLDecoder.decode(city, StandardCharsets.UTF_8);
        thread = new Thread(() -> {
            boolean valid = poll(name);
            if (isCurrent()) {
                onResult.accept(valid);
            }
            while (valid && isCurrent()) {
                try {
                    Thread.sleep(PERIOD_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                poll(name);
            }
        }, "weather-poller");
        thread.setDaemon(true);
        thread.start();
    }

    private boolean isCurrent() {
        return thread == Thread.currentThread();
    }

    private boolean poll(String city) {
        WeatherData[] data;
        try {
            data = WeatherClient.callData(city);
        } catch (Exception e) {
            Debug.println("Weather lookup failed for " + city + ": " + e);
            return false;
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Platform.runLater(() -> {
            todayState.weatherData = data[0];
            todayState.dayString = "Today";
            dashboard.todayAnimationUnit.procureAnim_Contents(todayState);
            for (int i = 0; i < dayStates.length; i++) {
                dayStates[i].weatherData = data[i + 1];
                dayStates[i].dayString = today.plusDays(i + 1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
                dashboard.forecastAnimations[i].procureAnim_Contents(dayStates[i]);
            }
        });
        return true;
    }

    /**
     * Ends the polling going, if any. start may be called again.
     */
    public synchronized void cancel() {
        Thread current = thread;
        thread = null;
        if (current != null) {
            current.interrupt();
        }
    }

    /**
     * Ends polling for good.
     */
    public void stop() {
        stopped = true;
        cancel();
    }
}
