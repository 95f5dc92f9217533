/*
 * Draws one day's weather tile on a square canvas, redrawn on every JavaFX pulse by the animation
 * timers the constructor starts. Each frame clears the canvas, paints the menu image, then
 * overlays each current image from the handler's draw list, scaled to fit and centred. Snow and
 * rain images are fanned sideways and staggered. A translucent box holds the day label, and the
 * minimum, current and maximum temperatures run along the bottom. The drawing state supplies the
 * text, and the handler supplies the images.
 */
package animator.weatheranimator;

import animator.ContentsAnim;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javafx.animation.AnimationTimer;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import util.ImageGrabber;

public class WeatherCanvasView {

	private final Canvas canvas;
	public final AnimationHandler handler;
	private final AnimationTimer timer;
	private WeatherDrawingState ws;

	private GraphicsContext gc;
	private Font fontStyling;

	/**
	 * Left x and text baseline y of the day label; the temperature row is offset from this same
	 * origin.
	 */
	private int[] textPos = { 10, 25 };
	Image menu = ImageGrabber.getImage("/images/menu", "menu", ".png");
	/**
	 * Fits the menu image inside a fixed 128 by 128 box while keeping its aspect ratio; a 256x64
	 * image gives min(0.5, 2) = 0.5 and is drawn 128x32.
	 */
	double scale = Math.min(128/menu.getWidth(),128/menu.getHeight());
	FontFormatLocal font;
	
	/**
	 * Pairs a classpath font path, given without a leading slash, with the point size it is loaded
	 * at; the constructor prepends the slash.
	 */
	public static enum FontFormatLocal {
		Djuwara("font/Djuwara/Djuwara-1jgBe.ttf",12),
		Museno("font/Museno/Museno-3l4yp.ttf",16);
		private String url;
		private int size;
		private FontFormatLocal(String url,int size) {
			this.url = url;
			this.size = size;
		}
		public String getUrl() {
			return url;
		}
		public int getSize() {
			return size;
		}
		
		
	}

	/**
	 * draw returns right after clearing when this is false.
	 */
	private boolean shouldDraw = true;

	public void setX(double x) {
		canvas.setLayoutX(x);
	}

	public void setY(double y) {
		canvas.setLayoutY(y);
	}

	public double getX() {
		return canvas.getLayoutX();
	}

	public double getY() {
		return canvas.getLayoutY();
	}

