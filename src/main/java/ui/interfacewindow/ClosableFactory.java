/*
 * Makes an "x" button whose background color changes on hover, press, release and exit through
 * full inline styles. A mouse click runs every Runnable in the given array, in order.
 */
package ui.interfacewindow;

import javafx.scene.control.Button;

/**
 * Close Button Generator
 */
public class ClosableFactory {
    /**
     * offset needs at least two entries, for x and y; an empty runner array gives a button that
     * does nothing when clicked.
     */
    public static Button getFormattedCloseButton(Runnable[] runner, int[] offset) {
        var button = new Button("x");
        button.setLayoutX(offset[0]);
        button.setLayoutY(offset[1]);


        // Each color ends with a semicolon, so concatenating it with the next property forms valid
        // CSS.
        String CLOSE_BTN_BASE =  "#08537654;";
        String CLOSE_BTN_HOVER = "#7b070776;";
        String CLOSE_BTN_PRESS = "#05c33b76;";

        button.setOnMousePressed(e -> button.setStyle(
                "-fx-background-color: " + CLOSE_BTN_PRESS + "-fx-text-fill: white;" +
                        "-fx-background-radius: 4;" +
                        "-fx-padding: 4 8;"));
        // Release restores the base color even while the pointer is still over the button; the
        // hover color returns only on the next enter.
        button.setOnMouseReleased(e -> button.setStyle(
                "-fx-background-color: " + CLOSE_BTN_BASE + "-fx-text-fill: white;" +
                        "-fx-background-radius: 4;" +
                        "-fx-padding: 4 8;"));
        button.setOnMouseEntered(e -> button.setStyle(
                "-fx-background-color: " + CLOSE_BTN_HOVER + "-fx-text-fill: white;" +
                        "-fx-background-radius: 4;" +
                        "-fx-padding: 4 8;"));
        button.setOnMouseExited(e -> button.setStyle(
                "-fx-background-color: " + CLOSE_BTN_BASE + "-fx-text-fill: white;" +
                        "-fx-background-radius: 4;" +
                        "-fx-padding: 4 8;"));
        button.setStyle(
                "-fx-background-color: " + CLOSE_BTN_BASE + "-fx-text-fill: white;" +
                        "-fx-background-radius: 4;" +
                        "-fx-padding: 4 8;"
        );

        // This is a mouse-click handler rather than an action handler, so activating the button
        // from the keyboard does not run the runnables.
        button.setOnMouseClicked(e -> {
            for (Runnable r : runner) {
                r.run();
            }
        });


        return button;
    }

}
