/*
 * Clears the canvas on every JavaFX pulse and redraws the current frame of each animation, scaled
 * to the whole canvas. It draws them in list order, so later entries cover earlier ones. The list
 * is read live on every pulse and is not copied.
 */
package animator.mainmenu;

import animator.ContentsAnim;

import java.util.ArrayList;

import javafx.animation.AnimationTimer;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

/**
 * Plays a list of animations, one over the other, on a canvas of its own.
 */
public class AnimationConveyor {
	private final Canvas canvas;

	public AnimationConveyor(ArrayList<ContentsAnim> contents, int x, int y, int width, int height) {
		canvas = new Canvas(width, height);
		canvas.setLayoutX(x);
		canvas.setLayoutY(y);
		GraphicsContext gc = canvas.getGraphicsContext2D();
		new AnimationTimer() {
			@Override
			public void handle(long now) {
				gc.clearRect(0, 0, width, height);
				for (ContentsAnim contentsAnim : contents) {
					Image img = contentsAnim.getCurrentImage();
					// A frame whose image resource was missing is null and is skipped.
					if (img != null) {
						gc.drawImage(img, 0, 0, width, height);
					}
				}
			}
		}.start();
	}

	public void addToRoot(Pane root) {
		root.getChildren().add(canvas);
	}
}