	// x,y coordinate of canvas, width=height for square sprites
	public WeatherCanvasView(double x, double y, int width, int height, WeatherDrawingState weatherDrawingState)
	{
		font =FontFormatLocal.Museno;
		// try-with-resources closes the stream after loading; an IOException is only printed, and
		// fontStyling is then used unchecked by draw for the label font and box width.
		try (InputStream fontStream = this.getClass().getResourceAsStream("/" + font.getUrl())) {
			fontStyling = Font.loadFont(fontStream, font.getSize());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ws is assigned before the timers start, since draw dereferences it on the first pulse.
		this.ws = weatherDrawingState;
		canvas = new Canvas(width, height);
		canvas.setLayoutX(x);
		canvas.setLayoutY(y);
		handler = new AnimationHandler();
		
		gc = canvas.getGraphicsContext2D();
		timer = new AnimationTimer() {
			@Override
			public void handle(long l) {
				draw();
			}
		};
		timer.start();
		startAnimation();
	}

	/**
	 * Only the handler receives the new state; the label and temperatures keep coming from the ws
	 * passed to the constructor.
	 */
	public void procureAnim_Contents(WeatherDrawingState weatherDrawingState)
	{
		handler.procureAnim_Contents(weatherDrawingState);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	private void startAnimation() {
		new AnimationTimer() {
			@Override
			public void handle(long now) {
				draw();
			}
		}.start();
	}

	/**
	 * Affects only the handler's updating, not whether draw paints.
	 */
	public void setShouldUpdate(boolean shouldUpdate) {
		handler.setshouldUpdate(shouldUpdate);
	}

	public void setVisible(boolean b) {
		canvas.setVisible(b);
	}

	public boolean isVisible() {
		return canvas.isVisible();
	}

	public void draw() {
		// Clearing before the visibility check blanks a hidden tile instead of leaving its last
		// frame on screen.
		gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		if (!canvas.isVisible()||!shouldDraw)
			return;
		// A null day name is shown as the text null so that length() and fillText below do not
		// fail.
		String day = ws.dayString == null?"null": ws.dayString;
		ArrayList<ContentsAnim> frames = handler.getDrawList();
		int i = 0;
		gc.drawImage(menu, 0, 0,menu.getWidth()*scale,menu.getHeight()*scale);
		for (ContentsAnim contentsAnim : frames) {
			Image img = contentsAnim.getCurrentImage();
			if (img == null)
				continue;// goes to next frame
			// scale to fit the canvas
			double scale = Math.min(canvas.getWidth() / img.getWidth(), canvas.getHeight() / img.getHeight());
			double newWidth = img.getWidth() * scale;
			double newHeight = img.getHeight() * scale;
			if (contentsAnim.fileBaseName.startsWith("night")) {
			}
			double drawX, drawY;
			if (contentsAnim.fileBaseName.startsWith("snow")) {
				// The offset i*6 - 3*(n-1) spreads the images symmetrically about centre: with 3
				// frames they are offset -6, 0 and 6, and odd ones drop 3 px. i counts only drawn
				// images, while n counts null ones too.
				double xOffset = (i) * 6 -3*(frames.size()-1);
				double yOffset = ((i) % 2 == 0) ? 0 : 3;
				drawX = (canvas.getWidth() - newWidth) / 2 + xOffset;
				drawY = (canvas.getHeight() - newHeight) / 2 + yOffset;
			} else if (contentsAnim.fileBaseName.startsWith("rain")) {
				double xOffset = (i) * 6 -3*(frames.size()-1);
				double yOffset = ((i) % 2 == 0) ? 0 : 3;
				drawX = (canvas.getWidth() - newWidth) / 2 + xOffset;
				drawY = (canvas.getHeight() - newHeight) / 2 + yOffset;
			} else {
				drawX = (canvas.getWidth() - newWidth) / 2;
				drawY = (canvas.getHeight() - newHeight) / 2;
			}
			gc.drawImage(img, drawX, drawY, newWidth, newHeight);
			
			i++;
		}
		// Draw text over the image
		gc.setFill(new Color(0,0,0,0.5));
		gc.setFont(fontStyling);
		// Width is estimated at half the font size per character: size 16 and a 6-letter day give
		// 48 px. The 12 px tall box ends at the text baseline.
		int boxWidth = (int)(fontStyling.getSize()*day.length()*0.5f);
		gc.fillRoundRect(textPos[0],textPos[1]-12,boxWidth,12,10,10);
		gc.setFill(Color.WHITE);
		gc.fillText("" + day, textPos[0], textPos[1]);
		// The temperatures sit 80% of the canvas height below the label baseline, in thirds
		// across: for 128x128 at x 10, about 52.7 and 95.3, with y = 25 + 102.4.
		gc.fillText("" + ws.weatherData.temp_min, textPos[0], textPos[1]+canvas.getHeight()*0.8);
		gc.fillText("" + ws.weatherData.temp, textPos[0]+canvas.getWidth()/3f, textPos[1]+canvas.getHeight()*0.8);
		gc.fillText("" + ws.weatherData.temp_max, textPos[0]+(canvas.getWidth()/3f)*2f, textPos[1]+canvas.getHeight()*0.8);

	}

	/**
	 * The layout x and y given to the constructor become the canvas position inside this pane.
	 */
	public void start(Pane pane) {
		pane.getChildren().add(canvas);
	}

}
