/*
 * Builds the JavaFX tab that collects a source folder, a target folder and picture/video choices,
 * then runs DataRepairer on a background thread. createTab assembles the controls, and the folder
 * buttons fill the path fields through chooseDirectory. On start, the field and checkbox values
 * are captured on the FX thread and the button is disabled. A new thread then hands the paths,
 * flags, log area and a ChillModeUI holding the progress bar and log area to startRepair. The
 * button is re-enabled through Platform.runLater once startRepair returns.
 */
package org.example.ui;

import java.io.File;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.example.logic.ChillModeUI;
import org.example.logic.DataRepairer;

public class DataRepairerTab {

    private TextField inputFolderPathField;
    private TextField outputFolderPathField;
    /**
     * Static, so all instances of this class share one area, and each createTab call replaces it
     * with a newly built one.
     */
    private static TextArea logArea;

    public Tab createTab(Stage primaryStage) {
        Tab tab = new Tab("Daten Reparieren");
        VBox layout = new VBox(10);

        // Beschreibung des Tabs
        Label instructions = new Label("Es wird ein Speicherabbild von dem angegebenen Ort gemacht");

        // Schritt 1: Eingabe des Eingabeordners
        Label inputFolderLabel = new Label("Speicherort der Daten");
        inputFolderPathField = new TextField();

        Button inputFolderButton = new Button("Durchsuchen...");
        inputFolderButton.setOnAction(event -> chooseDirectory(primaryStage,inputFolderPathField));

        HBox inputFolderBox = new HBox(10, inputFolderLabel, inputFolderPathField, inputFolderButton);
        inputFolderBox.setPadding(new Insets(10));

        // Schritt 2: Eingabe des Ausgabeordners
        Label outputFolderLabel = new Label("Speicherort der Daten");
        outputFolderPathField = new TextField();

        Button outputFolderButton = new Button("Durchsuchen...");
        outputFolderButton.setOnAction(event -> chooseDirectory(primaryStage,outputFolderPathField));

        HBox outputFolderBox = new HBox(10, outputFolderLabel, outputFolderPathField, outputFolderButton);
        outputFolderBox.setPadding(new Insets(10));

        CheckBox pictures = new CheckBox("Bilder");
        pictures.setPadding(new Insets(10));

        CheckBox videos = new CheckBox("Videos");
        videos.setPadding(new Insets(10));

        ProgressBar progressBar = new ProgressBar(0);
        // The progress bar sits in its own VBox, and that box, not the bar itself, is what gets
        // added to the layout.
        VBox root = new VBox(10, progressBar);

        Button startButton = new Button("Daten reparieren");

        TextField statusText = new TextField();
        statusText.setMinSize(10, 150);
        statusText.setDisable(true);
        logArea = new TextArea();
        logArea.setEditable(false);
        logArea.setWrapText(true);
        // Organisiere das Layout
        layout.getChildren().addAll(instructions,
                inputFolderBox,
                outputFolderBox,
                pictures,
                videos,
                logArea,
                root,
                startButton,
                statusText);

        // Each click builds a fresh DataRepairer and ChillModeUI on a new thread; while the button
        // stays disabled until the run ends, further clicks cannot start a parallel run.
        startButton.setOnAction(event -> {
            // Eingaben auf dem FX-Thread lesen, bevor der Hintergrund-Thread startet
            String inputFolderPath = inputFolderPathField.getText();
            String outputFolderPath = outputFolderPathField.getText();
            boolean picturesSelected = pictures.isSelected();
            boolean videosSelected = videos.isSelected();
            startButton.setDisable(true);
            new Thread(() -> {
                DataRepairer dataRepairer = new DataRepairer(
                        inputFolderPath,
                        outputFolderPath
                );
                ChillModeUI cmu  = new ChillModeUI();
                // cmu receives the same progress bar and log area shown in this tab, and the log
                // area is also passed to startRepair directly.
                cmu.setProgressBarRepair(progressBar);
                cmu.setStatusText(logArea);
                dataRepairer.startRepair(inputFolderPath,
                        outputFolderPath,
                        picturesSelected,
                        videosSelected,
                        logArea,
                        cmu
                        );
                // This runs on the worker thread, and JavaFX controls must only be changed on the
                // FX application thread, hence runLater.
                Platform.runLater(() -> startButton.setDisable(false));
            }).start();
        });

        // Setze das Layout für den Tab
        tab.setContent(layout);
        tab.setClosable(false);  // Tabs nicht schließbar machen
        return tab;
    }

    /**
     * Opens a folder dialog owned by the stage; on cancel showDialog returns null and the field
     * keeps its old text, otherwise it receives the absolute path.
     */
    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }

}
