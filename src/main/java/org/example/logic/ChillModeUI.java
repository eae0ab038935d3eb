package org.example.logic;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;

/**
 * Klasse, die die UI-Komponenten der einzelnen Logik-Komponenten speichert.
 */
public class ChillModeUI {
    /**
     * The fields are package-private, so classes in org.example.logic can read them without the
     * getters.
     */
    ProgressBar progressBarDI;
    ProgressBar progressBarRecoverPic;
    ProgressBar progressBarRecoverVid;
    ProgressBar progressBarRepair;
    ProgressBar progressBarRemove;
    TextArea statusText;
    ProgressIndicator progressAnalyze;

    /**
     * Leaves every component null until the setters are called.
     */
    public ChillModeUI(){

    }
    /**
     * Konstruktor für die Klasse ChillModeUI.
     *
     * @param progressBarDI ProgressBar für das Erstelle des Speicherabbilds
     * @param progressBarRecoverPic ProgressBar für die Wiederherstellung der Bilder
     * @param progressBarRecoverVid ProgressBar für die Wiederherstellung der Videos
     * @param progressBarRepair ProgressBar für die Reparatur der Daten
     * @param progressBarRemove ProgressBar für die Löschung der doppelten und fehlerhaften Daten
     * @param progressAnalyze ProgressIndicator für die Analyse
     * @param statusText TextArea, in die Statusnachrichten geschrieben werden sollen
     */
    public ChillModeUI(ProgressBar progressBarDI, ProgressBar progressBarRecoverPic, ProgressBar progressBarRecoverVid,
                       ProgressBar progressBarRepair, ProgressBar progressBarRemove, ProgressIndicator progressAnalyze,
                       TextArea statusText) {
        this.progressBarDI = progressBarDI;
        this.progressBarRecoverPic = progressBarRecoverPic;
        this.progressBarRecoverVid = progressBarRecoverVid;
        this.progressBarRepair = progressBarRepair;
        this.progressBarRemove = progressBarRemove;
        this.progressAnalyze = progressAnalyze;
        this.statusText = statusText;
    }

    public TextArea getStatusText() {
        return statusText;
    }

    public void setStatusText(TextArea statusText) {
        this.statusText = statusText;
    }

    public void setProgressBarDI(ProgressBar progressBarDI) {
        this.progressBarDI = progressBarDI;
    }

    public void setProgressBarRecoverPic(ProgressBar progressBarRecoverPic) {
        this.progressBarRecoverPic = progressBarRecoverPic;
    }

    public void setProgressBarRecoverVid(ProgressBar progressBarRecoverVid) {
        this.progressBarRecoverVid = progressBarRecoverVid;
    }

    public void setProgressBarRepair(ProgressBar progressBarRepair) {
        this.progressBarRepair = progressBarRepair;
    }

    public void setProgressBarRemove(ProgressBar progressBarRemove) {
        this.progressBarRemove = progressBarRemove;
    }

    public void setProgressAnalyze(ProgressIndicator progressAnalyze) {
        this.progressAnalyze = progressAnalyze;
    }

    /**
     * Returns null if neither the full constructor nor the setter supplied a bar. The same holds
     * for every other getter here.
     */
    public ProgressBar getProgressBarDI() {
        return progressBarDI;
    }

    public ProgressBar getProgressBarRecoverPic() {
        return progressBarRecoverPic;
    }

    public ProgressBar getProgressBarRecoverVid() {
        return progressBarRecoverVid;
    }

    public ProgressBar getProgressBarRepair() {
        return progressBarRepair;
    }

    public ProgressBar getProgressBarRemove() {
        return progressBarRemove;
    }

    public ProgressIndicator getProgressAnalyze() {
        return progressAnalyze;
    }
}
