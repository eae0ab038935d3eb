/*
 * Builds disk images from known byte runs and checks what DataRecovery carves out of them. It
 * covers pictures and an AVI at exact boundaries, and an MPEG stream and an MP4 that contain
 * markers the carver must not cut at. It also covers an image too large for one byte array, which
 * must be reported in the log. startRecovery is called through onFx as the tab does, and waitForFx
 * lets queued log updates land before the checks.
 */
package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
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
        // Each of the two pictures and the AVI is preceded by 300 zero bytes. The AVI header is
        // padded with zeros to 2000 bytes and ends the image, so its whole padded length is
        // expected back.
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

        // Pictures and videos are numbered separately from 000, in the order they appear in the
        // image.
        assertArrayEquals(first, Files.readAllBytes(output.resolve("image_000.jpg")));
        assertArrayEquals(second, Files.readAllBytes(output.resolve("image_001.jpg")));
        assertArrayEquals(avi, Files.readAllBytes(output.resolve("video_000.avi")));
        assertEquals(3, output.toFile().list().length);
        assertTrue(log.getText().contains("2 Bilder gefunden"), log.getText());
        assertTrue(log.getText().contains("1 Videos gefunden"), log.getText());
    }

    @Test
    void videoIsNotCutAtItsOwnPackHeadersOrMoovBox(@TempDir Path dir) throws Exception {
        // MPEG-Programmstrom aus drei Packs, jeder mit eigenem Pack-Header 00 00 01 BA
        ByteArrayOutputStream mpeg = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            byte[] pack = new byte[2048];
            Arrays.fill(pack, (byte) 0x11);
            // Each 2048-byte pack begins with a pack header and is filled with 0x11, so the stream
            // has headers at offsets 0, 2048 and 4096. The carved file must still span all 6144
            // bytes.
            System.arraycopy(new byte[]{0x00, 0x00, 0x01, (byte) 0xBA}, 0, pack, 0, 4);
            mpeg.write(pack);
        }
        // MP4 mit der moov-Box hinter den Mediendaten
        byte[] mp4 = new byte[4000];
        Arrays.fill(mp4, (byte) 0x22);
        System.arraycopy(new byte[]{0x00, 0x00, 0x00, 0x18, 0x66, 0x74, 0x79, 0x70}, 0, mp4, 0, 8);
        // Puts "moov" at offset 2000 of the 4000-byte MP4, behind the 0x22 filler, so the file
        // must be carved past it to its full length.
        System.arraycopy("moov".getBytes(StandardCharsets.US_ASCII), 0, mp4, 2000, 4);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        image.write(new byte[300]);
        image.write(mpeg.toByteArray());
        image.write(mp4);
        Files.write(dir.resolve("abbild.img"), image.toByteArray());
        Path output = dir.resolve("ausgabe");

        TextArea log = recover(dir.resolve("abbild.img"), output);

        // The MPEG ends exactly where the MP4 begins, so the first video must stop at the next
        // video's start. The video counter runs across formats: 000 for the MPEG, 001 for the MP4.
        assertArrayEquals(mpeg.toByteArray(), Files.readAllBytes(output.resolve("video_000.mpeg")));
        assertArrayEquals(mp4, Files.readAllBytes(output.resolve("video_001.mp4")));
        assertEquals(2, output.toFile().list().length, log.getText());
    }

    @Test
    void reportsImageLargerThanAnArray(@TempDir Path dir) throws Exception {
        // Ein leeres Abbild von 2 GB, das kein Byte-Array fassen kann
        try (RandomAccessFile file = new RandomAccessFile(dir.resolve("abbild.img").toFile(), "rw")) {
            // 1L << 31 is 2,147,483,648 bytes, one more than Integer.MAX_VALUE, so no byte array
            // can hold the image.
            file.setLength(1L << 31);
        }

        TextArea log = recover(dir.resolve("abbild.img"), dir.resolve("ausgabe"));

        assertTrue(log.getText().contains("Fehler bei der Wiederherstellung: Das Speicherabbild ist größer als 2 GB"), log.getText());
    }

    // Wie der Reiter "Daten widerherstellen": Videos, Aufruf auf dem FX-Thread
    private static TextArea recover(Path image, Path output) throws Exception {
        TextArea log = new TextArea();
        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressBarRecoverVid(new ProgressBar(0));
        onFx(() -> {
            // Only the video progress bar is set, matching the first flag false and the second
            // true.
            new DataRecovery().startRecovery(image.toString(), output.toString(), false, true, log, cmu);
            return null;
        });
        waitForFx();
        return log;
    }
}
