/*
 * Runs the whole chill mode on a drive file built from known bytes. The output must hold exactly
 * the two distinct pictures and the log must contain "Program done!". Every log change must happen
 * on the FX thread, and the start button must get its label back.
 */
package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.startFx;
import static org.example.TestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChillModeTest {

    @Test
    void recoversRepairsAndCleansInOneRun(@TempDir Path dir) throws Exception {
        startFx();
        byte[] first = jpeg(false);
        byte[] second = jpeg(true);
        ByteArrayOutputStream disk = new ByteArrayOutputStream();
        // The drive holds 1000 zero bytes, the flat picture, 500 zeros, the gradient picture, 500
        // zeros, the flat picture again and 1000 zeros. Recovery therefore finds three pictures,
        // one of them a byte-for-byte duplicate.
        for (byte[] part : new byte[][]{new byte[1000], first, new byte[500], second, new byte[500], first, new byte[1000]}) {
            disk.write(part);
        }
        Files.write(dir.resolve("laufwerk"), disk.toByteArray());
        Path output = dir.resolve("ausgabe");

        // Parameter und Oberfläche wie im Reiter "Chill Mode", mit Pfaden im Temp-Ordner
        ChillModeParameters cmp = new ChillModeParameters();
        cmp.setInputPath(dir.resolve("laufwerk").toString());
        cmp.setImagePath(dir.resolve("abbild").toString());
        cmp.setOutputPath(output.toString());
        cmp.setPictures(true);
        cmp.setVideos(false);
        cmp.setDelDefect(true);
        cmp.setRepairDef(true);
        TextArea log = new TextArea();
        // Der Reiter ruft startChillMode auf einem eigenen Thread auf: jede Änderung am Log muss auf dem FX-Thread geschehen
        List<Boolean> onFxThread = new ArrayList<>();
        // Records, for each text change, whether it ran on the FX thread; a change made from the
        // calling thread adds false.
        log.textProperty().addListener((property, before, after) -> onFxThread.add(Platform.isFxApplicationThread()));
        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressAnalyze(new ProgressIndicator(0));
        cmu.setProgressBarDI(new ProgressBar(0));
        cmu.setProgressBarRecoverPic(new ProgressBar(0));
        cmu.setProgressBarRecoverVid(new ProgressBar(0));
        cmu.setProgressBarRemove(new ProgressBar(0));
        cmu.setProgressBarRepair(new ProgressBar(0));
        cmu.setStatusText(log);
        Button startButton = new Button("Work in progress");

        // Called on the test thread, not the FX thread, as the tab's own thread would call it;
        // waitForFx then lets the queued log updates run before the checks.
        new ChillMode().startChillMode(cmp, log, progress -> { }, cmu, startButton);
        waitForFx();

        try (Stream<Path> files = Files.list(output)) {
            // ByteBuffer equality compares content, so the set holds the distinct file contents.
            // Because a set hides a second copy of the flat picture, the file count is checked
            // separately below.
            Set<ByteBuffer> pictures = files.map(ChillModeTest::read).collect(Collectors.toSet());
            assertEquals(Set.of(ByteBuffer.wrap(first), ByteBuffer.wrap(second)), pictures);
        }
        assertEquals(2, output.toFile().list().length);
        assertTrue(log.getText().contains("Program done!"), log.getText());
        // The isEmpty check keeps the test from passing when no log change was recorded at all.
        assertTrue(!onFxThread.isEmpty() && !onFxThread.contains(false), onFxThread.toString());
        assertEquals("Dateien wiederherstellen", startButton.getText());
    }

    private static ByteBuffer read(Path path) {
        try {
            return ByteBuffer.wrap(Files.readAllBytes(path));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
