package org.example.logic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TextArea;

public class DeleteDoubleAndBuggyData {

    // Liste aller gefundenen Bilddateien im Verzeichnis
    List<File> imageFiles;
    List<File> filesToDelete;

    /**
     * The lists are created anew on each call. The same list objects are handed to FileUtils and
     * read afterwards.
     */
    public void startDeletion(String directoryPath, TextArea statusText, ChillModeUI cmu) {
        imageFiles = new ArrayList<>();
        filesToDelete = new ArrayList<>();

        try {
            // Überprüfen, ob das angegebene Verzeichnis existiert und ein Ordner ist.
            File directory = new File(directoryPath);
            if (!directory.exists() || !directory.isDirectory()) {
                Platform.runLater(() -> statusText.setText("Ungültiges Verzeichnis!"));
                System.out.println("Ungültiges Verzeichnis!");
                return;
            }

            // Analysiere Bilder im Verzeichnis und speichere die zu löschenden Dateien
            FileUtils fileUtils = new FileUtils(imageFiles, filesToDelete);
            fileUtils.analyzePictures(directory, cmu);

            // Aktualisiere die ProgressBar während des Löschvorgangs
            int totalFiles = filesToDelete.size(); // Gesamtanzahl der Bilder, die gelöscht werden sollen
            for (int i = 0; i < totalFiles; i++) {
                // Example: with 3 files the bar reads 0.33, 0.67 and 1.0. With zero files the loop
                // is skipped, so nothing is divided by zero.
                double progress = (double) (i + 1) / totalFiles; // Berechnet den Fortschritt als Anteil
                File file = filesToDelete.get(i); // Aktuelle Datei, die verarbeitet wird
                file.delete(); // Löscht die Datei
                Platform.runLater(() -> cmu.getProgressBarRemove().setProgress(progress));
            }

            // Zweiter Analysegang für Videos
            // Liste leeren, um sie für eine neue Analyse wiederzuverwenden
            filesToDelete.clear();
            imageFiles.clear();

            // Erneute Analyse, diesmal für Videos
            FileUtils videoFileUtils = new FileUtils(imageFiles, filesToDelete);
            videoFileUtils.analyzeVideos(directory);

            // Lösche alle bei der Analyse gefundenen Dateien
            for (File file : filesToDelete) {
                if (file.delete()) {
                    System.out.println("Gelöscht: " + file.getName());
                } else {
                    System.out.println("Fehler beim Löschen: " + file.getName()); // Gibt eine Fehlermeldung aus, wenn das Löschen fehlschlägt
                }
            }

            // totalFiles counts only the picture candidates from the first pass, including any
            // whose deletion failed.
            Platform.runLater(() -> statusText.appendText("Bereinigung abgeschlossen! Es wurden " + totalFiles + " Bilder gelöscht \n"));
            System.out.println("Bereinigung abgeschlossen!");
        } catch (Exception e) {
            e.printStackTrace();
            Platform.runLater(() -> statusText.appendText("Fehler bei der Bereinigung: " + e.getMessage() + "\n"));
        }
    }
}
