/*
 * Copies a random file, used as the source drive, into an image and checks that the bytes are
 * equal and that progress never falls and ends at 50. It also checks that a missing source leaves
 * no image behind. Last, it checks that run, which takes no arguments, copies using the paths
 * given to the constructor.
 */
package org.example.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryImageCreatorTest {

    @TempDir
    Path dir;

    @Test
    void copiesDiskWithRisingProgress() throws Exception {
        byte[] disk = writeDisk();
        String image = dir.resolve("disk_image.img").toString();
        List<Integer> progress = new ArrayList<>();

        new MemoryImageCreator(disk(), image).saveDiskImage(disk(), image, progress::add);

        assertArrayEquals(disk, Files.readAllBytes(Path.of(image)));
        // Equal neighbouring values are allowed; only a drop fails the test.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1), progress.toString());
        }
        assertEquals(50, progress.get(progress.size() - 1));
    }

    @Test
    void missingDiskLeavesNoImage() {
        Path image = dir.resolve("disk_image.img");
        // The drive file is never written in this test, so the source does not exist.
        new MemoryImageCreator(disk(), image.toString()).saveDiskImage(disk(), image.toString(), progress -> { });
        assertFalse(Files.exists(image));
    }

    @Test
    void runCopiesThroughRawDiskReader() throws Exception {
        byte[] disk = writeDisk();
        Path image = dir.resolve("disk_image.img");
        new MemoryImageCreator(disk(), image.toString()).run();
        assertArrayEquals(disk, Files.readAllBytes(image));
    }

    private String disk() {
        return dir.resolve("laufwerk").toString();
    }

    // Ein "Laufwerk" von gut 3 MB mit zufälligem Inhalt
    private byte[] writeDisk() throws Exception {
        // 3 * 1024 * 1024 + 123 = 3,145,851 bytes; seed 7 gives the same content on every run.
        byte[] data = new byte[3 * 1024 * 1024 + 123];
        new Random(7).nextBytes(data);
        Files.write(Path.of(disk()), data);
        return data;
    }
}
