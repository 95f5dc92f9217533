package animator.weatheranimator;

import weather.WeatherData;

/**
 * What one weather view draws. The views keep the same object, and the poller updates its fields
 * in place.
 */
public class WeatherDrawingState {
	public WeatherData weatherData;
	public String dayString;
	public int dayOfWeek;
	public int forecastDays;

	public WeatherDrawingState(WeatherData weatherData, int dayOfWeek, int forecastDays) {
		this.weatherData = weatherData;
		this.dayOfWeek = dayOfWeek;
		this.forecastDays = forecastDays;
	}
}
