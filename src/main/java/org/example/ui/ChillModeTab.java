/*
 * Builds the simplified recovery tab. It has three path fields filled through folder dialogs,
 * checkboxes for pictures, videos and two picture extras, one progress row per stage, and a log
 * that can be shown or hidden. Checkbox handlers enable or disable the matching progress rows. The
 * expert checkbox does the same for the other tabs of the shared TabPane. The start button runs a
 * background thread that resets the bars, turns the fields into a ChillModeParameters object,
 * hands the widgets to ChillModeUI and calls ChillMode.startChillMode. All widgets are created in
 * createTab, so the toggle methods only work after it has run.
 */
package org.example.ui;

import java.io.File;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.example.logic.ChillMode;
import org.example.logic.ChillModeParameters;
import org.example.logic.ChillModeUI;

public class ChillModeTab {

    private TextField inputFolderPathField;
    private TextField outputFolderPathField;
    private TextField imageFolderPathField;
    /**
     * Static, so every instance shares one log area, and each createTab call replaces it with the
     * newest tab's area.
     */
    private static TextArea logArea;
    private CheckBox expertModeCheckbox;

    private CheckBox viewLogCheckbox;
    /**
     * Progress rows are kept as fields so the toggle methods can reach them: the DRV row follows
     * the video checkbox, the DRP row the picture checkbox, and the repair and remove rows their
     * own checkboxes.
     */
    HBox progressBarDRVBox;
    HBox progressBarDRPBox;
    HBox progressBarRepairBox;
    HBox progressBarRemoveBox;
    HBox progressBarAnalyzeBox;
    /**
     * Holds the repair and remove checkboxes and is kept enabled only while pictures or videos is
     * ticked.
     */
    VBox additionalOptionsBox;

    private CheckBox pictures;
    private CheckBox videos;

    private CheckBox repair;
    private CheckBox remove;

    /**
     * Kept as fields because they are reset and handed to ChillModeUI on every start press.
     */
    ProgressBar progressBarRecoverPic;
    ProgressBar progressBarRecoverVid;

