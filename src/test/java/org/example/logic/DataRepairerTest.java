/*
 * Zeroes the first ten bytes of one JPEG placed next to an intact one. Repair must write a
 * decodable b.jpg to the output folder and leave the source unchanged. The first test calls
 * startRepair directly on the test thread. The second drives the tab through its controls and
 * records the thread of every change to the start button's disable state, which must always be the
 * FX thread.
 */
package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.startFx;
import static org.example.TestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.imageio.ImageIO;

import org.example.ui.DataRepairerTab;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRepairerTest {

    @Test
    void repairsDamagedHeaderIntoOutputFolder(@TempDir Path dir) throws Exception {
        startFx();
        byte[] damaged = damagedPictureBesideIntactOne(dir);
        Path output = dir.resolve("ausgabe");

        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressBarRepair(new ProgressBar(0));
        cmu.setStatusText(new TextArea());
        new DataRepairer(dir.toString(), output.toString()).startRepair(dir.toString(), output.toString(), true, false, new TextArea(), cmu);

        assertNotNull(ImageIO.read(output.resolve("b.jpg").toFile()));
        // The source bytes must stay as written; only the copy in the output folder may differ.
        assertArrayEquals(damaged, Files.readAllBytes(dir.resolve("b.jpg")));
    }

    @Test
    void tabChangesItsControlsOnlyOnFxThread(@TempDir Path dir) throws Exception {
        damagedPictureBesideIntactOne(dir);
        Path output = dir.resolve("ausgabe");
        List<Boolean> onFxThread = new ArrayList<>();
        ProgressBar progressBar = onFx(() -> {
            Node content = new DataRepairerTab().createTab(null).getContent();
            List<TextField> fields = content.lookupAll(".text-field").stream().map(TextField.class::cast).toList();
            // The first two text fields, in lookup order, are the input and output folders.
            fields.get(0).setText(dir.toString());
            fields.get(1).setText(output.toString());
            content.lookupAll(".check-box").stream().map(CheckBox.class::cast)
                    .filter(box -> box.getText().equals("Bilder")).findFirst().orElseThrow().fire();
            Button startButton = content.lookupAll(".button").stream().map(Button.class::cast)
                    .filter(button -> button.getText().equals("Daten reparieren")).findFirst().orElseThrow();
            // Catches every disable change the button goes through while the run starts and ends;
            // a change made from another thread records false.
            startButton.disableProperty().addListener((property, before, after) -> onFxThread.add(Platform.isFxApplicationThread()));
            startButton.fire();
            // lookup returns the first progress bar in the tab; it is handed back so the test
            // thread can poll it.
            return (ProgressBar) content.lookup(".progress-bar");
        });
        // Polls at most 600 times at 100 ms, about 60 seconds, until the bar reaches 1; waitForFx
        // then lets the last queued updates run.
        for (int i = 0; i < 600 && progressBar.getProgress() < 1; i++) {
            Thread.sleep(100);
        }
        waitForFx();

        assertNotNull(ImageIO.read(output.resolve("b.jpg").toFile()));
        assertTrue(!onFxThread.isEmpty() && !onFxThread.contains(false), onFxThread.toString());
    }

    // Ein intaktes Bild a.jpg und ein Bild b.jpg mit zerstörtem Header; gibt die Bytes von b.jpg zurück
    private static byte[] damagedPictureBesideIntactOne(Path dir) throws Exception {
        Files.write(dir.resolve("a.jpg"), jpeg(false));
        byte[] damaged = jpeg(true);
        // Bytes 0 to 9 of the gradient picture become zero, which destroys its header while the
        // rest stays intact.
        Arrays.fill(damaged, 0, 10, (byte) 0);
        Files.write(dir.resolve("b.jpg"), damaged);
        return damaged;
    }
}
