package org.example.logic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.function.DoubleConsumer;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.ProgressIndicator;

import javax.imageio.ImageIO;

// Hilfsklasse zur Analyse der Bilder und Videos eines Verzeichnisses
public class FileUtils {

    // Intakte Dateien
    private final List<File> imageFiles;
    // Fehlerhafte und doppelte Dateien
    private final List<File> filesToDelete;

    public FileUtils(List<File> imageFiles, List<File> filesToDelete) {
        this.imageFiles = imageFiles;
        this.filesToDelete = filesToDelete;
    }

    // Bilder, die sich nicht lesen lassen oder schon vorhanden sind, kommen in die Liste der zu löschenden Dateien
    public void analyzePictures(File directory, ChillModeUI cmu) throws IOException {
        ProgressIndicator progressAnalyze = cmu.getProgressAnalyze();
        analyze(directory.listFiles(file -> file.isFile() && ImageComparator.isImage(file)), file -> !isDecodable(file), progress -> {
            if (progressAnalyze != null) {
                // The indicator may only be changed on the FX thread, while analyze reports from
                // the thread that called it.
                Platform.runLater(() -> progressAnalyze.setProgress(progress));
            }
        });
    }

    // Leere und doppelte Videos kommen in die Liste der zu löschenden Dateien
    public void analyzeVideos(File directory) throws IOException {
        // Videos are not decoded; only a zero-length file counts as defective.
        analyze(directory.listFiles(file -> file.isFile() && isVideo(file)), file -> file.length() == 0, progress -> { });
    }

    // Teilt die Dateien auf: fehlerhafte und doppelte in filesToDelete, alle anderen in imageFiles
    private void analyze(File[] files, Predicate<File> isDefective, DoubleConsumer progressUpdater) throws IOException {
        // Sorting by path makes the outcome repeatable: the first file in path order keeps its
        // hash, and every later copy with the same bytes goes to filesToDelete.
        Arrays.sort(files);
        Set<String> hashes = new HashSet<>();
        for (int i = 0; i < files.length; i++) {
            // Short-circuit: a defective file is never hashed, so it never claims a hash and
            // cannot make a later intact copy look like a duplicate.
            if (isDefective.test(files[i]) || !hashes.add(hash(files[i]))) {
                filesToDelete.add(files[i]);
            } else {
                imageFiles.add(files[i]);
            }
            // Reports from 1/n up to exactly 1.0 for n files. An empty folder runs no iteration
            // and sends no update.
            progressUpdater.accept((double) (i + 1) / files.length);
        }
    }

    private static boolean isDecodable(File file) {
        try {
            // ImageIO returns null when no reader accepts the file. A truncated file throws
            // instead, and both cases count as not decodable.
            return ImageIO.read(file) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // Endungen der Videos, die DataRecovery schreibt
    private static boolean isVideo(File file) {
        // The whole name must match, after lowercasing: "CLIP.MP4" matches, "clip.mp4.bak" does
        // not.
        return file.getName().toLowerCase().matches(".*\\.(mp4|avi|mov|mpeg)");
    }

    // SHA-256 des Dateiinhalts: gleicher Hash heißt gleiche Bytes; gelesen wird stückweise, auch Videos über 2 GB
    private static String hash(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), digest)) {
                // Reading through the DigestInputStream feeds every byte to the digest, and the
                // bytes themselves are discarded.
                in.transferTo(OutputStream.nullOutputStream());
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
