/*
 * Drives the GroupPictures window from start to finish. It builds the stage on the FX thread and
 * types the input and output folders into the first two text fields, in lookup order. It then
 * fires the "Starten" button and checks that the output folder holds exactly two groups with one
 * picture each.
 */
import static org.example.TestSupport.assertTwoGroups;
import static org.example.TestSupport.onFx;
import static org.example.TestSupport.picturesAmongOtherFiles;

import java.nio.file.Path;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupPicturesTest {

    @Test
    void startButtonGroupsFolder(@TempDir Path dir) throws Exception {
        Path input = picturesAmongOtherFiles(dir);
        Path output = dir.resolve("ausgabe");

        onFx(() -> {
            Stage stage = new Stage();
            new GroupPictures().start(stage);
            Parent root = stage.getScene().getRoot();
            List<TextField> fields = root.lookupAll(".text-field").stream().map(TextField.class::cast).toList();
            fields.get(0).setText(input.toString());
            fields.get(1).setText(output.toString());
            root.lookupAll(".button").stream().map(Button.class::cast)
                    .filter(button -> button.getText().equals("Starten")).findFirst().orElseThrow().fire();
            stage.close();
            return null;
        });

        // No wait follows the FX task, so the test relies on the groups already being on disk when
        // fire returns.
        assertTwoGroups(output);
    }
}
