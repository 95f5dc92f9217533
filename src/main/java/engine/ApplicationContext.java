/*
 * Shared mutable state passed to the controllers: the running version, the current city, an
 * offline flag, the screen size, and the drawing states for current weather and four day slots.
 */
package engine;

import animator.weatheranimator.WeatherDrawingState;

import weather.WeatherData;
import weather.WeatherPoller;

public class ApplicationContext {
    public String version = Version.version;
    /**
     * Stored in the same %20 form that MainMenuController.initAnimator produces, so it can be
     * handed straight back to the poller.
     */
    public String city = "Los%20Angeles";
    public boolean offline = false; //If its running offline mode

    public WeatherPoller weatherPoller;
    /**
     * Placeholder weather data that is drawn until the poller supplies real values.
     */
    public WeatherDrawingState weatherDrawingState = new WeatherDrawingState(new WeatherData(800, -999, -999, -999, -999), -1, -1);
    /**
     * Four separate instances, so each slot can be updated on its own.
     */
    public WeatherDrawingState[] DOWDrawingStates = new WeatherDrawingState[]{new WeatherDrawingState(new WeatherData(800, -999, -999, -999, -999), -1, -5), new WeatherDrawingState(new WeatherData(800, -999, -999, -999, -999), -1, -5), new WeatherDrawingState(new WeatherData(800, -999, -999, -999, -999), -1, -5), new WeatherDrawingState(new WeatherData(800, -999, -999, -999, -999), -1, -5)};
    public double screenWidth;
    public double screenHeight;
}
