package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRecoveryTest {

    @Test
    void carvesPicturesAndVideosOutOfImage(@TempDir Path dir) throws Exception {
        byte[] first = jpeg(false);
        byte[] second = jpeg(true);
        byte[] avi = Arrays.copyOf("RIFF....AVI LIST".getBytes(StandardCharsets.US_ASCII), 2000);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[] part : new byte[][]{new byte[300], first, new byte[300], second, new byte[300], avi}) {
            image.write(part);
        }
        Files.write(dir.resolve("abbild.img"), image.toByteArray());
        Path output = dir.resolve("ausgabe");

        // Verdrahtet wie der Reiter "Daten widerherstellen": Aufruf auf dem FX-Thread
        TextArea log = new TextArea();
        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressBarRecoverPic(new ProgressBar(0));
        cmu.setProgressBarRecoverVid(new ProgressBar(0));
        onFx(() -> {
            new DataRecovery().startRecovery(dir.resolve("abbild.img").toString(), output.toString(), true, true, log, cmu);
            return null;
        });
        waitForFx();

        assertArrayEquals(first, Files.readAllBytes(output.resolve("image_000.jpg")));
        assertArrayEquals(second, Files.readAllBytes(output.resolve("image_001.jpg")));
        assertArrayEquals(avi, Files.readAllBytes(output.resolve("video_000.avi")));
        assertEquals(3, output.toFile().list().length);
        assertTrue(log.getText().contains("2 Bilder gefunden"), log.getText());
        assertTrue(log.getText().contains("1 Videos gefunden"), log.getText());
    }
}
