package org.example.logic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

// Klasse zur Reparatur von Bilddateien
public class ImageRepair {

    // Liste aller gefundenen Bilddateien im Verzeichnis
    List<File> imageFiles;
    List<File> filesToRepair;


    /**
     * Failures go to the status text. An invalid directory is reported only on the console.
     */
    public void repairImages(String directoryPath, String outputPath, ChillModeUI cmu) {
        try {
            imageFiles = new ArrayList<>();
            filesToRepair = new ArrayList<>();

            File directory = new File(directoryPath);

            // Überprüfen, ob das angegebene Verzeichnis gültig ist
            if (!directory.exists() || !directory.isDirectory()) {
                System.out.println("Ungültiges Verzeichnis!");
                return;
            }

            // Bilder analysieren und Dateien für die Reparatur identifizieren
            FileUtils fileUtils = new FileUtils(imageFiles, filesToRepair);
            fileUtils.analyzePictures(directory, cmu);

            // Reparierte Kopien kommen in den Ausgabeordner; ohne Ausgabeordner wird im Verzeichnis selbst repariert
            File outputDir = outputPath.isEmpty() ? directory : new File(outputPath);
            outputDir.mkdirs();

            // Fortschrittsbalken aktualisieren
            int totalFiles = filesToRepair.size(); // Anzahl der zu reparierenden Bilder
            for (int i = 0; i < totalFiles; i++) {
                double progress = (double) (i + 1) / totalFiles; // Berechnet Fortschritt als Anteil
                File file = filesToRepair.get(i); // Übernimmt zu reparierende Datei

                // Header einer Kopie der Datei mit einer intakten Referenzdatei reparieren, das Original bleibt erhalten
                File repairedFile = new File(outputDir, file.getName());
                Files.copy(file.toPath(), repairedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The first entry of imageFiles serves as the reference. If that list is empty,
                // the exception ends the loop and is reported.
                repairJPEGHeader(repairedFile, imageFiles.get(0));

                Platform.runLater(() -> cmu.getProgressBarRepair().setProgress(progress));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Platform.runLater(() -> cmu.getStatusText().appendText("Fehler bei der Reparatur: " + e.getMessage() + "\n"));
        }
    }



    // Methode zur Reparatur des JPEG-Headers eines beschädigten Bildes
    public static void repairJPEGHeader(File damagedImage, File intactImage) throws IOException {
        // Lese die Daten des intakten und des beschädigten Bildes
        byte[] intactData = Files.readAllBytes(intactImage.toPath());
        byte[] damagedData = Files.readAllBytes(damagedImage.toPath());

        // Kopiere Header des intakten Bildes in das beschädigte Bild
        if (damagedData.length > 10) {
            System.arraycopy(intactData, 0, damagedData, 0, 10); // Ersetze die ersten Bytes (Header)
        }

        // Schreibe die reparierte Datei zurück
        try (FileOutputStream fos = new FileOutputStream(damagedImage)) {
            fos.write(damagedData);
        }
    }
}
