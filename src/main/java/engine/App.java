/*
 * JavaFX entry point that builds the shared ApplicationContext, records the primary screen size,
 * checks once for a newer published version, and creates the weather window and main menu
 * controllers on the same stage. The WeatherPoller is created last because it needs the weather
 * window's dashboard controller and the context's drawing states, which it then updates. The
 * menu's handlers read weatherPoller only when the user acts, after start has assigned it. The
 * poller is stopped from three places: the weather window's shutdown listener, the stage close
 * request and Application.stop.
 */
package engine;

import animator.weatheranimator.WeatherWindowController;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import mainmenu.MainMenuController;

import util.Debug;

import weather.WeatherPoller;

public class App extends Application {
    public ApplicationContext applicationContext;
    public WeatherPoller weatherPoller;

    public WeatherWindowController weatherWindowController;
    public MainMenuController mainMenuController;



    @Override
    public void start(Stage primaryStage) {
        // === Setup for main menu screen
        primaryStage.getIcons().add(new Image(new File("images/icon.png").toURI().toString()));

        // JavaFX allows the stage style to be set only before the stage is shown, and
        // MainMenuController.start shows it, so this must come before that controller is built.
        primaryStage.initStyle(StageStyle.TRANSPARENT);
        primaryStage.setResizable(false);

        primaryStage.getIcons().add(new Image(new File("resources/images/icon.png").toURI().toString()));
        this.applicationContext = new ApplicationContext();

        applicationContext.screenWidth = Screen.getPrimary().getBounds().getWidth();
        applicationContext.screenHeight = Screen.getPrimary().getBounds().getHeight();

        // getCouldUpdate makes a blocking network call here, so startup waits for it, for up to
        // five seconds.
        this.weatherWindowController = new WeatherWindowController(this, applicationContext, primaryStage, this.getCouldUpdate(applicationContext.version));
        this.mainMenuController = new MainMenuController(this, applicationContext, primaryStage);

        this.weatherPoller = new WeatherPoller(weatherWindowController.getWeatherDashboardController(), applicationContext.weatherDrawingState, applicationContext.DOWDrawingStates);
        Runnable shutdownTask = () -> {
            weatherPoller.stop();
        };

        weatherWindowController.addShutDownListener(shutdownTask);


        // Platform.exit in turn leads JavaFX to call stop below, so WeatherPoller.stop can be
        // reached twice on one close.
        primaryStage.setOnCloseRequest(e -> {
            if (weatherPoller != null) {
                weatherPoller.stop();
            }
            Platform.exit();
        });


    }

    // Checks whether the published version differs from the running one
    private boolean getCouldUpdate(String version) {
        // The address can be overridden with the update.url system property; otherwise the
        // built-in default is used.
        URI uri = URI.create(System.getProperty("update.url", "https://weather-updates.example/version.txt"));
        HttpClient client = HttpClient.newHttpClient();
        // The start waits on this request, so it gives up after five seconds.
        HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(5)).build();
        try {
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            // Only a 200 response whose trimmed body differs from the running version returns
            // true. Any other status, an I/O failure, a timeout or an interruption returns false.
            if (response.statusCode() == 200) {
                // For example, running version 1.3.0 and a body of "1.3.0" followed by a newline
                // trims to an equal string, so no update is reported.
                if (response.body().trim().equals(version)) {
                    return false;
                } else {
                    Debug.println(version + "?=" + response.body().trim());
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * JavaFX calls this on shutdown; the null check covers a shutdown before start has assigned
     * the poller.
     */
    @Override
    public void stop() {
        if (weatherPoller != null) {
            weatherPoller.stop();
        }
    }
}
