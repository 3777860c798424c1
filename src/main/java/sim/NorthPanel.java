package sim;

import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * The toolbar: file, edit, simulation and grid controls, left to right. Each shortcut is kept in
 * a static field so the menu, the grid and the engine link reach the same one.
 */
public class NorthPanel extends Panel {

	public static SaveLoadShortcut STORE_SHORTCUT;
	public static EditShortcut EDIT_SHORTCUT;
	public static RunShortcut RUN_SHORTCUT;
	public static GridShortcut GRID_SHORTCUT;

	public NorthPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 4));
		setBackground(MainWindow.BACKGROUND);
		// The static fields are set here, so they stay null until the toolbar is built and are
		// replaced if it is built again.
		STORE_SHORTCUT = new SaveLoadShortcut();
		EDIT_SHORTCUT = new EditShortcut();
		RUN_SHORTCUT = new RunShortcut();
		GRID_SHORTCUT = new GridShortcut();
		add(STORE_SHORTCUT);
		add(EDIT_SHORTCUT);
		add(RUN_SHORTCUT);
		add(GRID_SHORTCUT);
	}
}
