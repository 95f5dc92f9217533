/*
 * Runs the whole App against TestSupport's local server. It checks that the main menu appears,
 * that startup goes on when the update host never answers, and that city entry either flags bad
 * input or switches to the weather scene with fixture data. It also checks that flip and minimize
 * move and hide the views, and that an update button appears only when the served version differs.
 * Each test starts a fresh App; close stops it, hides its stage and resets the served version.
 */
package engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import animator.weatheranimator.WeatherDashboardController;

import java.net.ServerSocket;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.PixelReader;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.TestSupport;
import weather.WeatherData;

class AppTest {
    private App app;

    /**
     * The server is shared by every test class; only the first call starts it.
     */
    @BeforeAll
    static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private App startApp() throws Exception {
        app = TestSupport.onFx(() -> {
            App started = new App();
            started.start(new Stage());
            return started;
        });
        return app;
    }

    @AfterEach
    void close() throws Exception {
        // Resetting the served version here keeps a test that changed it from affecting the next
        // test.
        TestSupport.version = Version.version;
        TestSupport.onFx(() -> {
            app.stop();
            app.weatherWindowController.getStage().hide();
            return null;
        });
    }

    private static Button button(Scene scene, String text) {
        // Finds the first button by its visible text and throws when none matches.
        return (Button) scene.getRoot().lookupAll(".button").stream()
                .filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }

    private static void click(Node node) {
        // Fires one primary-button MOUSE_CLICKED event straight at the node; Button.fire would
        // send an action event instead.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    @Test
    void startShowsTheMainMenu() throws Exception {
        Stage stage = startApp().weatherWindowController.getStage();
        TestSupport.onFx(() -> {
            assertTrue(stage.isShowing());
            assertEquals("8 Bit Weather", stage.getTitle());
            TextField field = (TextField) stage.getScene().getRoot().lookup(".text-field");
            assertEquals("Enter a City", field.getPromptText());
            assertTrue(button(stage.getScene(), "Start").isVisible());
            return null;
        });
    }

    @Test
    void startGoesOnWhenTheUpdateServerNeverAnswers() throws Exception {
        String updateUrl = System.getProperty("update.url");
        // connections to this socket are taken by the system but never answered
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 lets the system choose a free port; the socket's backlog accepts connections,
            // but nothing reads or replies, so the request hangs instead of being refused.
            System.setProperty("update.url", "http://localhost:" + silent.getLocalPort() + "/version.txt");
            Stage stage = startApp().weatherWindowController.getStage();
            // The stage is checked right after start returns, so a start that blocked on the
            // silent socket would fail onFx's ten-second limit.
            assertTrue(TestSupport.onFx(stage::isShowing));
        } finally {
            System.setProperty("update.url", updateUrl);
        }
    }

