/*
 * Builds the JavaFX tab that writes a raw image of a chosen drive to the file disk_image.img via
 * MemoryImageCreator. On a worker thread the chosen path is turned into a Windows device path, and
 * saveDiskImage reports progress through a callback. That callback updates the bar and status
 * field on the FX thread. The start button stays disabled during the run and is re-enabled when
 * progress reaches 50 or after saveDiskImage returns.
 */
package org.example.ui;

import java.io.File;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.example.logic.MemoryImageCreator;

public class MemoryImageTab {

    private TextField inputFolderPathField;

    public Tab createTab(Stage primaryStage) {
        // A relative file name shared by every run, so each run targets the same output file.
        String imagePath = "disk_image.img";
        Tab tab = new Tab("Speicherabbild");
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

        ProgressBar progressBar = new ProgressBar(0);
        VBox root = new VBox(10, progressBar);

        Button startButton = new Button("Speicherabbild erstellen");
        TextField statusText = new TextField();
        statusText.setMinSize(10, 150);
        statusText.setDisable(true);

        layout.getChildren().addAll(instructions,
                inputFolderBox,
                root,
                startButton,
                statusText);

        startButton.setOnAction(event -> {
            startButton.setDisable(true);
            new Thread(() -> {
                // Prefixes the field text with the device prefix, e.g. a chosen drive root E:\
                // becomes \\.\E:\ at this point.
                String diskPath = "\\\\.\\"+inputFolderPathField.getText(); // Windows-Gerätepfad für das Laufwerk
                // Drops the last character, so \\.\E:\ becomes \\.\E:; this relies on the text
                // ending with a trailing separator, as a drive root picked in the chooser does.
                diskPath = diskPath.substring(0, diskPath.length() - 1);
                MemoryImageCreator memoryImageCreator = new MemoryImageCreator(diskPath, imagePath);
                memoryImageCreator.saveDiskImage(diskPath, imagePath, progress -> {
                    Platform.runLater(() -> {
                        // The callback value counts up to 50, so dividing by 50.0 maps it onto the
                        // 0 to 1 range of the ProgressBar, e.g. 25 gives 0.5.
                        progressBar.setProgress(progress / 50.0); // Fortschrittsbalken aktualisieren
                        statusText.setText("Progress" + progress / 50.0);
                        if (progress == 50) {
                            startButton.setDisable(false);
                        }
                    });
                });
                // Auch wenn das Laufwerk nicht gelesen werden konnte und 50 nie gemeldet wurde
                Platform.runLater(() -> startButton.setDisable(false));
            }).start();
        });

        // Setze das Layout für den Tab
        tab.setContent(layout);
        tab.setClosable(false);  // Tabs nicht schließbar machen
        return tab;
    }

    /**
     * Opens a folder dialog owned by the stage; a cancelled dialog returns null and the field
     * stays unchanged, otherwise it gets the absolute path.
     */
    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }


}
