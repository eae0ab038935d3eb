/*
 * Opens the main window on the FX thread and checks its title, icon, stylesheet and tab list. Only
 * the first tab starts enabled, and firing the expert-mode check box must enable every tab. The
 * stage is returned from the FX task so the checks run on the test thread, while the clicks and
 * the closing go back through onFx.
 */
package org.example;

import static org.example.TestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void windowHasTabsAndExpertModeUnlocksThem() throws Exception {
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
        assertEquals("Dateiwiederherstellungstool", stage.getTitle());
        assertFalse(stage.getIcons().get(0).isError());
        assertTrue(stage.getScene().getStylesheets().get(0).endsWith("styles.css"));

        TabPane tabPane = (TabPane) stage.getScene().getRoot();
        assertEquals(List.of("Chill Mode", "Speicherabbild", "Daten widerherstellen", "Daten Reparieren", "Säubern", "Bildvergleich"),
                tabPane.getTabs().stream().map(Tab::getText).toList());
        // Holds one flag per tab, in the order listed above: only "Chill Mode" is usable before
        // expert mode.
        assertEquals(List.of(false, true, true, true, true, true), tabPane.getTabs().stream().map(Tab::isDisable).toList());

        Node content = tabPane.getTabs().get(0).getContent();
        onFx(() -> {
            checkBox(content, "Expertenmodus").fire();
            checkBox(content, "Zeige Log Ausgaben an").fire();
            return null;
        });
        assertTrue(tabPane.getTabs().stream().noneMatch(Tab::isDisable));
        // Checked after both check boxes were fired, so the height is the one the window has with
        // log output switched on.
        assertEquals(910, stage.getHeight());
        onFx(() -> {
            stage.close();
            return null;
        });
    }

    /**
     * Finds a check box by its exact label among the ".check-box" nodes; orElseThrow fails the
     * test if no box has that label.
     */
    private static CheckBox checkBox(Node content, String text) {
        return content.lookupAll(".check-box").stream().map(CheckBox.class::cast)
                .filter(box -> box.getText().equals(text)).findFirst().orElseThrow();
    }
}
