package org.example.logic;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ImageInterpolation {

    // Interpoliert einen beschädigten Pixelbereich in einem Bild
    // damagedImage: Das Bild, das Pixel enthält, die reparaturbedürftig sind.
    // missingX und missingY: Die Koordinaten des beschädigten Pixels, der interpoliert werden muss.
    public static BufferedImage interpolate(BufferedImage damagedImage, int missingX, int missingY) {
        // Dimensionen des Bildes
        int width = damagedImage.getWidth();
        int height = damagedImage.getHeight();

        // Die vier diagonal benachbarten Pixel
        int[] pixelValues = new int[4];

        // Benachbarte Pixel holen (Top-left, Top-right, Bottom-left, Bottom-right)
        pixelValues[0] = damagedImage.getRGB(missingX - 1, missingY - 1);  // Top-left
        pixelValues[1] = damagedImage.getRGB(missingX + 1, missingY - 1);  // Top-right
        pixelValues[2] = damagedImage.getRGB(missingX - 1, missingY + 1);  // Bottom-left
        pixelValues[3] = damagedImage.getRGB(missingX + 1, missingY + 1);  // Bottom-right

        // Berechnung des Werts: Hier benutze ich einen Durchschnitt (nur beispielhaft)
        // Mehr komplexere Methoden könnten bilineare Interpolation sein.
        Color topLeft = new Color(pixelValues[0]);
        Color topRight = new Color(pixelValues[1]);
        Color bottomLeft = new Color(pixelValues[2]);
        Color bottomRight = new Color(pixelValues[3]);

        // Durchschnittliche Farbe berechnen
        int r = (topLeft.getRed() + topRight.getRed() + bottomLeft.getRed() + bottomRight.getRed()) / 4;
        int g = (topLeft.getGreen() + topRight.getGreen() + bottomLeft.getGreen() + bottomRight.getGreen()) / 4;
        int b = (topLeft.getBlue() + topRight.getBlue() + bottomLeft.getBlue() + bottomRight.getBlue()) / 4;

        // Setzen des interpolierten Wertes im beschädigten Pixel
        damagedImage.setRGB(missingX, missingY, new Color(r, g, b).getRGB());

        return damagedImage; // Rückgabe des korrigierten Bildes
    }
}