    @Test
    void cityEntryBringsTheWeatherOrTheInputsBack() throws Exception {
        Stage stage = startApp().weatherWindowController.getStage();
        Scene menu = TestSupport.onFx(stage::getScene);
        TextField field = (TextField) menu.getRoot().lookup(".text-field");
        Button start = button(menu, "Start");

        TestSupport.onFx(() -> {
            // Blank input is rejected at once: the field takes the #5a0f0f style and stays
            // enabled.
            field.setText("   ");
            start.fire();
            assertTrue(field.getStyle().contains("#5a0f0f"));
            assertFalse(field.isDisabled());
            // Atlantis is unknown to the fixture server, so after the inputs are disabled the
            // lookup fails; the waitFor below expects them enabled again and the menu scene kept.
            field.setText("Atlantis");
            start.fire();
            assertTrue(field.isDisabled());
            return null;
        });
        assertTrue(TestSupport.waitFor(() -> !field.isDisabled() && !start.isDisabled()));
        assertSame(menu, TestSupport.onFx(stage::getScene));

        TestSupport.onFx(() -> {
            // The double space still matches the fixture: the stored city becomes Los%20Angeles,
            // with a single encoded space.
            field.setText("Los  Angeles");
            start.fire();
            return null;
        });
        assertTrue(TestSupport.waitFor(() -> stage.getScene() != menu));
        TestSupport.onFx(() -> {
            ApplicationContext context = app.applicationContext;
            assertEquals("Los%20Angeles", context.city);
            assertInstanceOf(WeatherData.WeatherDataToday.class, context.weatherDrawingState.weatherData);
            assertEquals(70.5, context.weatherDrawingState.weatherData.temp);
            assertEquals("Today", context.weatherDrawingState.dayString);
            assertEquals(71.67, context.DOWDrawingStates[0].weatherData.temp);
            assertEquals(211, context.DOWDrawingStates[3].weatherData.id);
            WeatherDashboardController dashboard = app.weatherWindowController.getWeatherDashboardController();
            // The fixture's sunrise and sunset are 1000 and 2000 Unix seconds, long past, so
            // today's clear sky counts as night.
            assertEquals("night", dashboard.todayAnimationUnit.handler.getDrawList().get(0).fileBaseName);
            assertEquals("snow", dashboard.forecastAnimations[0].handler.getDrawList().get(0).fileBaseName);
            // the snow layers spread: the middle one reaches 3px lower than the others
            dashboard.forecastAnimations[0].draw();
            PixelReader pixels = dashboard.forecastAnimations[0].getCanvas().snapshot(null, null).getPixelReader();
            assertNotEquals(pixels.getColor(64, 100), pixels.getColor(64, 97));
            return null;
        });
    }

    @Test
    void taskBarMinimizesAndFlips() throws Exception {
        startApp();
        TestSupport.onFx(() -> {
            app.weatherWindowController.start();
            Scene scene = app.weatherWindowController.getStage().getScene();
            WeatherDashboardController dashboard = app.weatherWindowController.getWeatherDashboardController();
            Button minimize = button(scene, "-");
            Button flip = button(scene, "\u21c5");

            // the window opens flipped: the bar under the views, today just above it
            assertEquals(640, minimize.getParent().getLayoutY());
            assertEquals(512, dashboard.todayAnimationUnit.getY());
            assertEquals(0, dashboard.forecastAnimations[3].getY());
            click(flip);
            assertEquals(0, minimize.getParent().getLayoutY());
            assertEquals(25, dashboard.todayAnimationUnit.getY());
            assertEquals(537, dashboard.forecastAnimations[3].getY());

            // Each pair gives today's and the forecasts' visibility after one more minimize click:
            // today only, then none, then today only, then both again.
            boolean[][] cycle = { { true, false }, { false, false }, { true, false }, { true, true } };
            for (boolean[] shown : cycle) {
                click(minimize);
                assertEquals(shown[0], dashboard.todayAnimationUnit.isVisible());
                for (int i = 0; i < 4; i++) {
                    assertEquals(shown[1], dashboard.forecastAnimations[i].isVisible());
                }
            }
            return null;
        });
    }

    @Test
    void updateButtonShowsOnlyForAnotherVersion() throws Exception {
        // The first pass serves the app's own version and expects no update button; the second
        // serves 2.0.0 and expects one.
        for (String published : new String[] { Version.version, "2.0.0" }) {
            TestSupport.version = published;
            startApp();
            long updateButtons = TestSupport.onFx(() -> {
                app.weatherWindowController.start();
                return app.weatherWindowController.getStage().getScene().getRoot().lookupAll(".button").stream()
                        .filter(b -> ((Button) b).getTooltip() != null
                                && "New Update Available".equals(((Button) b).getTooltip().getText()))
                        .count();
            });
            assertEquals(published.equals(Version.version) ? 0 : 1, updateButtons);
            // The first App is closed here, because the @AfterEach method sees only the last one
            // once app is overwritten.
            if (published.equals(Version.version)) {
                close();
            }
        }
    }
}
