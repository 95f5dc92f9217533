/*
 * Builds the small transparent start window, with a close button, a launch animation, a city field
 * and a Start button stacked in a centered VBox. Pressing Enter or Start calls submitCity, which
 * rejects blank input and hands the trimmed text to initAnimator. That method disables the inputs,
 * encodes the city and starts the poller with a validity callback. On success the city is
 * committed and the weather window starts; on failure the poller goes back to the previous city
 * and the inputs are re-enabled. The toast popup reports each stage of this to the user.
 */
package mainmenu;

import animator.ContentsAnim;
import animator.mainmenu.AnimationConveyor;
import animator.weatheranimator.WeatherWindowController;

import engine.App;
import engine.ApplicationContext;

import java.util.ArrayList;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Background;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.util.Duration;

import ui.interfacewindow.ClosableFactory;

public class MainMenuController {
    Scene scene;

    private ApplicationContext applicationContext;

    AnimationConveyor conveyor;
    Button confirmButton;
    TextField textBox;
    public MainMenuController(App App, ApplicationContext applicationContext, Stage stage) {
        // start builds and shows the scene before the context field is stored; start itself reads
        // only its arguments.
        this.start(App, stage);
        this.applicationContext = applicationContext;
    }

    private AnimationConveyor initConveyor() {
        ArrayList<ContentsAnim> contents = new ArrayList<ContentsAnim>();

        contents.add(new ContentsAnim("launchimage", 2, 0, 240_000_000));

        return new AnimationConveyor(contents, 0, 0, 64, 64);

    }

    /**
     * Creates our MainMenu
     */
    public void start(App App, Stage primaryStage) {

        // Clicking the button stops the poller and then exits the application.
        var button = ClosableFactory.getFormattedCloseButton(new Runnable[]{new Runnable() {
            @Override
            public void run() {
                App.weatherPoller.stop();
                Platform.exit();
            }
        }}, new int[]{20, 0});

        confirmButton = new Button("Start");

        confirmButton.setOpacity(0.8);
        button.setOpacity(0.8);

        // Use a VBox so nodes stack from top to bottom

        VBox mainVBox = new VBox(0);



        // Center everything; put the close button first so it appears at the top
        mainVBox.setAlignment(Pos.CENTER);
        mainVBox.getChildren().add(button);

        // Transparent background
        mainVBox.setBackground(Background.EMPTY);

        // Launch animation
        conveyor = initConveyor();
        conveyor.addToRoot(mainVBox);

        // Input location; Should have at least one city
        textBox = new TextField();
        textBox.setAlignment(Pos.CENTER);
        textBox.setMaxSize(200, 30);
        textBox.setPromptText("Enter a City");
        textBox.setStyle("-fx-control-inner-background: #00000054; -fx-text-fill: white; -fx-prompt-text-fill: white;");
        textBox.setOpacity(0.8);
        textBox.selectNextWord();
        textBox.setFocusTraversable(true);

        mainVBox.getChildren().addAll(textBox);

        // Enter in the field and the Start button share one path through submitCity.
        textBox.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                submitCity(App, primaryStage, textBox);
            }
        });

        confirmButton.setOnAction(e -> {
            submitCity(App, primaryStage, textBox);
        });

        mainVBox.getChildren().add(confirmButton);

        //Setup for the menu
        scene = new Scene(mainVBox, 300, 200);
        // Together with the transparent stage style set in App, this leaves only the controls
        // visible.
        scene.setFill(Color.TRANSPARENT);


        // Show
        primaryStage.setTitle("8 Bit Weather");
        primaryStage.setScene(scene);
        primaryStage.show();
    }



    private void submitCity(App App, Stage primaryStage, TextField textBox) {
        String text = textBox.getText();
        // A null or all-whitespace entry such as three spaces becomes the empty string and takes
        // the error branch.
        text = (text == null) ? "" : text.trim();
        if (text.isEmpty()) {
            // Show error state
            textBox.setStyle("-fx-control-inner-background: #5a0f0f; -fx-text-fill: white; -fx-prompt-text-fill: white;");
            textBox.requestFocus();
            return;
        }
        // Restores the normal style, so a red error background from an earlier blank submit is
        // cleared.
        textBox.setStyle("-fx-control-inner-background: #00000054; -fx-text-fill: white; -fx-prompt-text-fill: white;");

        this.initAnimator(App, primaryStage, text);
    }

    // Swap to the weather animation window
    public void initAnimator(App App, Stage primaryStage, String cityName) {
        toast(primaryStage, "Gathering Information");
        //need to replace spaces for url query
        String encodedCity = cityName.replaceAll("\\s+", " ").replace(" ", "%20");

        //may need to recover if we exit
        String lastCity = App.applicationContext.city;
        // The inputs stay disabled until the callback finishes, which blocks a second submit while
        // a request is pending.
        confirmButton.setDisable(true);
        textBox.setDisable(true);
        // The callback reports whether the city was accepted; runLater moves the handling onto the
        // JavaFX application thread, where controls may be changed.
        App.weatherPoller.start(encodedCity, valid -> {
            Platform.runLater(() -> {
                if (!valid) {
                    // The context starts with a default city, so the first failure restores that
                    // default rather than cancelling.
                    if (lastCity != null) {
                        App.weatherPoller.start(lastCity, p -> {});
                    } else {
                        App.weatherPoller.cancel();
                    }
                    confirmButton.setDisable(false);
                    textBox.setDisable(false);
                    toast(primaryStage, "❌ Try format: Los Angeles,CA");

                    return;
                }
                // The city is replaced only after the poller accepts it.
                App.applicationContext.city = encodedCity;
                App.weatherWindowController.start();
                toast(primaryStage, "✅Success");

            });

        });

    }

    /**
     * Shows a label in a popup, centered horizontally and placed one custom taskbar height below
     * the top of the stage, then hides it after five seconds.
     */
    public static void toast(Stage stage, String text) {
        Label lbl = new Label(text);
        lbl.setStyle("-fx-background-color: rgba(0,0,0,0.5); -fx-text-fill: white; -fx-padding: 8 14; -fx-font-family: 'Courier New', monospace;");
        lbl.setAlignment(Pos.TOP_CENTER);
        lbl.setMinWidth(Region.USE_PREF_SIZE);

        Popup popup = new Popup();
        popup.getContent().add(lbl);

        // Ensure size is computed so centering works nicely
        lbl.applyCss();
        lbl.autosize();
        double w = lbl.getWidth();

        // Put it inside the main window: stage.getX()/getY() + taskbar height; center horizontally
        popup.show(stage, stage.getX() + (stage.getWidth() - w) / 2, stage.getY() + WeatherWindowController.CustomTaskBar.height);

        PauseTransition delay = new PauseTransition(Duration.seconds(5));
        delay.setOnFinished(ev -> popup.hide());
        delay.play();
    }



}
