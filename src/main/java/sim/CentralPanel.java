/*
 * Holds the edited grid in a ScrollCanvas and exposes the grid and the wrapper pop-up menu through
 * static fields. createGrid swaps in a named canvas and moves the mode listeners onto it.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

/**
 * Panel holding the active grid.
 */


public class CentralPanel extends Panel {

    public static Grid ACTIVE_GRID;
    public static WrapperMenu WRAPPER_POPUP;
    private ScrollCanvas active;

    public CentralPanel() {
        super(new BorderLayout());
        WRAPPER_POPUP = new WrapperMenu();
        setBackground(MainWindow.BACKGROUND);
        // createGrid uses WestPanel.MODE_CONTROL and MainWindow.MAIN_WINDOW, so both must exist
        // first.
        createGrid("Untitled.toy");
        add(WRAPPER_POPUP);
    }

    public void createGrid(String name) {
        if (active != null) {
            WestPanel.MODE_CONTROL.removeListeners();
            remove(active);
        }
        active = new ScrollCanvas(name);
        add("Center", active);
        validate();
        WestPanel.MODE_CONTROL.initialiseListeners();
        MainWindow.MAIN_WINDOW.setTitle("ReTrO - " + name);
        System.gc();
    }
}
