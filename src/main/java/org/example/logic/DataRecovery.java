/*
 * Recovers JPEG images and video files from a raw disk image by loading the whole file into memory
 * and scanning it for byte signatures. startRecovery reads the file once and hands the same array
 * to up to two pool threads. One thread carves JPEGs between start and end markers; the other
 * carves videos from a header to an estimated end. startRecovery then waits for each result and
 * writes the pieces as numbered files into the output folder. Progress fractions go to the
 * ChillModeUI bars and counts go to the status TextArea, both queued onto the JavaFX thread with
 * Platform.runLater.
 */
package org.example.logic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.control.TextArea;

public class DataRecovery {
    /**
     * Blocks its caller until the selected extractions finish, because Future.get waits. Run on
     * the FX thread, it would hold back every queued UI update until it returns. Any failure while
     * reading, extracting or saving lands in the catch below and is reported in statusText.
     */
    public void startRecovery(String imageFilePath, String outputFolderPath, boolean pictures, boolean videos, TextArea statusText, ChillModeUI cmu) {
        // Verwende einen ExecutorService mit fester Thread-Anzahl
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future<List<byte[]>> imagesFuture = null;
        Future<List<VideoFile>> videosFuture = null;

        try {
            // TextArea and ProgressBar may only be changed on the JavaFX application thread, so
            // all UI writes here are queued with runLater.
            Platform.runLater(() -> statusText.appendText("Wiederherstellung läuft...\n"));
            File outputDir = new File(outputFolderPath);
            if (!outputDir.exists()) {
                // If creating the folder fails, the FileOutputStream in saveImages or saveVideos
                // throws and the catch below reports it.
                outputDir.mkdirs();
            }

            // Both extraction tasks read this one array at the same time, and neither writes to
            // it.
            byte[] data = readFileToByteArray(imageFilePath);

            // Bilder- und Video-Extraktion starten
            if (pictures) {
                // extractJPEGImages already calls this consumer inside runLater, and the consumer
                // queues one more runLater for the picture bar itself.
                imagesFuture = executor.submit(() -> extractJPEGImages(data, statusText, progress -> {
                    Platform.runLater(() -> cmu.getProgressBarRecoverPic().setProgress(progress));
                }));
            }
            if (videos) {
                videosFuture = executor.submit(() -> extractVideos(data, statusText, progress -> {
                    Platform.runLater(() -> cmu.getProgressBarRecoverVid().setProgress(progress));
                }));
            }



            // Ergebnisse abwarten und Dateien speichern
            if (pictures) {
                // An exception thrown inside the task arrives here wrapped in an
                // ExecutionException, so the outer catch reports it and all later saving is
                // skipped.
                List<byte[]> images = imagesFuture.get(); // Warten auf das Ergebnis
                saveImages(images, outputFolderPath);

                while (!imagesFuture.isDone()) {
                    try {
                        wait(1000);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
            if (videos) {
                List<VideoFile> videosData = videosFuture.get(); // Warten auf das Ergebnis
                saveVideos(videosData, outputFolderPath);

                while (!videosFuture.isDone()) {
                    try {
                        wait(1000);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            Platform.runLater(() -> statusText.appendText("Fehler bei der Wiederherstellung: " + e.getMessage() + "\n"));
        } finally {
            // shutdown accepts no new tasks but lets running ones finish without interrupting
            // them.
            executor.shutdown();
        }

        if (pictures && videos) {
            while (imagesFuture != null && videosFuture != null && !imagesFuture.isDone() && !videosFuture.isDone()) {
                try {
                    wait(1000);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        } else if (pictures) {
            while (imagesFuture != null && !imagesFuture.isDone()) {
                try {
                    wait(1000);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        } else if (videos) {
            while (videosFuture != null && !videosFuture.isDone()) {
                try {
                    wait(1000);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    // Liest die Datei in ein Byte-Array
    private static byte[] readFileToByteArray(String filePath) throws IOException {
        File file = new File(filePath);
        // Ein Byte-Array fasst höchstens knapp 2 GB; größere Abbilder ergäben einen OutOfMemoryError
        if (file.length() > Integer.MAX_VALUE - 8) {
            throw new IOException("Das Speicherabbild ist größer als 2 GB: " + filePath);
        }
        // Copies the file in 4096-byte chunks; toByteArray then returns an array holding exactly
        // the bytes read.
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        }
    }

    // Extraktion von JPEG-Bildern
    private static List<byte[]> extractJPEGImages(byte[] data, TextArea statusText, Consumer<Double> progressUpdater) {
        // Carves each JPEG from an FF D8 start marker up to and including the first FF D9 found
        // after it.
        List<byte[]> images = new ArrayList<>();
        byte[] startMarker = {(byte) 0xFF, (byte) 0xD8}; // JPEG-Start
        byte[] endMarker = {(byte) 0xFF, (byte) 0xD9};  // JPEG-Ende
        int startIndex = 0;

        int totalSize = data.length; // Gesamtgröße der Daten
        while (startIndex < totalSize) {
            startIndex = findMarker(data, startMarker, startIndex);
            if (startIndex == -1) break;

            int endIndex = findMarker(data, endMarker, startIndex);
            if (endIndex == -1) break;

            // Includes the two end-marker bytes: a start at 100 with FF D9 at 500 gives endIndex
            // 502 and a 402-byte image.
            endIndex += endMarker.length;
            byte[] imageData = new byte[endIndex - startIndex];
            System.arraycopy(data, startIndex, imageData, 0, imageData.length);
            images.add(imageData);

            // The next search resumes right after this image, so carved images never overlap.
            startIndex = endIndex;

            // Dynamischen Fortschritt aktualisieren
            double progress = (double) startIndex / totalSize;
            Platform.runLater(() -> progressUpdater.accept(progress));
        }

        Platform.runLater(() -> statusText.appendText("Wiederherstellung läuft: " + images.size() + " Bilder gefunden.\n"));
        return images;
    }

    // Finde einen Marker im Byte-Array
    private static int findMarker(byte[] data, byte[] marker, int start) {
        // Linear scan that returns the first index at or after start where the whole marker
        // matches, or -1 if there is none or too little room is left.
        for (int i = start; i <= data.length - marker.length; i++) {
            boolean found = true;
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    found = false;
                    break;
                }
            }
            if (found) return i;
        }
        return -1;
    }

    // Speichere Bilder im angegebenen Ausgabeordner
    private static void saveImages(List<byte[]> images, String outputDirPath) throws IOException {
        for (int i = 0; i < images.size(); i++) {
            // Zero padding gives image_000.jpg, image_001.jpg and so on; from 1000 on the number
            // just grows wider, and a same-named file is overwritten.
            String fileName = String.format("image_%03d.jpg", i);
            File outputFile = new File(outputDirPath, fileName);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(images.get(i));
            }
        }
    }

    public static List<VideoFile> extractVideos(byte[] data, TextArea statusText, Consumer<Double> progressUpdater) {
        // Extrahiere Videos mit der Video-Logik
        List<VideoFile> videos = extractVideoFiles(data, progressUpdater);

        // Anzahl der gefundenen Videos melden
        Platform.runLater(() -> statusText.appendText("Wiederherstellung läuft: " + videos.size() + " Videos gefunden.\n"));
        return videos;
    }

    // Methode zur Extraktion von Videos mit Fortschrittsaktualisierung
    private static List<VideoFile> extractVideoFiles(byte[] data, Consumer<Double> progressUpdater) {
        List<VideoFile> videos = new ArrayList<>();

        // Magic Numbers für die unterstützten Formate
        byte[] mp4Header = {0x00, 0x00, 0x00, 0x18, 0x66, 0x74, 0x79, 0x70}; // MP4
        byte[] aviHeader = {0x52, 0x49, 0x46, 0x46}; // RIFF (AVI)
        byte[] movHeader = {0x6D, 0x6F, 0x6F, 0x76}; // moov (MOV)
        byte[] mpegHeader = {0x00, 0x00, 0x01, (byte) 0xBA}; // MPEG

        int startIndex = 0;
        while (startIndex < data.length) {
            // Earliest position at or after startIndex where any of the four signatures begins.
            int headerIndex = findHeader(data, startIndex, mp4Header, aviHeader, movHeader, mpegHeader);
            if (headerIndex == -1) break;

            // getFileType checks the same four signatures, so a position found here always gets a
            // known type.
            String fileType = getFileType(data, headerIndex);
            // The returned end always lies past headerIndex, so each carved video holds at least
            // one byte.
            int endIndex = estimateVideoEnd(data, headerIndex, fileType);
            byte[] videoData = new byte[endIndex - headerIndex];
            System.arraycopy(data, headerIndex, videoData, 0, videoData.length);
            videos.add(new VideoFile(fileType, videoData));

            // Resuming at the estimated end means the signature that ended this video starts the
            // next one.
            startIndex = endIndex;

            // Fortschritt basierend auf der aktuellen Position berechnen und aktualisieren
            double progress = (double) startIndex / data.length;
            Platform.runLater(() -> progressUpdater.accept(progress));
        }

        return videos;
    }

    // Suche nach Dateiheader
    private static int findHeader(byte[] data, int startIndex, byte[]... headers) {
        // Positions form the outer loop, so the lowest matching index wins, whichever signature
        // matches there.
        for (int i = startIndex; i < data.length; i++) {
            for (byte[] header : headers) {
                if (matchesHeader(data, i, header)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Überprüfe, ob ein bestimmter Header gefunden wurde
    private static boolean matchesHeader(byte[] data, int position, byte[] header) {
        // A header that would run past the end of the data counts as no match, which keeps
        // data[position + i] in bounds.
        if (position + header.length > data.length) return false;
        for (int i = 0; i < header.length; i++) {
            if (data[position + i] != header[i]) {
                return false;
            }
        }
        return true;
    }

    // Bestimme das Videoformat anhand des Headers
    private static String getFileType(byte[] data, int index) {
        if (matchesHeader(data, index, new byte[]{0x00, 0x00, 0x00, 0x18, 0x66, 0x74, 0x79, 0x70})) {
            return "mp4";
        } else if (matchesHeader(data, index, new byte[]{0x52, 0x49, 0x46, 0x46})) {
            return "avi";
        } else if (matchesHeader(data, index, new byte[]{0x6D, 0x6F, 0x6F, 0x76})) {
            return "mov";
        } else if (matchesHeader(data, index, new byte[]{0x00, 0x00, 0x01, (byte) 0xBA})) {
            return "mpeg";
        }
        return "unknown";
    }

    // Schätze das Ende der Videodatei; die moov-Box eines MP4 und die Pack-Header eines MPEG-Stroms gehören zur selben Datei
    private static int estimateVideoEnd(byte[] data, int startIndex, String fileType) {
        // Scanning starts 1024 bytes past the header so the video's own signature cannot end it,
        // and stops 1024 bytes before the data ends; with start 0 and 10,000 bytes it checks
        // positions 1024 to 8975.
        for (int i = startIndex + 1024; i < data.length - 1024; i++) {
            if (matchesHeader(data, i, new byte[]{0x00, 0x00, 0x00, 0x18, 0x66, 0x74, 0x79, 0x70}) ||
                    matchesHeader(data, i, new byte[]{0x52, 0x49, 0x46, 0x46}) ||
                    (!fileType.equals("mp4") && matchesHeader(data, i, new byte[]{0x6D, 0x6F, 0x6F, 0x76})) ||
                    (!fileType.equals("mpeg") && matchesHeader(data, i, new byte[]{0x00, 0x00, 0x01, (byte) 0xBA}))) {
                return i;
            }
        }
        // Fallback when no signature is found: 100 * 1024 * 1024 = 104,857,600 bytes past the
        // start, cut to the data length, so a start of 50 in 3000 bytes gives 3000.
        return Math.min(data.length, startIndex + 100 * 1024 * 1024); // Schätze maximal 100 MB pro Video
    }

    // Speichere die wiederhergestellten Videos
    private static void saveVideos(List<VideoFile> videos, String outputDirPath) throws IOException {
        for (int i = 0; i < videos.size(); i++) {
            VideoFile video = videos.get(i);
            // The extension comes from the detected type, e.g. video_002.mp4.
            String fileName = String.format("video_%03d.%s", i, video.getFileType());
            File outputFile = new File(outputDirPath, fileName);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(video.getData());
            }
        }
    }

    /**
     * Pairs the detected type with its carved bytes; the array is kept as passed, not copied.
     */
    private static class VideoFile {
        private final String fileType;
        private final byte[] data;

        public VideoFile(String fileType, byte[] data) {
            this.fileType = fileType;
            this.data = data;
        }

        public String getFileType() {
            return fileType;
        }

        public byte[] getData() {
            return data;
        }
    }
}
