package animator;

import javafx.scene.image.Image;

import util.ImageGrabber;

/**
 * One looping animation: frames fileBaseName0.png, fileBaseName1.png, ... from /images/anim, each
 * shown for frameTime nanoseconds.
 */
public class ContentsAnim {
	public final String fileBaseName;
	private final Image[] frames;
	private final long frameTime;
	private int currentFrame;
	private long lastFrameChange = System.nanoTime();
	private boolean shouldUpdate = true;

	public ContentsAnim(String fileBaseName, int frameCount, int startFrame, long frameTime) {
		this.fileBaseName = fileBaseName;
		this.frameTime = frameTime;
		this.currentFrame = startFrame;
		frames = new Image[frameCount];
		for (int i = 0; i < frameCount; i++) {
			frames[i] = ImageGrabber.getImage("/images/anim", fileBaseName + i, ".png");
		}
	}

	/**
	 * The frame to show now, moving on to the next one once its time is up. While updates are off
	 * the frame stays as it is.
	 */
	public Image getCurrentImage() {
		long now = System.nanoTime();
		if (shouldUpdate && now - lastFrameChange >= frameTime) {
			currentFrame = (currentFrame + 1) % frames.length;
			lastFrameChange = now;
		}
		return frames[currentFrame];
	}

	public void setShouldUpdate(boolean shouldUpdate) {
		this.shouldUpdate = shouldUpdate;
	}
}
