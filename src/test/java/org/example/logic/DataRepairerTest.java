package org.example.logic;

import static org.example.TestSupport.jpeg;
import static org.example.TestSupport.startFx;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRepairerTest {

    @Test
    void repairsDamagedHeader(@TempDir Path dir) throws Exception {
        startFx();
        Files.write(dir.resolve("a.jpg"), jpeg(false));
        byte[] damaged = jpeg(true);
        Arrays.fill(damaged, 0, 10, (byte) 0);
        File damagedFile = dir.resolve("b.jpg").toFile();
        Files.write(damagedFile.toPath(), damaged);
        assertNull(ImageIO.read(damagedFile));

        ChillModeUI cmu = new ChillModeUI();
        cmu.setProgressBarRepair(new ProgressBar(0));
        new DataRepairer(dir.toString(), dir.toString()).startRepair(dir.toString(), dir.toString(), true, false, new TextArea(), cmu);

        assertNotNull(ImageIO.read(damagedFile));
    }
}
