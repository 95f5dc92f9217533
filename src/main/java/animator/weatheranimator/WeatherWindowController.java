/*
 * Sets up a transparent, always-on-top stage that holds the weather dashboard below a picture task
 * bar. The bar carries close, minimize and flip buttons, plus an update button when allowed.
 * Dragging the bar moves the window. Flipping moves the bar between top and bottom, re-stacks the
 * tiles and clamps the stage to the screen. start must run before invertLayout, because start
 * creates taskBar and sets fullHeight. The shutdown listener list is shared by reference with the
 * task bar's close button.
 */
package animator.weatheranimator;

import engine.ApplicationContext;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import util.ImageGrabber;

public class WeatherWindowController {
	WeatherDashboardController weatherDashboardController;
	Pane root;

	public Stage stage;
	int animWidth = 128;
	int animHeight = 128;
	HBox hBox = new HBox();

	/**
	 * Pointer and stage screen positions recorded on mouse press; each drag places the stage at
	 * its start position plus the pointer delta.
	 */
	private double dragStartX, dragStartY, stageStartX, stageStartY;
	boolean isPinned = true;
	private int pinnedY = 35;
	private double screenWidth;
	private double screenHeight;
	private boolean showForcast = (false);
	/**
	 * The task bar keeps this same list, so listeners added later through addShutDownListener
	 * still run on close.
	 */
	private ArrayList<Runnable> shutdownL = new ArrayList<>();
	Image taskbarImg;
	{
		// The instance initializer runs before the constructor body, so the image exists when
		// start builds the CustomTaskBar that reads it.
		taskbarImg = ImageGrabber.getImage("/images/menu", "taskbar", ".png");
	}

	private boolean couldUpdateApp;

	public WeatherWindowController(Application app, ApplicationContext applicationContext, Stage primaryStage,
			boolean couldUpdateApp) {
		this.stage = primaryStage;
		this.couldUpdateApp = couldUpdateApp;
		weatherDashboardController = new WeatherDashboardController(app, applicationContext, CustomTaskBar.height);
		screenWidth = applicationContext.screenWidth;
		screenHeight = applicationContext.screenHeight;
	}

	public void start() {
		Pane root = new Pane();
		root.setBackground(Background.EMPTY);
		taskBar = new CustomTaskBar(root, shutdownL);
		// Five 128 px tiles, today plus four forecast days, plus the 25 px bar give 665.
		fullHeight = animHeight * 5 + CustomTaskBar.height;
		Scene scene = new Scene(root, animWidth, fullHeight);
		scene.setFill(Color.TRANSPARENT);
		weatherDashboardController.start(root);
		installDragBehavior(root);
		stage.setScene(scene);
		stage.setWidth(animWidth);
		stage.setOpacity(1.0);
		stage.setX(screenWidth - animWidth);
		stage.setY(pinnedY - 5);
		// invert starts false, so this call turns it true: the bar moves to y 640, the tiles stack
		// upward, and the stage is then put flush with the screen bottom.
		invertLayout();
		stage.setY(screenHeight - fullHeight);
		stage.setX(screenWidth - 450);
		stage.setAlwaysOnTop(true);
		stage.setScene(scene);
		stage.show();
	}

	int fullHeight;

	boolean invert = false;
	CustomTaskBar taskBar;

	// this when true is not the same position in the ui as when false, as its
	// positioned based what side of the screen it is relative to
	public void invertLayout() {
		invert = !invert;
		int taskbl_posY = (invert ? (fullHeight - CustomTaskBar.height) : 0);
		taskBar.setLayoutY(taskbl_posY);
		// same logic as taskbar
		weatherDashboardController.invertLayout(CustomTaskBar.height, invert);
		// Keeps the window on screen: on a 1080 px screen with the stage at y 500, 500 + 665 >
		// 1080 moves it up to 415, and a negative y becomes 0.
		if (stage.getY() + fullHeight > screenHeight) {
			stage.setY(screenHeight - fullHeight);
		}
		if (stage.getY() < 0) {
			stage.setY(0);
		}
	}

	public boolean isShowForcast() {
		return showForcast;
	}

	private void installButtonStyling(Button b) {
		installButtonStyling(b, "#098bd151", "#7b070776", "#05c33b76"); // normal, hover, pressed

	}

	/**
	 * The three states differ only in background colour. Release and exit both restore the normal
	 * style, so a button released while the pointer is still over it shows normal until the
	 * pointer re-enters.
	 */
	private void installButtonStyling(Button b, String ns, String hs, String ps) {
		String normalStyle = "-fx-background-color: " + ns + ";" + "-fx-text-fill: white;"
				+ "-fx-background-radius: 4;" + "-fx-padding: 0;" + "-fx-font-size: 12px;" + "-fx-alignment: center;";

		String hoverStyle = "-fx-background-color: " + hs + ";" + "-fx-text-fill: white;" + "-fx-background-radius: 4;"
				+ "-fx-padding: 0;" + "-fx-font-size: 12px;" + "-fx-alignment: center;";

		String pressedStyle = "-fx-background-color: " + ps + ";" + "-fx-text-fill: white;"
				+ "-fx-background-radius: 4;" + "-fx-padding: 0;" + "-fx-font-size: 12px;" + "-fx-alignment: center;";

		b.setStyle(normalStyle); // apply initial style

		b.setOnMousePressed(e -> b.setStyle(pressedStyle)); // when mouse down

		b.setOnMouseReleased(e -> b.setStyle(normalStyle)); // when mouse up

		b.setOnMouseEntered(e -> b.setStyle(hoverStyle)); // mouse hover in

		b.setOnMouseExited(e -> b.setStyle(normalStyle)); // mouse hover out
	}

