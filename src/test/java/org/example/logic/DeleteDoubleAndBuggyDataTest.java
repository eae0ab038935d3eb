/*
 * Fills a temporary folder with duplicate, undecodable, empty and oversized files and runs the
 * deletion through onFx, as the "Säubern" tab does. It then checks which files remain and what the
 * log reports. A missing folder must produce only the error message.
 */
package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeleteDoubleAndBuggyDataTest {

    /**
     * JUnit injects a fresh temporary folder for each test method, so the two tests do not see
     * each other's files.
     */
    @TempDir
    Path dir;

    @Test
    void deletesDefectiveAndDoublePicturesAndVideos() throws Exception {
        byte[] picture = jpeg(false);
        Files.write(dir.resolve("a.jpg"), picture);
        Files.write(dir.resolve("b.jpg"), jpeg(true));
        Files.write(dir.resolve("c.jpg"), picture);
        Files.writeString(dir.resolve("kaputt.jpg"), "kein Bild");
        Files.write(dir.resolve("v1.mp4"), new byte[]{1, 2, 3});
        Files.write(dir.resolve("v2.mp4"), new byte[]{1, 2, 3});
        Files.write(dir.resolve("v3.mp4"), new byte[]{1, 2, 3});
        Files.createFile(dir.resolve("leer.mov"));
        // Ein Video von 2 GB, mehr als ein Byte-Array fasst
        try (RandomAccessFile video = new RandomAccessFile(dir.resolve("gross.avi").toFile(), "rw")) {
            // 1L << 31 bytes is more than Integer.MAX_VALUE. This video has no duplicate, so it
            // must be hashed without being read into one array, and it must survive.
            video.setLength(1L << 31);
        }

        TextArea log = startDeletion(dir);

        try (Stream<Path> files = Files.list(dir)) {
            // The survivors are the first file of each identical set in name order: a.jpg over
            // c.jpg, and v1.mp4 over v2.mp4 and v3.mp4. kaputt.jpg and the empty leer.mov are
            // deleted, so the two deleted pictures are c.jpg and kaputt.jpg.
            assertEquals(Set.of("a.jpg", "b.jpg", "v1.mp4", "gross.avi"), files.map(path -> path.getFileName().toString()).collect(Collectors.toSet()));
        }
        assertTrue(log.getText().contains("Es wurden 2 Bilder gelöscht"), log.getText());
    }

    @Test
    void reportsMissingDirectory() throws Exception {
        // Compares the whole log text, so nothing besides the message may be logged.
        assertEquals("Ungültiges Verzeichnis!", startDeletion(dir.resolve("fehlt")).getText());
    }

    // Wie der Reiter "Säubern": Aufruf auf dem FX-Thread mit der ProgressBar im ChillModeUI
    private static TextArea startDeletion(Path directory) throws Exception {
        TextArea log = new TextArea();
        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressBarRemove(new ProgressBar(0));
        onFx(() -> {
            new DeleteDoubleAndBuggyData().startDeletion(directory.toString(), log, cmu);
            return null;
        });
        // Die Meldung kommt über Platform.runLater
        waitForFx();
        return log;
    }
}
