/*
 * Checks that interpolate sets a pixel to the average of its four diagonal neighbours.
 */
package org.example.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageInterpolationTest {

    @Test
    void pixelGetsAverageOfDiagonalNeighbours() {
        BufferedImage image = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, new Color(40, 80, 120).getRGB());
        image.setRGB(2, 0, new Color(0, 0, 0).getRGB());
        image.setRGB(0, 2, new Color(100, 100, 100).getRGB());
        image.setRGB(2, 2, new Color(20, 0, 40).getRGB());
        image.setRGB(1, 0, Color.WHITE.getRGB());
        image.setRGB(1, 1, Color.WHITE.getRGB());

        ImageInterpolation.interpolate(image, 1, 1);

        // The diagonals give red (40+0+100+20)/4 = 40, green (80+0+100+0)/4 = 45 and blue
        // (120+0+100+40)/4 = 65. Neither the white pixel above at (1,0) nor the old white value at
        // (1,1) may count.
        assertEquals(new Color(40, 45, 65).getRGB(), image.getRGB(1, 1));
    }
}
