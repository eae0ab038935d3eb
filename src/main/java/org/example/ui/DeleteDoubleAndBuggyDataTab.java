/*
 * Builds the JavaFX tab that removes duplicate and faulty data from one chosen folder via
 * DeleteDoubleAndBuggyData. The folder path comes from a text field, typed by hand or filled by
 * chooseDirectory. One DeleteDoubleAndBuggyData and one ChillModeUI, holding the removal progress
 * bar, are created per createTab call and reused by every click. Each click passes the current
 * path and the log area to startDeletion.
 */
package org.example.ui;

import java.io.File;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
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
import org.example.logic.DeleteDoubleAndBuggyData;

public class DeleteDoubleAndBuggyDataTab {

    private TextField inputFolderPathField;
    /**
     * Static, so it is shared by all instances of this class and replaced on each createTab call.
     */
    private static TextArea logArea;

    public Tab createTab(Stage primaryStage) {
        Tab tab = new Tab("Säubern");
        VBox layout = new VBox(10);

        // Beschreibung des Tabs
        Label instructions = new Label("Es werden doppelte und Fehlerhafte Daten entfernt");

        // Schritt 1: Eingabe des Eingabeordners
        Label inputFolderLabel = new Label("Speicherort der Daten");
        inputFolderPathField = new TextField();

        Button inputFolderButton = new Button("Durchsuchen...");
        inputFolderButton.setOnAction(event -> chooseDirectory(primaryStage,inputFolderPathField));

        HBox inputFolderBox = new HBox(10, inputFolderLabel, inputFolderPathField, inputFolderButton);
        inputFolderBox.setPadding(new Insets(10));

        ProgressBar progressBarRemove = new ProgressBar(0);
        progressBarRemove.setPrefWidth(400);

        HBox progressBarRemoveBox = new HBox(10, progressBarRemove, new Label("Bilder bereinigen"));

        Button startButton = new Button("Daten säubern");
        logArea = new TextArea();
        logArea.setEditable(false);
        logArea.setWrapText(true);

        // Organisiere das Layout
        layout.getChildren().addAll(instructions,
                inputFolderBox,
                progressBarRemoveBox,
                startButton,
                logArea);

        DeleteDoubleAndBuggyData delDABD = new DeleteDoubleAndBuggyData();
        ChillModeUI cmu  = new ChillModeUI();
        // Only the removal progress bar is set on this ChillModeUI; the log area reaches
        // startDeletion as a separate argument instead.
        cmu.setProgressBarRemove(progressBarRemove);

        // startDeletion is called directly on the JavaFX application thread, and the path is read
        // at click time, so edits made after the tab was built are picked up.
        startButton.setOnAction(event -> delDABD.startDeletion(
                inputFolderPathField.getText(),
                logArea,
                cmu
        ));

        // Setze das Layout für den Tab
        tab.setContent(layout);
        tab.setClosable(false);  // Tabs nicht schließbar machen
        return tab;
    }

    /**
     * Opens a folder dialog owned by the stage; a cancelled dialog returns null and leaves the
     * field unchanged, otherwise it receives the absolute path.
     */
    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }


}
