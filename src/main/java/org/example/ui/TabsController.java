/*
 * Creates the main TabPane: the ChillModeTab, which also receives the pane itself, followed by
 * five tool tabs in a fixed order. Once all are added, each tab whose title is not exactly "Chill
 * Mode" is disabled, so at startup only such a tab can be selected.
 */
package org.example.ui;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

public class TabsController {

    private CheckBox expertModeCheckbox;

    public TabPane createTabs(Stage primaryStage) {
        TabPane tabPane = new TabPane();

        // Hauptreiter
        Tab chillMode = new ChillModeTab().createTab(primaryStage, tabPane);
        tabPane.getTabs().add(chillMode);

        // Unterreiter
        Tab memoryImageTab = new MemoryImageTab().createTab(primaryStage);
        tabPane.getTabs().add(memoryImageTab);

        Tab dataRecoveryTab = new DataRecoveryTab().createTab(primaryStage);
        tabPane.getTabs().add(dataRecoveryTab);

        Tab dataRepairerTab = new DataRepairerTab().createTab(primaryStage);
        tabPane.getTabs().add(dataRepairerTab);

        Tab deleteDABDTab = new DeleteDoubleAndBuggyDataTab().createTab(primaryStage);
        tabPane.getTabs().add(deleteDABDTab);

        Tab imageComparatorTab = new ImageComparatorTab().createTab(primaryStage);
        tabPane.getTabs().add(imageComparatorTab);


        // The comparison is exact and case-sensitive, so any tab whose title differs even slightly
        // from "Chill Mode" is disabled as well.
        for (Tab tab : tabPane.getTabs()) {
            if(!tab.getText().equals("Chill Mode")) {
                tab.setDisable(true);
            }
        }


        return tabPane;
    }
}
