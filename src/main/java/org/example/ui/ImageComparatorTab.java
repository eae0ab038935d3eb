/*
 * Builds the JavaFX tab that groups images by similarity through ImageComparator. Two folder
 * fields, typed by hand or filled via chooseDirectory, plus sliders for the Hamming-distance
 * threshold and the hash size are read when the start button is clicked. Those values are passed
 * to startGrouping on one ImageComparator instance, created once per createTab call and reused by
 * each click.
 */
package org.example.ui;

import java.io.File;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.example.logic.ImageComparator;

public class ImageComparatorTab {

    private TextField inputFolderPathField;
    private TextField outputFolderPathField;
    private Slider sensitivitySlider;
    private Slider hashSizeSlider;

    public Tab createTab(Stage primaryStage) {
        Tab tab = new Tab("Bildvergleich");
        VBox layout = new VBox(10);

        // Eingabeordner
        Label inputFolderLabel = new Label("Eingabeordner:");
        inputFolderPathField = new TextField();
        Button inputFolderButton = new Button("Durchsuchen...");
        inputFolderButton.setOnAction(event -> chooseDirectory(primaryStage, inputFolderPathField));
        HBox inputFolderBox = new HBox(10, inputFolderLabel, inputFolderPathField, inputFolderButton);
        inputFolderBox.setPadding(new Insets(10));

        // Ausgabeordner
        Label outputFolderLabel = new Label("Ausgabeordner:");
        outputFolderPathField = new TextField();
        Button outputFolderButton = new Button("Durchsuchen...");
        outputFolderButton.setOnAction(event -> chooseDirectory(primaryStage, outputFolderPathField));
        HBox outputFolderBox = new HBox(10, outputFolderLabel, outputFolderPathField, outputFolderButton);
        outputFolderBox.setPadding(new Insets(10));

        // Sensitivität
        Label sensitivityLabel = new Label("Sensitivität (Hamming-Distanz):");
        // Range 1 to 50, starting at 10; the value is passed on as the Hamming-distance threshold
        // after conversion to int.
        sensitivitySlider = new Slider(1, 50, 10); // Standardwert: 10
        sensitivitySlider.setShowTickLabels(true);
        sensitivitySlider.setShowTickMarks(true);

        // Hash-Größe
        Label hashSizeLabel = new Label("Hash-Größe:");
        // Range 8 to 32, starting at 8; snapping is not enabled, so the knob can rest between
        // whole numbers.
        hashSizeSlider = new Slider(8, 32, 8); // Standardwert: 8
        hashSizeSlider.setShowTickLabels(true);
        hashSizeSlider.setShowTickMarks(true);

        ImageComparator imageComparator = new ImageComparator();

        Button  startButton =  new Button("Starten");
        // The casts truncate the double slider values, e.g. 10.8 becomes 10 and 31.9 becomes 31,
        // so a maximum of 50 or 32 is only sent when the knob sits exactly at the end.
        // startGrouping runs on the FX application thread.
        startButton.setOnAction(event -> imageComparator.startGrouping(inputFolderPathField.getText(),
                outputFolderPathField.getText(),
                (int) sensitivitySlider.getValue(),
                (int) hashSizeSlider.getValue()));

        // Füge alles zum Layout hinzu
        layout.getChildren().addAll(inputFolderBox, outputFolderBox, sensitivityLabel, sensitivitySlider,
                hashSizeLabel, hashSizeSlider, startButton);

        // Setze das Layout für den Tab
        tab.setContent(layout);
        tab.setClosable(false);  // Tabs nicht schließbar machen
        return tab;
    }

    /**
     * Opens a folder dialog owned by the stage; on cancel the result is null and the field keeps
     * its text, otherwise it gets the absolute path.
     */
    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }
}
