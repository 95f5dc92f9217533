/*
 * Checks, on the JavaFX thread, which animation names AnimationHandler picks for sample condition
 * ids, and that frames stop advancing while updates are off. Today's data gets sunrise and sunset
 * placed relative to the current second, so the night check gives the same answer whenever the
 * test runs.
 */
package animator.weatheranimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import animator.ContentsAnim;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

import org.junit.jupiter.api.Test;

import support.TestSupport;
import weather.WeatherData;

class AnimationHandlerTest {
    private static List<String> animationsFor(WeatherData weatherData) throws Exception {
        return TestSupport.onFx(() -> {
            AnimationHandler handler = new AnimationHandler();
            // procureAnim_Contents reads only weatherData, so any day-of-week and forecast-count
            // values do.
            handler.procureAnim_Contents(new WeatherDrawingState(weatherData, -1, -5));
            return handler.getDrawList().stream().map(c -> c.fileBaseName).collect(Collectors.toList());
        });
    }

    private static WeatherData day(int id) {
        return new WeatherData(id, 50, 55, 45, 48);
    }

    private static WeatherData today(int id, long sunriseFromNow, long sunsetFromNow) {
        long now = System.currentTimeMillis() / 1000;
        return new WeatherData.WeatherDataToday(id, 50, 55, 45, 48, now + sunriseFromNow, now + sunsetFromNow);
    }

    @Test
    void conditionGroupsChooseTheirAnimations() throws Exception {
        assertEquals(List.of("thunderstorm"), animationsFor(day(211)));
        assertEquals(List.of("drizzle"), animationsFor(day(300)));
        // Rain and snow each give three layers with the same name.
        assertEquals(List.of("rain", "rain", "rain"), animationsFor(day(501)));
        assertEquals(List.of("snow", "snow", "snow"), animationsFor(day(601)));
        assertEquals(List.of("fog"), animationsFor(day(741)));
        assertEquals(List.of("clear"), animationsFor(day(800)));
        assertEquals(List.of("clouds"), animationsFor(day(803)));
        // today's clear sky is night before sunrise and after sunset
        assertEquals(List.of("clear"), animationsFor(today(800, -3600, 3600)));
        // A sunrise still an hour ahead gives night, and so do sunrise and sunset both already
        // past; the clear case above has now between them.
        assertEquals(List.of("night"), animationsFor(today(800, 3600, 7200)));
        assertEquals(List.of("night"), animationsFor(today(800, -7200, -3600)));
        // Night replaces only clear sky; clouds stay clouds after dark.
        assertEquals(List.of("clouds"), animationsFor(today(803, 3600, 7200)));
    }

    @Test
    void framesHoldWhileUpdatesAreOff() throws Exception {
        AnimationHandler handler = TestSupport.onFx(AnimationHandler::new);
        handler.setshouldUpdate(false);
        // a draw list chosen while updates are off starts frozen too
        TestSupport.onFx(() -> {
            handler.procureAnim_Contents(new WeatherDrawingState(day(800), -1, -5));
            return null;
        });
        // The list is read off the JavaFX thread, after procureAnim_Contents has finished, because
        // onFx waits for it.
        ContentsAnim anim = handler.getDrawList().get(0);
        Image first = anim.getCurrentImage();
        // 700 ms is longer than the 500 ms frame time, so a running animation would have moved on
        // by now.
        Thread.sleep(700);
        assertSame(first, anim.getCurrentImage());

        handler.setshouldUpdate(true);
        // Once updates are back on, the time already elapsed exceeds the frame time, so this call
        // steps to the other of the two frames.
        assertNotSame(first, anim.getCurrentImage());
    }
}
