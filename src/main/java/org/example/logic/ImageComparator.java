/*
 * Sorts the images of one folder into runs of look-alike pictures and copies each run into its own
 * group_N subfolder of the output folder. groupImages reads every image and reduces it to a
 * difference-hash string through resizeImage, convertToGrayscale and calculateImageHash. It then
 * walks the files in listing order and starts a new group whenever the Hamming distance to the
 * previous hash reaches the threshold. Errors are shown in a modal JavaFX Alert, so the public
 * entry point has to run on the FX application thread.
 */
package org.example.logic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.Alert;

import javax.imageio.ImageIO;

public class ImageComparator {
    /**
     * sensitivity is the distance at which a new group begins, and hashSize is the side length the
     * images are shrunk to before hashing.
     */
    public void startGrouping(String inputFolderPath, String outputFolderPath, int sensitivity, int hashSize) {
        if (inputFolderPath.isEmpty() || outputFolderPath.isEmpty()) {
            showAlert("Fehler", "Bitte geben Sie sowohl einen Eingabe- als auch einen Ausgabeordner an.");
            return;
        }

        groupImages(inputFolderPath, outputFolderPath, sensitivity, hashSize);
    }

    private void showAlert(String title, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setContentText(content);
        alert.showAndWait();
    }

    private void groupImages(String directoryPath, String outputFolder, int similarityThreshold, int imageSize) {
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory()) {
            File outputDir = new File(outputFolder);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            try {
                // Grouping follows the order listFiles returns, which is not guaranteed to be
                // sorted.
                List<File> imageFiles = new ArrayList<>(Arrays.asList(directory.listFiles(f -> f.isFile() && isImage(f))));
                List<String> imageHashes = new ArrayList<>();
                List<List<File>> groups = new ArrayList<>();

                // Berechne Hashes für alle Bilder
                for (File file : new ArrayList<>(imageFiles)) {
                    if (file.isFile() && isImage(file)) {
                        BufferedImage image;
                        try {
                            image = ImageIO.read(file);
                        } catch (IOException e) {
                            image = null;
                        }
                        // Defekte oder nicht lesbare Bilder werden nicht gruppiert; sie fallen aus beiden Listen heraus
                        if (image == null) {
                            imageFiles.remove(file);
                            continue;
                        }
                        String hash = calculateImageHash(image, imageSize);
                        imageHashes.add(hash);
                    }
                }

                // Gruppiere Bilder basierend auf Hash-Vergleich
                List<File> currentGroup = new ArrayList<>();
                // Each image is compared only with its direct predecessor, so groups chain: with
                // threshold 10 and distances 4 then 12, images one and two share group 1 and image
                // three opens group 2.
                for (int i = 0; i < imageFiles.size(); i++) {
                    if (isImage(imageFiles.get(i))) {
                        if (i == 0) {
                            currentGroup.add(imageFiles.get(i));
                        } else {
                            String previousHash = imageHashes.get(i - 1);
                            String currentHash = imageHashes.get(i);
                            int distance = calculateHammingDistance(previousHash, currentHash);

                            if (distance < similarityThreshold) {
                                currentGroup.add(imageFiles.get(i));
                            } else {
                                // A copy is stored because currentGroup is cleared and reused for
                                // the next run.
                                groups.add(new ArrayList<>(currentGroup));
                                currentGroup.clear();
                                currentGroup.add(imageFiles.get(i));
                            }
                        }
                    }
                }
                // The last run is never closed inside the loop; with no readable images, no group
                // is created at all.
                if (!currentGroup.isEmpty()) {
                    groups.add(currentGroup);
                }

                // Erstelle Gruppenordner und kopiere Bilder
                for (int groupId = 0; groupId < groups.size(); groupId++) {
                    File groupDir = new File(outputFolder + File.separator + "group_" + (groupId + 1));
                    groupDir.mkdirs();

                    for (File file : groups.get(groupId)) {
                        // Files of the same name from an earlier run are overwritten.
                        Files.copy(file.toPath(), new File(groupDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }

                System.out.println("Bilder erfolgreich gruppiert!");
            } catch (IOException e) {
                e.printStackTrace();
                showAlert("Fehler", "Die Bilder konnten nicht gruppiert werden: " + e.getMessage());
            }
        } else {
            showAlert("Fehler", "Der angegebene Eingabeordner ist ungültig.");
        }
    }

    static boolean isImage(File file) {
        String[] imageExtensions = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".tiff"};
        String fileName = file.getName().toLowerCase();
        for (String ext : imageExtensions) {
            if (fileName.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each character compares two horizontally neighbouring gray values and is '1' when the right
     * one is brighter; imageSize 8 gives 8 rows of 7 comparisons, a 56-character hash.
     */
    private String calculateImageHash(BufferedImage image, int imageSize) {
        image = resizeImage(image, imageSize, imageSize);
        BufferedImage grayImage = convertToGrayscale(image);
        StringBuilder hash = new StringBuilder();
        for (int y = 0; y < grayImage.getHeight(); y++) {
            for (int x = 0; x < grayImage.getWidth() - 1; x++) {
                // In a gray image all three channels hold the gray level, so reading only the
                // lowest byte, blue, is enough.
                int pixel1 = grayImage.getRGB(x, y) & 0xFF;
                int pixel2 = grayImage.getRGB(x + 1, y) & 0xFF;
                if (pixel1 < pixel2) {
                    hash.append("1");
                } else {
                    hash.append("0");
                }
            }
        }
        return hash.toString();
    }

    private BufferedImage resizeImage(BufferedImage originalImage, int width, int height) {
        Image resizedImage = originalImage.getScaledInstance(width, height, Image.SCALE_FAST);
        // Drawing into a TYPE_BYTE_GRAY image already turns the scaled picture gray.
        BufferedImage bufferedResizedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g2d = bufferedResizedImage.createGraphics();
        g2d.drawImage(resizedImage, 0, 0, null);
        g2d.dispose();
        return bufferedResizedImage;
    }

    private BufferedImage convertToGrayscale(BufferedImage image) {
        BufferedImage grayImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics g = grayImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return grayImage;
    }

    /**
     * Counts differing positions; both hashes come from the same imageSize, so their lengths
     * match.
     */
    private int calculateHammingDistance(String hash1, String hash2) {
        int distance = 0;
        for (int i = 0; i < hash1.length(); i++) {
            if (hash1.charAt(i) != hash2.charAt(i)) {
                distance++;
            }
        }
        return distance;
    }
}
