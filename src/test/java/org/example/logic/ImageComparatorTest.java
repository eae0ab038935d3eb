/*
 * Groups the shared test folder, which holds two distinct pictures among two broken JPEGs and
 * twenty text files. Exactly two groups with one intact picture each are expected, so text files
 * and broken pictures must be left out.
 */
package org.example.logic;

import static org.example.TestSupport.assertTwoGroups;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.picturesAmongOtherFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageComparatorTest {

    @Test
    void groupsOnlyPictures(@TempDir Path dir) throws Exception {
        Path input = picturesAmongOtherFiles(dir);
        Path output = dir.resolve("ausgabe");

        // Wie der Reiter "Bildvergleich" mit den Standardwerten der Schieberegler
        onFx(() -> {
            new ImageComparator().startGrouping(input.toString(), output.toString(), 10, 8);
            return null;
        });

        assertTwoGroups(output);
    }
}
