package org.example;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Gemeinsame Hilfen der Tests: JavaFX-Toolkit und Testbilder
public final class TestSupport {

    private static boolean started;

    private TestSupport() {
    }

    // Startet das JavaFX-Toolkit einmal für alle Tests
    public static synchronized void startFx() {
        if (!started) {
            // Platform.startup throws if the toolkit is already running, hence the flag and the
            // synchronized method.
            Platform.startup(() -> { });
            // Without this, closing the last window (as the tests do) would end the toolkit, and
            // later runLater tasks would never run.
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    // Führt die Aktion auf dem FX-Thread aus, wie es ein Klick tut, und wartet auf ihr Ergebnis
    public static <T> T onFx(Callable<T> action) throws Exception {
        startFx();
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        // The timeout turns a hanging action into a TimeoutException. An exception from the action
        // arrives wrapped in an ExecutionException.
        return task.get(60, TimeUnit.SECONDS);
    }

    // Wartet, bis alle vorher eingereihten FX-Aufgaben gelaufen sind
    public static void waitForFx() throws Exception {
        // runLater tasks run in order, so this empty task finishes only after all earlier ones.
        onFx(() -> null);
    }

    // Ein JPEG 32x32: ein Verlauf von links nach rechts oder eine graue Fläche
    public static byte[] jpeg(boolean gradient) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                // x * 8 ranges over 0..248 for x in 0..31, so it stays within one byte.
                int gray = gradient ? x * 8 : 128;
                // The same value in red, green and blue gives gray.
                image.setRGB(x, y, gray << 16 | gray << 8 | gray);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // Zwei sehr verschiedene Bilder zwischen vielen anderen Dateien, damit die Ordnerliste fast sicher
    // eine andere Datei vor ein Bild stellt; in jeder Reihenfolge zwei Gruppen mit je einem Bild.
    // Dazu zwei defekte Bilder: eines ohne Leser (ImageIO liefert null), ein abgeschnittenes JPEG (IIOException)
    public static Path picturesAmongOtherFiles(Path dir) throws IOException {
        Path input = Files.createDirectory(dir.resolve("eingabe"));
        Files.write(input.resolve("flaeche.jpg"), jpeg(false));
        Files.write(input.resolve("verlauf.jpg"), jpeg(true));
        Files.writeString(input.resolve("kaputt.jpg"), "kein Bild");
        // Only the first 200 bytes of a valid JPEG, so reading it fails partway.
        Files.write(input.resolve("abgeschnitten.jpg"), Arrays.copyOf(jpeg(true), 200));
        for (int i = 0; i < 20; i++) {
            Files.writeString(input.resolve("notiz_" + i + ".txt"), "Notiz " + i);
        }
        return input;
    }

    public static void assertTwoGroups(Path output) {
        // If the output folder was never created, listFiles returns null and the stream throws,
        // which also fails the test.
        File[] groups = output.toFile().listFiles();
        assertEquals(Set.of("group_1", "group_2"), Arrays.stream(groups).map(File::getName).collect(Collectors.toSet()));
        // Each group holds exactly one picture. The defective pictures and the notes must appear
        // in neither.
        assertEquals(Set.of(List.of("flaeche.jpg"), List.of("verlauf.jpg")),
                Arrays.stream(groups).map(group -> List.of(group.list())).collect(Collectors.toSet()));
    }
}
