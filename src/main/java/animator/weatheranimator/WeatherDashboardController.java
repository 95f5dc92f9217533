/*
 * Builds one weather tile for today and one per day-of-week state, stacks them under the task bar
 * and switches which are shown. Each visibility change is mirrored into the tile's update flag
 * through setShouldUpdate(isVisible()). The minimize button steps through a four-state cycle of
 * hidden, today only and today plus forecast. Flipping re-stacks the tiles from the bottom up.
 */
package animator.weatheranimator;

import engine.ApplicationContext;

import javafx.application.Application;
import javafx.scene.layout.Pane;

public class WeatherDashboardController {

	public WeatherCanvasView todayAnimationUnit;
	/**
	 * Filled by index from daysOfWeekStates, which must hold at most four entries; the loops that
	 * walk this array directly expect each slot to be filled.
	 */
	public WeatherCanvasView[] forecastAnimations = new WeatherCanvasView[4];
	WeatherDrawingState[] daysOfWeekStates;
	private int sprWidth;
	private int sprHeight;

	public WeatherDashboardController(Application app, ApplicationContext applicationContext, int customTaskBarHeight)
	{
		WeatherDrawingState weatherDrawingState = applicationContext.weatherDrawingState;
		this.daysOfWeekStates = applicationContext.DOWDrawingStates;
		sprWidth = 128;// default size
		sprHeight = 128;// default size

		todayAnimationUnit = new WeatherCanvasView(0, customTaskBarHeight, sprWidth, sprHeight,weatherDrawingState);
		for (int i = 0; i < daysOfWeekStates.length; i++) {
			// Tile i sits one tile height below the previous one: with a 25 px task bar, y = 153,
			// 281, 409, 537.
			forecastAnimations[i] = new WeatherCanvasView(0, customTaskBarHeight + sprHeight * (i + 1), sprWidth,sprHeight, daysOfWeekStates[i]);
		}
	}

	/**
	 * Index 0 is today and index i moves forecast tile i-1. Inverted with four days, totalHeight
	 * is 640, today sits at 512 and the last forecast at 0. Otherwise the tiles sit at ch + i*128:
	 * 25, 153 and so on.
	 */
	public void invertLayout(int ch, boolean invert) {
		int length = 1 + (daysOfWeekStates.length);// +1 for todays date which is always viewable
		int totalHeight = length * sprHeight;
		for (int i = 0; i < length; i++) {
			double calculatedPos = 0;
			if (invert) {
				calculatedPos = totalHeight - sprHeight - (i) * sprHeight;
			} else {
				calculatedPos = ch + ((i)) * sprHeight;
			}
			if (i == 0) {
				todayAnimationUnit.setY(calculatedPos);
			} else {
				forecastAnimations[i-1].setY(calculatedPos);
			}
		}
	}

	public void start(Pane pane) {
		todayAnimationUnit.start(pane);
		for (int i = 0; i < daysOfWeekStates.length; i++) {
			forecastAnimations[i].start(pane);
		}
	}

	/**
	 * Starts at 2 so the first press yields 3, today only. Later presses go 0 hide all, 1 show
	 * today, 2 add the forecast, 3 today only.
	 */
	int minimizeStep = 2;

	public void onMinimizePressed() {

		minimizeStep++;
		// A negative remainder, possible only after int overflow, falls to default and changes
		// nothing.
		switch (minimizeStep % 4)
		{
		case 0:
			// hide all;
			todayAnimationUnit.setVisible(false);
			todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
			for (WeatherCanvasView weatherCanvasView : forecastAnimations) {
				weatherCanvasView.setVisible(false);
				weatherCanvasView.setShouldUpdate(weatherCanvasView.isVisible());
			}
			break;
		case 1:
			// show just current day
			todayAnimationUnit.setVisible(true);
			todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
			break;
		case 2:
			// show all;
			for (WeatherCanvasView weatherCanvasView : forecastAnimations) {
				weatherCanvasView.setVisible(true);
				weatherCanvasView.setShouldUpdate(weatherCanvasView.isVisible());
			}
			break;
		case 3:
			// show just current day
			todayAnimationUnit.setVisible(true);
			todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
			for (WeatherCanvasView weatherCanvasView : forecastAnimations) {
				weatherCanvasView.setVisible(false);
				weatherCanvasView.setShouldUpdate(weatherCanvasView.isVisible());
			}
			break;
		default:
			// do nothing
			break;
		}

	}

	public void onForecastPressed()
	{
		// Today is hidden only after case 0, so one step moves the cycle to 1 and shows today
		// alone.
		if (isMinimized()) {
			onMinimizePressed();
		}
		todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
		for (WeatherCanvasView weatherCanvasView : forecastAnimations) {
			weatherCanvasView.setShouldUpdate(weatherCanvasView.isVisible());
		}
	}

	public boolean isMinimized() {
		return !todayAnimationUnit.isVisible();
	}

	public boolean isExpanded() {
		return todayAnimationUnit.isVisible();
	}

	public boolean isForecastExpanded() {
		// Forecast visibility is judged by the first forecast tile only.
		return forecastAnimations[0].isVisible();
	}

	public void setForecastExpanded(boolean expanded) {
		for (WeatherCanvasView weatherCanvasView : forecastAnimations) {
			weatherCanvasView.setVisible(expanded);
			weatherCanvasView.setShouldUpdate(weatherCanvasView.isVisible());
		}
	}
}
