/*
 * Turns a drawing state's weather condition into a fresh list of looping animations, chosen by the
 * hundreds digit of the condition id. It also keeps one pause flag, which every list it builds
 * inherits. A caller runs procureAnim_Contents whenever the weather changes and reads getDrawList
 * to draw. setshouldUpdate freezes or resumes the current list and any list built later.
 */
package animator.weatheranimator;

import animator.ContentsAnim;

import java.util.ArrayList;

import weather.WeatherData;

/**
 * Chooses the animations for a weather condition, by OpenWeatherMap's condition groups.
 */
public class AnimationHandler {
	private static final int FRAMES = 2;
	private static final long FRAME_TIME = 500_000_000;
	/**
	 * Rain and snow are drawn as this many layers, spread apart by WeatherCanvasView.
	 */
	private static final int LAYERS = 3;

	private ArrayList<ContentsAnim> drawList = new ArrayList<>();
	private boolean shouldUpdate = true;

	public void procureAnim_Contents(WeatherDrawingState weatherDrawingState) {
		WeatherData weatherData = weatherDrawingState.weatherData;
		ArrayList<ContentsAnim> list = new ArrayList<>();
		// Integer division picks the group, so 503 gives 5 and 741 gives 7; ids outside 2, 3, 5,
		// 6, 7 and 8 leave an empty list.
		switch (weatherData.id / 100) {
		case 2:
			list.add(new ContentsAnim("thunderstorm", FRAMES, 0, FRAME_TIME));
			break;
		case 3:
			list.add(new ContentsAnim("drizzle", FRAMES, 0, FRAME_TIME));
			break;
		case 5:
		case 6:
			String layerName = weatherData.id / 100 == 5 ? "rain" : "snow";
			for (int layer = 0; layer < LAYERS; layer++) {
				// Start frames alternate so neighbouring layers are out of step: with 2 frames and
				// 3 layers they start at 0, 1, 0.
				list.add(new ContentsAnim(layerName, FRAMES, layer % FRAMES, FRAME_TIME));
			}
			break;
		case 7:
			list.add(new ContentsAnim("fog", FRAMES, 0, FRAME_TIME));
			break;
		case 8:
			// Only id 800 is clear sky, and only today's data can turn it into night; forecast
			// days always show clear, and 801 and up show clouds.
			String name = weatherData.id == 800 ? (isNight(weatherData) ? "night" : "clear") : "clouds";
			list.add(new ContentsAnim(name, FRAMES, 0, FRAME_TIME));
			break;
		default:
			break;
		}
		for (ContentsAnim contentsAnim : list) {
			contentsAnim.setShouldUpdate(shouldUpdate);
		}
		// The list is replaced, not cleared, so a caller still holding the old list keeps the old
		// animations.
		drawList = list;
	}

	/**
	 * Only today's conditions carry sunrise and sunset.
	 */
	private static boolean isNight(WeatherData weatherData) {
		long now = System.currentTimeMillis() / 1000;
		return weatherData instanceof WeatherData.WeatherDataToday today && (now < today.sunrise || now > today.sunset);
	}

	public ArrayList<ContentsAnim> getDrawList() {
		return drawList;
	}

	public void setshouldUpdate(boolean shouldUpdate) {
		this.shouldUpdate = shouldUpdate;
		for (ContentsAnim contentsAnim : drawList) {
			contentsAnim.setShouldUpdate(shouldUpdate);
		}
	}
}