    /**
     * Builds the tab and wires all handlers. tabPane is needed so the expert checkbox can reach
     * the other tabs, and primaryStage owns the folder dialogs and is resized when the log is
     * toggled. The returned tab cannot be closed.
     */
    public Tab createTab(Stage primaryStage, TabPane tabPane) {
        Tab tab = new Tab("Chill Mode");
        BorderPane layout = new BorderPane();

        layout.setPadding(new Insets(20));
        layout.setStyle("-fx-background-color: #f4f4f9;");

        Label instructions = new Label("Es wird ein Speicherabbild erstellt, danach werden die Bilder und Videos wiederhergestellt.");
        instructions.setStyle("-fx-font-size: 14px; -fx-text-fill: #333;");

        expertModeCheckbox = new CheckBox("Expertenmodus");
        expertModeCheckbox.setStyle("-fx-font-weight: bold;");

        HBox expertModeBox = new HBox(expertModeCheckbox);
        expertModeBox.setPadding(new Insets(5));
        expertModeBox.setAlignment(Pos.TOP_RIGHT);

        //Listener für die Checkbox des Expertenmodus
        expertModeCheckbox.setOnAction((ActionEvent event) -> {
            toggleExpertTabs(tabPane);
        });


        HBox topSection = new HBox();
        topSection.setPadding(new Insets(10));
        topSection.setSpacing(10);
        topSection.setAlignment(Pos.CENTER_LEFT);
        topSection.getChildren().addAll(instructions, expertModeBox);
        layout.setTop(topSection);

        VBox middleSection = new VBox(20);
        middleSection.setPadding(new Insets(10));

        inputFolderPathField = new TextField();
        inputFolderPathField.setPromptText("Speicherort der Daten...");
        Button inputFolderButton = new Button("Durchsuchen...");

        //Listener für die Durchsuchen button des Speicherort der Daten
        inputFolderButton.setOnAction((ActionEvent event) -> {
            chooseDirectory(primaryStage, inputFolderPathField);
        });

        HBox inputFolderBox = new HBox(10, new Label("Speicherort der gelöschten Daten:*"), inputFolderPathField, inputFolderButton);
        HBox.setHgrow(inputFolderPathField, Priority.ALWAYS);

        imageFolderPathField = new TextField();
        imageFolderPathField.setPromptText("Speicherort für das Speicherabbild...");
        Button imageFolderButton = new Button("Durchsuchen...");

        //Listener für die Durchsuchen button des Speicherort des Abbildes
        imageFolderButton.setOnAction((ActionEvent event) -> {
            chooseDirectory(primaryStage, imageFolderPathField);
        });

        // The trailing spaces in this label and the output label pad the text so the three path
        // fields start at about the same x position.
        HBox imageFolderBox = new HBox(10, new Label("Speicherort Speicherabbild:            "), imageFolderPathField, imageFolderButton);
        HBox.setHgrow(imageFolderPathField, Priority.ALWAYS);


        outputFolderPathField = new TextField();
        outputFolderPathField.setPromptText("Ausgabeordner der Dateien...");
        Button outputFolderButton = new Button("Durchsuchen...");

        //Listener für die Durchsuchen button des Speicherortes der wiederhergstellten Daten
        outputFolderButton.setOnAction((ActionEvent event) -> {
            chooseDirectory(primaryStage, outputFolderPathField);
        });

        HBox outputFolderBox = new HBox(10, new Label("Ausgabeordner:                             *"), outputFolderPathField, outputFolderButton);
        HBox.setHgrow(outputFolderPathField, Priority.ALWAYS);
        // Checkboxen für Bilder und Videos
        pictures = new CheckBox("Bilder");
        videos = new CheckBox("Videos");

        // Box für Bilder und Videos
        VBox mediaOptionsBox = new VBox(10, pictures, videos);
        mediaOptionsBox.setPadding(new Insets(10));
        mediaOptionsBox.setStyle("-fx-border-color: #ccc; -fx-border-radius: 8; -fx-padding: 10; -fx-background-radius: 8; -fx-background-color: #ffffff;");
        mediaOptionsBox.setMaxWidth(Double.MAX_VALUE);

        //Listener für die Checkbox des Videos
        videos.setOnAction((ActionEvent event) -> {
            toggleVideo(tabPane);
        });

        //Listener für die Checkbox des der Bilder
        pictures.setOnAction((ActionEvent event) -> {
            togglePictures(tabPane);
        });

        // Checkboxen für die Zusatzfunktionen
        repair = new CheckBox("Bilder versuchen zu reparieren");
        remove = new CheckBox("Fehlerhafte und doppelte Bilder entfernen");

        // Box für die besonderen Optionen
        additionalOptionsBox = new VBox(10, repair, remove);
        additionalOptionsBox.setPadding(new Insets(10));
        additionalOptionsBox.setStyle("-fx-border-color: #ccc; -fx-border-radius: 8; -fx-padding: 10; -fx-background-radius: 8; -fx-background-color: #ffffff;");
        additionalOptionsBox.setMaxWidth(Double.MAX_VALUE);

        // Zusatzoptionen erst nach Auswahl von Bildern oder Videos aktiv
        additionalOptionsBox.setDisable(true);

        //Listener für die Checkbox der Bildreparatur
        repair.setOnAction((ActionEvent event) -> {
            toggleRepair();
        });

        //Listener für die Checkbox der Bildbereinigung
        remove.setOnAction((ActionEvent event) -> {
            toggleRemove();
        });

        // Gesamtlayout mit mediaOptionsBox und additionalOptionsBox
        HBox optionsSection = new HBox(20); // Spacing zwischen den Boxen
        optionsSection.getChildren().addAll(mediaOptionsBox, additionalOptionsBox);
        HBox.setHgrow(mediaOptionsBox, Priority.ALWAYS);
        HBox.setHgrow(additionalOptionsBox, Priority.ALWAYS);

        middleSection.getChildren().addAll(inputFolderBox, imageFolderBox, outputFolderBox, optionsSection);

        VBox bottomSection = new VBox(15);
        bottomSection.setPadding(new Insets(10));

        // Fortschrittsbalken
        ProgressBar progressBarDI = new ProgressBar(0);
        progressBarDI.setPrefWidth(400);
        HBox progressBarDIBox = new HBox(10, progressBarDI, new Label("Image erstellen"));

        progressBarRecoverPic = new ProgressBar(0);
        progressBarRecoverPic.setPrefWidth(400);
        progressBarDRPBox = new HBox(10, progressBarRecoverPic, new Label("Bilder widerherstellen"));
        // Every stage row except the image row starts disabled and is enabled only by its
        // checkbox; the image row stays active because the image is always built.
        progressBarDRPBox.setDisable(true);

        progressBarRecoverVid = new ProgressBar(0);
        progressBarRecoverVid.setPrefWidth(400);
        progressBarDRVBox = new HBox(10, progressBarRecoverVid, new Label("Videos widerherstellen"));
        progressBarDRVBox.setDisable(true);

        ProgressBar progressBarRepair = new ProgressBar(0);
        progressBarRepair.setPrefWidth(400);
        progressBarRepairBox = new HBox(10, progressBarRepair, new Label("Bilder Reparieren"));
        progressBarRepairBox.setDisable(true);

        ProgressBar progressBarRemove = new ProgressBar(0);
        progressBarRemove.setPrefWidth(400);
        progressBarRemoveBox = new HBox(10, progressBarRemove, new Label("Bilder bereinigen"));
        progressBarRemoveBox.setDisable(true);

        VBox progressSectionLeft = new VBox(20, progressBarDIBox, progressBarDRPBox, progressBarDRVBox, progressBarRepairBox, progressBarRemoveBox);
        progressSectionLeft.setPadding(new Insets(10));
        progressSectionLeft.setStyle("-fx-border-color: #ccc; -fx-border-radius: 8; -fx-padding: 10; -fx-background-radius: 8; -fx-background-color: #ffffff;");
        progressSectionLeft.setMaxWidth(Double.MAX_VALUE);

        // The analyze indicator is not stored in a field, so after creation it is reached only
        // through the ChillModeUI it is handed to on start.
        ProgressIndicator progressAnalyze = new ProgressIndicator(0);
        progressAnalyze.setPrefSize(50, 200);
        Label analyzeLabel = new Label("Daten analysieren");
        VBox progressSectionRight = new VBox(10, analyzeLabel, progressAnalyze);
        progressSectionRight.setPadding(new Insets(10));
        progressSectionRight.setStyle("-fx-border-color: #ccc; -fx-border-radius: 8; -fx-padding: 10; -fx-background-radius: 8; -fx-background-color: #ffffff;");
        progressSectionRight.setMaxWidth(Double.MAX_VALUE);
        progressSectionRight.setAlignment(Pos.CENTER);

        HBox progressSection = new HBox(20);
        progressSection.getChildren().addAll(progressSectionLeft, progressSectionRight);
        HBox.setHgrow(progressSectionLeft, Priority.ALWAYS);
        HBox.setHgrow(progressSectionRight, Priority.ALWAYS);

        Button startButton = new Button("Dateien wiederherstellen");
        startButton.setStyle("-fx-background-color: #4caf50; -fx-text-fill: white; -fx-font-weight: bold;");
        startButton.setMaxWidth(Double.MAX_VALUE);


        logArea = new TextArea();
        logArea.setEditable(false);
        logArea.setWrapText(true);

        VBox logAreaBox = new VBox(10, new Label("Log:"), logArea);
        // Starts hidden; an invisible node in a VBox still takes its layout space, so the handler
        // below also resizes the window to fit.
        logAreaBox.setVisible(false);
        logAreaBox.setPadding(new Insets(10));
        logAreaBox.setMaxWidth(Double.MAX_VALUE);

        viewLogCheckbox = new CheckBox("Zeige Log Ausgaben an");
        viewLogCheckbox.setStyle("-fx-font-weight: bold;");

        HBox viewLogBox = new HBox(viewLogCheckbox);
        viewLogBox.setPadding(new Insets(5));
        viewLogBox.setAlignment(Pos.TOP_RIGHT);

        //Listener für die Checkbox der Log-Anzeige
        viewLogCheckbox.setOnAction((ActionEvent event) -> {
            logAreaBox.setVisible(viewLogCheckbox.isSelected());

            if (viewLogCheckbox.isSelected()) {
                // Heights are set to fixed values rather than adjusted relative to the current
                // height, so a window the user resized snaps back to one of these two sizes.
                primaryStage.setHeight(910);
            } else {
                primaryStage.setHeight(670);
            }
        });

        // Children order gives the vertical order from top to bottom.
        bottomSection.getChildren().addAll(middleSection, progressSection, startButton, viewLogCheckbox, logAreaBox);

        layout.setCenter(middleSection);
        layout.setBottom(bottomSection);

        // One parameter object and one ChillModeUI serve the whole tab. Every start press reuses
        // them and overwrites all their values before the run begins.
        ChillModeParameters cmp = new ChillModeParameters();
        ChillModeUI cmu = new ChillModeUI();
        startButton.setOnAction((ActionEvent event) -> {
            // The run goes on a new thread so the JavaFX thread keeps drawing. Every widget change
            // inside is wrapped in Platform.runLater, because JavaFX controls may only be changed
            // on the application thread.
            new Thread(() -> {
                // Aufräumen der Progressbars
                Platform.runLater(() -> {
                    progressBarRemove.setProgress(0);
                    progressBarDI.setProgress(0);
                    progressBarRepair.setProgress(0);
                    progressBarRecoverPic.setProgress(0);
                    progressBarRecoverVid.setProgress(0);
                });

                // Pfade als Geräte-Pfade aufbauen, mit Standardwerten bei leerer Eingabe
                String diskPath = "\\\\.\\" + (!inputFolderPathField.getText().isEmpty() ? inputFolderPathField.getText() : "D:\\");

                // Dropping the last character turns the drive form into a Windows device path.
                // With an empty field diskPath is \\.\D:\ and the input path becomes \\.\D:; a
                // picked drive root such as E:\ becomes \\.\E: the same way.
                cmp.setInputPath(diskPath.substring(0, diskPath.length() - 1));
                // The image path gets the same device prefix but keeps its last character, while
                // the output path stays a plain folder path without the prefix.
                cmp.setImagePath("\\\\.\\" + (!imageFolderPathField.getText().isEmpty() ? imageFolderPathField.getText() : "D:\\TestRecover"));
                cmp.setOutputPath(!outputFolderPathField.getText().isEmpty() ? outputFolderPathField.getText() : "D:\\TestRecover");

                //File Input
                if (cmp.getInputPath().isEmpty()) {
                    pushMessage(logArea, "Fehler: Es muss ein Speicherort angegeben werden!");
                    // The alert is created inside runLater because this code runs on the worker
                    // thread; the return after it ends the thread before any option or widget is
                    // handed over.
                    Platform.runLater(() -> {
                        Alert alert = new Alert(Alert.AlertType.INFORMATION);
                        alert.setTitle("Fehler");
                        alert.setHeaderText("Sie müssen den Speicherort wählen wo die wiederherzustellenden Daten sind.");
                        alert.setContentText("Bitte speicherort wählen!");
                        alert.showAndWait();
                    });
                    return;
                }

                //File Output
                if (cmp.getOutputPath().isEmpty()) {
                    // Same pattern as the input check: log, alert on the JavaFX thread, then stop
                    // the worker.
                    pushMessage(logArea, "Fehler: Es muss ein Speicherort angegeben werden!");
                    Platform.runLater(() -> {
                        Alert alert = new Alert(Alert.AlertType.INFORMATION);
                        alert.setTitle("Fehler");
                        alert.setHeaderText("Sie müssen den Speicherort wählen wo die Daten gesdpeichert werden sollen.");
                        alert.setContentText("Bitte speicherort wählen!");
                        alert.showAndWait();
                    });
                    return;
                }

                //Auswahl der wiederherzustellenden Daten
                cmp.setPictures(pictures.isSelected());
                cmp.setVideos(videos.isSelected());
                cmp.setDelDefect(remove.isSelected());
                cmp.setRepairDef(repair.isSelected());

                // UI Elemente ChillModeUI übergeben
                cmu.setProgressAnalyze(progressAnalyze);
                cmu.setProgressBarDI(progressBarDI);
                cmu.setProgressBarRecoverPic(progressBarRecoverPic);
                cmu.setProgressBarRecoverVid(progressBarRecoverVid);
                cmu.setProgressBarRemove(progressBarRemove);
                cmu.setProgressBarRepair(progressBarRepair);
                cmu.setStatusText(logArea);

                ChillMode chillMode = new ChillMode();
                // The button is disabled and relabeled before the run starts so a second press
                // cannot start a parallel run on the same shared parameter objects.
                Platform.runLater(() -> {
                    startButton.setDisable(true);
                    startButton.setText("Work in progress");
                });
                // The callback divides the reported value by 50 to fit the bar's 0 to 1 range: 25
                // shows a half-full bar and 50 a full one. It posts through runLater so the caller
                // does not have to be on the JavaFX thread.
                chillMode.startChillMode(cmp, logArea, progress -> Platform.runLater(() -> progressBarDI.setProgress(progress / 50.0)), cmu, startButton);
            }).start();
        });

        tab.setContent(layout);
        tab.setClosable(false);
        return tab;
    }

