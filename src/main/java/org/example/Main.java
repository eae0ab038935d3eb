package org.example;

import java.io.FileWriter;
import java.io.IOException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.example.ui.TabsController;

/**
 * The window content comes entirely from TabsController.
 */
public class Main extends Application {

    @Override
    public void start(Stage primaryStage) {
        // Setze das Icon
        primaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/images/icon.png")));

        // Erstelle die Tabs
        TabsController tabsController = new TabsController();
        TabPane tabPane = tabsController.createTabs(primaryStage);

        // Erstelle die Szene
        Scene scene = new Scene(tabPane, 800, 670);

        // Lade das CSS
        scene.getStylesheets().add(getClass().getResource("/styles.css").toExternalForm());

        // Setze den Titel des Fensters
        primaryStage.setTitle("Dateiwiederherstellungstool");

        // Setze die Szene auf die Hauptbühne
        primaryStage.setScene(scene);

        // Zeige die Hauptbühne
        primaryStage.show();
    }

    /**
     * Appends a start line to application.log in the working directory before the UI starts. A
     * failed write is only printed and does not stop the launch.
     */
    public static void main(String[] args) {
        try (FileWriter writer = new FileWriter("application.log", true)) {
            writer.write("Application started\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        launch(args);
    }
}
