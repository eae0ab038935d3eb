/*
 * Shows a JavaFX window where the user picks an input and an output folder and sets a distance
 * threshold and a hash edge length, then sorts the input folder's images into numbered subfolders
 * of the output folder. Each readable image is shrunk to a square grayscale grid and turned into a
 * bit string by comparing horizontally neighbouring pixels. Images are then walked in the order
 * the folder listing returns them, and a new group starts whenever an image's hash differs from
 * the previous image's hash by at least the threshold. Groups are therefore runs of consecutive
 * similar images, not clusters. Each group is then copied into its own group_N folder.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class GroupPictures extends Application {

    /**
     * Read by startGrouping only when Starten is pressed, so paths typed or slider values changed
     * later take effect on the next run.
     */
    private TextField inputFolderPathField;
    private TextField outputFolderPathField;
    private Slider sensitivitySlider;
    private Slider hashSizeSlider;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Image Grouper");

        // Layout for input folder path
        Label inputFolderLabel = new Label("Eingabeordner:");
        inputFolderPathField = new TextField();
        Button inputFolderButton = new Button("Durchsuchen...");
        inputFolderButton.setOnAction(event -> chooseDirectory(primaryStage, inputFolderPathField));
        HBox inputFolderBox = new HBox(10, inputFolderLabel, inputFolderPathField, inputFolderButton);
        inputFolderBox.setPadding(new Insets(10));

        // Layout for output folder path
        Label outputFolderLabel = new Label("Ausgabeordner:");
        outputFolderPathField = new TextField();
        Button outputFolderButton = new Button("Durchsuchen...");
        outputFolderButton.setOnAction(event -> chooseDirectory(primaryStage, outputFolderPathField));
        HBox outputFolderBox = new HBox(10, outputFolderLabel, outputFolderPathField, outputFolderButton);
        outputFolderBox.setPadding(new Insets(10));

        // Slider for sensitivity
        Label sensitivityLabel = new Label("Sensitivität (Hamming-Distanz):");
        // Range 1 to 50, starting at 10; the value is the Hamming distance at which a new group
        // begins, so at 10 a distance of 9 still joins the current group while 10 splits it.
        sensitivitySlider = new Slider(1, 50, 10);
        sensitivitySlider.setShowTickLabels(true);
        sensitivitySlider.setShowTickMarks(true);

        // Slider for hash size
        Label hashSizeLabel = new Label("Hash-Größe:");
        // Edge length of the square grid each image is reduced to; a value n yields hashes of
        // n*(n-1) bits, e.g. 8 gives 8 rows of 7 comparisons, 56 bits.
        hashSizeSlider = new Slider(8, 32, 8); // Initial value 8
        hashSizeSlider.setShowTickLabels(true);
        hashSizeSlider.setShowTickMarks(true);

        // Button to start the grouping process
        Button startButton = new Button("Starten");
        startButton.setOnAction(event -> startGrouping());

        // Layout
        VBox layout = new VBox(10, inputFolderBox, outputFolderBox, sensitivityLabel, sensitivitySlider, hashSizeLabel, hashSizeSlider, startButton);
        layout.setPadding(new Insets(15));
        Scene scene = new Scene(layout, 600, 300);
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    private void chooseDirectory(Stage stage, TextField textField) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        // showDialog returns null when the dialog is cancelled, in which case the field keeps its
        // previous text.
        File selectedDirectory = directoryChooser.showDialog(stage);
        if (selectedDirectory != null) {
            textField.setText(selectedDirectory.getAbsolutePath());
        }
    }

    private void startGrouping() {
        String inputFolderPath = inputFolderPathField.getText();
        String outputFolderPath = outputFolderPathField.getText();
        // Slider values are doubles; the cast truncates, so a hash size slid to 12.9 becomes 12.
        int sensitivity = (int) sensitivitySlider.getValue();
        int hashSize = (int) hashSizeSlider.getValue();
        // Only emptiness is checked here; whether the input path is an existing directory is
        // checked in groupImages.
        if (!inputFolderPath.isEmpty() && !outputFolderPath.isEmpty()) {
            // Runs synchronously on the JavaFX Application Thread, so the window stays
            // unresponsive until all hashing and copying is done.
            groupImages(inputFolderPath, outputFolderPath, sensitivity, hashSize);
        } else {
            showAlert("Fehler", "Bitte geben Sie sowohl einen Eingabe- als auch einen Ausgabeordner an.");
        }
    }

    private void showAlert(String title, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setContentText(content);
        // showAndWait blocks until the user closes the dialog.
        alert.showAndWait();
    }


    private void groupImages(String directoryPath, String outputFolder, int similarityThreshold, int imageSize) {
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            showAlert("Fehler", "Der angegebene Eingabeordner ist ungültig.");
            return;
        }

        File outputDir = new File(outputFolder);
        // The output folder is created on demand, including missing parent folders.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        try {
            // Only image files are kept so that hashes and files share the same index
            List<File> imageFiles = new ArrayList<>();
            for (File file : directory.listFiles()) {
                if (file.isFile() && isImage(file)) {
                    imageFiles.add(file);
                }
            }
            List<String> imageHashes = new ArrayList<>();
            List<List<File>> groups = new ArrayList<>();

            // Calculate hashes for each image
            for (File file : new ArrayList<>(imageFiles)) {
                BufferedImage image;
                try {
                    image = ImageIO.read(file);
                } catch (IOException e) {
                    // ImageIO.read also returns null without throwing when no installed reader
                    // accepts the file, so both cases end up in the null check below.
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

            // Group images based on similarity
            List<File> currentGroup = new ArrayList<>();

            // Each image is compared only with its direct predecessor: for hashes A, B, C with
            // distances A-B 3 and B-C 4 and threshold 5, all three share a group even when A and C
            // differ by 7.
            for (int i = 0; i < imageFiles.size(); i++) {
                if (i == 0) {
                    currentGroup.add(imageFiles.get(i));
                } else {
                    String previousHash = imageHashes.get(i - 1);
                    String currentHash = imageHashes.get(i);
                    int distance = calculateHammingDistance(previousHash, currentHash);
                    if (distance < similarityThreshold) {
                        currentGroup.add(imageFiles.get(i));
                    } else {
                        // A copy is stored because currentGroup is cleared and reused for the next
                        // run; the last group below is added without a copy since nothing changes
                        // it afterwards.
                        groups.add(new ArrayList<>(currentGroup));
                        currentGroup.clear();
                        currentGroup.add(imageFiles.get(i));
                    }
                }
            }

            // Add the last group to the list of groups
            if (!currentGroup.isEmpty()) {
                groups.add(currentGroup);
            }

            // Copy similar images to separate folders
            for (int groupId = 0; groupId < groups.size(); groupId++) {
                // Folders are numbered from 1 in run order; folders with the same name from an
                // earlier run are reused.
                File groupDir = new File(outputFolder + File.separator + "group_" + (groupId + 1));
                groupDir.mkdirs();
                for (File file : groups.get(groupId)) {
                    // REPLACE_EXISTING overwrites same-named files from an earlier run; an
                    // IOException here ends the whole run, leaving the files copied so far in
                    // place.
                    Files.copy(file.toPath(), new File(groupDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }

            // Success is only printed to the console; no dialog is shown.
            System.out.println("Bilder erfolgreich gruppiert!");
        } catch (IOException e) {
            e.printStackTrace();
            showAlert("Fehler", "Die Bilder konnten nicht gruppiert werden: " + e.getMessage());
        }
    }

    // Helper method to check if a file is an image
    private boolean isImage(File file) {
        // Matching is by lowercase file name suffix, so PHOTO.JPG qualifies; files with any other
        // extension are never hashed or copied.
        String[] imageExtensions = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".tiff"};
        String fileName = file.getName().toLowerCase();
        for (String ext : imageExtensions) {
            if (fileName.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    // Helper method to calculate image hash
    private String calculateImageHash(BufferedImage image, int imageSize) {
        // Resize the image to reduce dimensions
        image = resizeImage(image, imageSize, imageSize);

        // Convert image to grayscale
        BufferedImage grayImage = convertToGrayscale(image);

        // Generate perceptual hash
        StringBuilder hash = new StringBuilder();
        // For each row, compares each pixel with its right-hand neighbour, writing 1 when
        // brightness increases and 0 when it stays equal or falls; the last column has no
        // neighbour, which is why the inner loop stops one short.
        for (int y = 0; y < grayImage.getHeight(); y++) {
            for (int x = 0; x < grayImage.getWidth() - 1; x++) {
                // getRGB returns packed ARGB; masking with 0xFF keeps the blue byte, which in a
                // grayscale image equals the gray level.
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


    // Helper method to resize an image
    private BufferedImage resizeImage(BufferedImage originalImage, int width, int height) {
        // Width and height are both the hash size, so every image becomes a square grid regardless
        // of its original aspect ratio.
        Image resizedImage = originalImage.getScaledInstance(width, height, Image.SCALE_FAST);
        BufferedImage bufferedResizedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g2d = bufferedResizedImage.createGraphics();
        g2d.drawImage(resizedImage, 0, 0, null);
        g2d.dispose();
        return bufferedResizedImage;
    }

    // Helper method to convert an image to grayscale
    private BufferedImage convertToGrayscale(BufferedImage image) {
        // Drawing into a TYPE_BYTE_GRAY image makes Java2D reduce any colour input to a single
        // gray channel of the same dimensions.
        BufferedImage grayImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics g = grayImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return grayImage;
    }

    // Helper method to calculate Hamming distance between two hashes
    private int calculateHammingDistance(String hash1, String hash2) {
        int distance = 0;
        // Counts positions where the two bit strings differ; both hashes in one run come from the
        // same hash size, so they have equal length.
        for (int i = 0; i < hash1.length(); i++) {
            if (hash1.charAt(i) != hash2.charAt(i)) {
                distance++;
            }
        }
        return distance;
    }

}