    //Öffnet den Dateimanger und lässt verzeichnis auswählen
    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        // showDialog blocks until the dialog closes and returns null on cancel, which leaves the
        // field's earlier text unchanged.
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }

    //De/Aktiviert die Tabs aus dem Expertenmodus
    private void toggleExpertTabs(TabPane tabPane) {
        // Runs only when the checkbox is clicked, so the other tabs keep whatever state they had
        // until the first click.
        boolean isExpert = expertModeCheckbox.isSelected();
        for (Tab tab : tabPane.getTabs()) {
            // Tabs are matched by their title, so this tab is skipped only while its title stays
            // exactly "Chill Mode".
            if (!tab.getText().equals("Chill Mode")) {
                tab.setDisable(!isExpert);
            }
        }
    }

    //De/Aktiviert den Fortschritt für Videos und die Zusatzoptionen
    private void toggleVideo(TabPane tabPane) {
        progressBarDRVBox.setDisable(!videos.isSelected());
        // The option box stays enabled while at least one media box is ticked. Videos on and
        // pictures off gives false, so it is enabled; both off gives true, so it is disabled.
        additionalOptionsBox.setDisable(!videos.isSelected() && !pictures.isSelected());
    }

    //De/Aktiviert den Fortschritt für Bilder und die Zusatzoptionen
    private void togglePictures(TabPane tabPane) {
        progressBarDRPBox.setDisable(!pictures.isSelected());
        // Uses the same rule as toggleVideo, so whichever media checkbox changes last leaves the
        // option box in the right state.
        additionalOptionsBox.setDisable(!videos.isSelected() && !pictures.isSelected());
    }

    //De/Aktiviert die Zusatzoptionen zur Reparatur
    private void toggleRepair() {
        progressBarRepairBox.setDisable(!repair.isSelected());
    }

    //De/Aktiviert die Zusatzoptionen zur Bereinigung
    private void toggleRemove() {
        progressBarRemoveBox.setDisable(!remove.isSelected());
    }

    //push messages in the Log
    private void pushMessage(TextArea status, String msg) {
        // Writes a copy to standard output, then appends on the JavaFX thread with a trailing
        // newline, so it can be called from the worker thread.
        System.out.println(msg);
        Platform.runLater(() -> status.appendText(msg + "\n"));
    }
}