	private void installDragBehavior(Pane root) {
		Runnable stopMovement = () -> {
			double deltaX = stage.getX() - stageStartX;
			double deltaY = stage.getY() - stageStartY;
			stage.setX(stageStartX + deltaX);
			stage.setY(stageStartY + deltaY);
		};
		// Stage position is read on press so the drag handler can move relative to where the
		// window started.
		taskBar.taskbarView.setOnMousePressed(e -> {
			dragStartX = e.getScreenX();
			dragStartY = e.getScreenY();
			stageStartX = stage.getX();
			stageStartY = stage.getY();
		});

		taskBar.taskbarView.setOnMouseDragged(e -> {

			// Screen coordinates are used because the bar moves with the window, so coordinates
			// local to it would shift during the drag.
			double deltaX = e.getScreenX() - dragStartX;
			double deltaY = e.getScreenY() - dragStartY;

			stage.setX(stageStartX + deltaX);
			stage.setY(stageStartY + deltaY);
		});

		taskBar.taskbarView.setOnMouseReleased(e -> {
			stopMovement.run();
		});
	}

	private void verticallyFlipElements() {
	}

	// Expose
	public void show() {
		stage.show();
	}

	public void hide() {
		stage.hide();
	}

	public void setPosition(double x, double y) {
		stage.setX(x);
		stage.setY(y);
	}

	public void addShutDownListener(Runnable run) {
		shutdownL.add(run);
	}

	public Stage getStage() {
		return stage;
	}

	public WeatherDashboardController getWeatherDashboardController() {
		return weatherDashboardController;
	}

	/**
	 * The image is fitted into 16 px with its ratio kept and used as the button's only graphic.
	 */
	private Button getUpdateButton() {
		Image updateImg = ImageGrabber.getImage("/images/menu", "updatebutton", ".png");
		ImageView updateBut = new ImageView(updateImg);
		updateBut.setFitWidth(16f);
		updateBut.setFitHeight(16f);
		updateBut.setPreserveRatio(true);
		Button button = new Button();
		button.setGraphic(updateBut);
		return button;
	}

	public class CustomTaskBar {

		/**
		 * Static so the dashboard and layout code can read the bar height before any bar exists.
		 */
		public static int height = (25);

		private Button closeButton;
		private Button minimizeButton;
		private Button invertButton;
		private Button updateButton;

		ImageView taskbarView;
		Group container;

		CustomTaskBar(Pane root, ArrayList<Runnable> shutDowns) {
			taskbarView = new ImageView(taskbarImg);
			taskbarView.setLayoutX(0);
			taskbarView.setLayoutY(0);
			taskbarView.setFitWidth(animWidth);
			taskbarView.setFitHeight(height);

			// All buttons go into this group, so moving the group through setLayoutY moves the bar
			// and its buttons together.
			container = new Group(taskbarView);
			root.getChildren().add(container);
			initButtons(container, shutDowns);
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return (animWidth);
		}

		public double getLayoutX() {
			return container.getLayoutX();
		}

		public double getLayoutY() {
			return container.getLayoutY();
		}

		public void setLayoutX(double x) {
			container.setLayoutX(x);
		}

		public void setLayoutY(double y) {
			container.setLayoutY(y);
		}

		public void initButtons(Group group, ArrayList<Runnable> shutDowns) {

			minimizeButton = new Button("-");
			closeButton = new Button("x");
			updateButton = getUpdateButton();
			invertButton = new Button("\u21c5");

			// Buttons are 19 px squares with a 3 px top margin; close sits at x 106 and minimize
			// at 86 on a 128 px bar.
			double ch = height - 6;
			for (Button button : new Button[] { minimizeButton, closeButton, updateButton, invertButton }) {
				button.setMinSize(ch, ch);
				button.setPrefSize(ch, ch);
				button.setMaxSize(ch, ch);
			}
			closeButton.setLayoutX((animWidth - 22));
			minimizeButton.setLayoutX((animWidth - 42));
			invertButton.setLayoutX(3);
			updateButton.setLayoutX(23);
			updateButton.setLayoutY(3);
			invertButton.setLayoutY(3);

			closeButton.setLayoutY(3);
			minimizeButton.setLayoutY(3);

			updateButton.setTooltip(new Tooltip("New Update Available"));
			invertButton.setTooltip(new Tooltip("Flip forecast view"));

			installButtonStyling(closeButton);
			installButtonStyling(updateButton);
			installButtonStyling(invertButton);
			installButtonStyling(minimizeButton);
			// need their own functionality
			closeButton.setOnMouseClicked(e -> {
				// The shutdown listeners run after the exit request, inside the same click
				// handler.
				Platform.exit();
				for (Runnable runnable : shutDowns) {
					runnable.run();
				}
			});
			invertButton.setOnMouseClicked(e -> {
				invertLayout();
			});
			minimizeButton.setOnMouseClicked(e -> {
				weatherDashboardController.onMinimizePressed();
			});
			updateButton.setOnMouseClicked(e -> {
				try {
					// Browsing is attempted only where the desktop supports it, and any failure is
					// just printed.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(URI.create("https://widget-updates.example/update.html"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			});
			// keep the window from staying iconified
			stage.iconifiedProperty().addListener((obs, oldVal, isMinimized) -> {
				if (isMinimized) {
					stage.setIconified(false); // immediately restore it
				}
			});
			group.getChildren().add(closeButton);
			group.getChildren().add(minimizeButton);
			group.getChildren().add(invertButton);
			// The update button is always built and styled but is added to the bar only when
			// couldUpdateApp is true.
			if (couldUpdateApp) {
				group.getChildren().add(updateButton);
			}
		}

	}

}
