/*
 * Builds the tab that recovers pictures and videos from an existing image file. The user picks the
 * image file and an output folder and ticks the media types. The start button then passes the
 * paths, the choices, the log area and a ChillModeUI holding the two progress bars to
 * DataRecovery.startRecovery.
 */
package org.example.ui;

import java.io.File;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.example.logic.ChillModeUI;
import org.example.logic.DataRecovery;

public class DataRecoveryTab {

    private TextField inputFolderPathField;
    private TextField outputFolderPathField;
    private Slider sensitivitySlider;
    private Slider hashSizeSlider;
    /**
     * Static, so all instances share one log area, and each createTab call replaces it.
     */
    private static TextArea logArea;

    public Tab createTab(Stage primaryStage) {
        Tab tab = new Tab("Daten widerherstellen");
        VBox layout = new VBox(10);

        // Speicherabbild
        Label inputFolderLabel = new Label("Speicherabbild (img):");
        inputFolderPathField = new TextField();
        Button inputFolderButton = new Button("Durchsuchen...");
        // The source is picked with a file dialog because it is an image file, while the output
        // uses a folder dialog.
        inputFolderButton.setOnAction(event -> chooseFile(primaryStage, inputFolderPathField));
        HBox inputFolderBox = new HBox(10, inputFolderLabel, inputFolderPathField, inputFolderButton);
        inputFolderBox.setPadding(new Insets(10));

        // Ausgabeordner
        Label outputFolderLabel = new Label("Ausgabeordner:");
        outputFolderPathField = new TextField();
        outputFolderPathField.setPadding(new Insets(10));
        Button outputFolderButton = new Button("Durchsuchen...");
        outputFolderButton.setOnAction(event -> chooseDirectory(primaryStage, outputFolderPathField));
        HBox outputFolderBox = new HBox(10, outputFolderLabel, outputFolderPathField, outputFolderButton);
        outputFolderBox.setPadding(new Insets(10));

        // Checkboxen
        CheckBox pictures = new CheckBox("Bilder");
        pictures.setPadding(new Insets(10));
        CheckBox videos = new CheckBox("Videos");
        videos.setPadding(new Insets(10));

        // Slider als Eingabefelder
        Label sensitivityLabel = new Label("Sensitivität (Hamming-Distanz):");
        sensitivitySlider = new Slider(1, 50, 10);
        sensitivitySlider.setShowTickLabels(true);
        sensitivitySlider.setShowTickMarks(true);

        Label hashSizeLabel = new Label("Hash-Größe:");
        hashSizeSlider = new Slider(8, 32, 8);
        hashSizeSlider.setShowTickLabels(true);
        hashSizeSlider.setShowTickMarks(true);

        ProgressBar progressBarPic = new ProgressBar(0);
        VBox progressBarBox = new VBox(10, progressBarPic);

        ProgressBar progressBarVid = new ProgressBar(0);
        VBox progressBarBoxVid = new VBox(10, progressBarVid);

        logArea = new TextArea();
        logArea.setEditable(false);
        logArea.setWrapText(true);

        // One DataRecovery and one ChillModeUI are created per tab and reused by every press of
        // the start button.
        DataRecovery dataRec = new DataRecovery();

        Button startButton = new Button("Starten");
        startButton.setPadding(new Insets(10));
        startButton.setAlignment(Pos.CENTER);

        ChillModeUI cmu = new ChillModeUI();
        // Only the picture and video bars are set on this ChillModeUI; its other setters are not
        // called in this tab.
        cmu.setProgressBarRecoverPic(progressBarPic);
        cmu.setProgressBarRecoverVid(progressBarVid);

        // startRecovery is called directly in the handler, on the JavaFX thread. The text fields
        // and checkboxes are read at click time, and an empty field is passed as an empty string.
        startButton.setOnAction(event -> dataRec.startRecovery(inputFolderPathField.getText(), outputFolderPathField.getText(), pictures.isSelected(), videos.isSelected(), logArea, cmu));


        layout.getChildren().addAll(inputFolderBox, outputFolderBox, pictures, videos, progressBarBox, progressBarBoxVid, startButton, logArea);

        tab.setContent(layout);
        tab.setClosable(false);
        return tab;
    }

    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }

    private void chooseFile(Stage stage, TextField textField) {
        FileChooser fileChooser = new FileChooser();
        // showOpenDialog returns null on cancel, leaving the field unchanged.
        File selectedFile = fileChooser.showOpenDialog(stage);
        if (selectedFile != null) {
            textField.setText(selectedFile.getAbsolutePath());
        }
    }
}
