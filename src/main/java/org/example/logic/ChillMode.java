package org.example.logic;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;

/**
 * Runs the pipeline in a fixed order: disk image, recovery, repair, cleanup. Each later step works
 * on files the earlier steps produced, and the flags in ChillModeParameters switch steps off.
 */
public class ChillMode {
    public ChillMode() {
    }

    /**
     * Startet den Chill-Modus.
     *
     * @param chillModeParameters Parameter fuer den Chill-Modus
     * @param statusText TextArea, in die Statusnachrichten geschrieben werden sollen
     * @param callback Callback, um den Fortschritt der Ausführung zu melden
     * @param chillModeUI UI für den Chill-Modus
     * @param startButton Button, der zum Starten des Chill-Modus verwendet wird
     */
    public void startChillMode(ChillModeParameters chillModeParameters, TextArea statusText, ProgressCallback callback, ChillModeUI chillModeUI, Button startButton) {

        // All UI updates go through Platform.runLater, so this method can run on a worker thread.
        pushMessage(statusText, "Erstelle Speicherabbild...");

        MemoryImageCreator memoryImageCreator = new MemoryImageCreator(chillModeParameters.getInputPath(), chillModeParameters.getImagePath() + "diskImage.img");
        memoryImageCreator.saveDiskImage(chillModeParameters.getInputPath(), chillModeParameters.getImagePath() + "\\diskImage.img", callback);

        pushMessage(statusText, "Speicherabbild erstellt.");
        callback.updateProgress(100);

        // Recovery reads the disk image written above, so it must come after it. It runs when
        // either pictures or videos is selected.
        if (chillModeParameters.videos || chillModeParameters.pictures) {
            pushMessage(statusText, "Starting Recovery...");

            DataRecovery dataRecovery = new DataRecovery();
            pushMessage(statusText, chillModeParameters.getImagePath());

            dataRecovery.startRecovery(chillModeParameters.getImagePath() + "\\diskImage.img", chillModeParameters.outputPath, chillModeParameters.getPictures(), chillModeParameters.getVideos(), statusText, chillModeUI);
            pushMessage(statusText, "Recovery done.");
        }

        if (chillModeParameters.getRepairDef()) {
            pushMessage(statusText, "Starting repair...");
            DataRepairer dataRepairer = new DataRepairer(chillModeParameters.getInputPath(), chillModeParameters.getOutputPath());

            // Source and target are both the output path, so repair works on the recovered files
            // and must follow recovery.
            dataRepairer.startRepair(chillModeParameters.getOutputPath(), chillModeParameters.getOutputPath(), chillModeParameters.getPictures(), chillModeParameters.getVideos(), statusText, chillModeUI);
            pushMessage(statusText, "Repairing done.");
        }

        if (chillModeParameters.getDelDefect()) {
            pushMessage(statusText, "Starting cleaning...");
            DeleteDoubleAndBuggyData deleteDoubleAndBuggyData = new DeleteDoubleAndBuggyData();

            // Runs last so that it sees the repaired files.
            deleteDoubleAndBuggyData.startDeletion(chillModeParameters.outputPath, statusText, chillModeUI);
            pushMessage(statusText, "Deletion done");
        }

        // Update the UI on the JavaFX Application Thread
        Platform.runLater(() -> {
            startButton.setDisable(false);
            startButton.setText("Dateien wiederherstellen");
        });
        // runLater runs tasks in submission order, so this message appears after the button is
        // enabled again.
        pushMessage(statusText, "Program done!");
    }

    /**
     * Fuegt eine Nachricht in die TextArea ein
     *
     * @param status TextArea, in die die Nachricht eingefuegt werden soll
     * @param msg Nachricht
     */
    private void pushMessage(TextArea status, String msg) {
            System.out.println(msg);
            // Prints to stdout immediately, but the TextArea update is queued, so it shows later,
            // in call order.
            Platform.runLater(() -> status.appendText(msg + "\n"));
    }
}
