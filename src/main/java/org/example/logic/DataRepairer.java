package org.example.logic;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TextArea;

// Klasse zur Reparatur von Bilddateien
public class DataRepairer {

    // Liste aller gefundenen Bilddateien im Verzeichnis
    List<File> imageFiles;
    List<File> filesToDelete;

    public DataRepairer(String inputFolderPath, String outputFolderPath) {
    }

    // Einstiegspunkt: Startet den Reparaturprozess für alle Bilder in einem Verzeichnis
    public void startRepair(String inputFolderPath, String outputFolderPath, boolean pictures, boolean videos, TextArea statusText, ChillModeUI cmu) {
        if(pictures) {
            Platform.runLater(() -> statusText.appendText("Bilder reparieren" + "\n"));
            ImageRepair imageRepair = new ImageRepair();
            imageRepair.repairImages(inputFolderPath, outputFolderPath, cmu);
        }
    }
}
