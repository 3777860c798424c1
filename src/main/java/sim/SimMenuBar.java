/*
 * Builds the program's four menus and routes each menu choice to the same shortcut-panel method
 * its toolbar button calls. The constructor creates every item through addItem, which registers
 * this bar as the item's only listener here. actionPerformed then finds the chosen item by
 * comparing the event source, by identity, with the static fields. The shortcut code enables and
 * disables items through those same fields. The four "Rotate to..." items have no fields of their
 * own and are recognised as whatever is left over.
 */
package sim;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * The menu bar. Every item calls the same public method as its toolbar button, and the shortcuts
 * enable and disable the items together with their buttons.
 */
public class SimMenuBar extends MenuBar implements ActionListener {

	/**
	 * Public and static so other classes can reach the items without a reference to the bar; each
	 * constructor call reassigns them.
	 */
	public static MenuItem NEW, OPEN, SAVE, SAVE_AS, EXIT;
	public static MenuItem DELETE, ROTATE_LEFT, ROTATE_RIGHT, FLIP_HORIZONTAL, FLIP_VERTICAL, PROPERTY;
	public static Menu ANGLES;
	public static MenuItem RUN, PAUSE, STOP, STEP, TIME_STEP, ATTRIBUTE;
	public static MenuItem ABOUT;

	private SimulationProperties simulationProperties;
	private AboutWindow about;

	public SimMenuBar() {
		Menu menu = new Menu("File");
		NEW = addItem(menu, "New");
		OPEN = addItem(menu, "Open...");
		SAVE = addItem(menu, "Save");
		SAVE_AS = addItem(menu, "Save As...");
		menu.addSeparator();
		EXIT = addItem(menu, "Exit");
		add(menu);

		menu = new Menu("Edit");
		DELETE = addItem(menu, "Delete");
		menu.addSeparator();
		ROTATE_LEFT = addItem(menu, "Rotate Left");
		ROTATE_RIGHT = addItem(menu, "Rotate Right");
		// Kept as a Menu so the whole submenu can be disabled in one call while nothing is
		// selected; its four items are not stored.
		ANGLES = new Menu("Rotate to...");
		addItem(ANGLES, "0");
		addItem(ANGLES, "90");
		addItem(ANGLES, "180");
		addItem(ANGLES, "270");
		menu.add(ANGLES);
		FLIP_HORIZONTAL = addItem(menu, "Flip Horizontal");
		FLIP_VERTICAL = addItem(menu, "Flip Vertical");
		menu.addSeparator();
		PROPERTY = addItem(menu, "Properties...");
		add(menu);

		menu = new Menu("Simulation");
		RUN = addItem(menu, "Run");
		PAUSE = addItem(menu, "Pause");
		STOP = addItem(menu, "Stop");
		STEP = addItem(menu, "Step");
		TIME_STEP = addItem(menu, "Time Step");
		menu.addSeparator();
		ATTRIBUTE = addItem(menu, "Properties...");
		add(menu);

		menu = new Menu("Help");
		ABOUT = addItem(menu, "About...");
		add(menu);

		// As on the toolbars: nothing runs yet and nothing is selected.
		PAUSE.setEnabled(false);
		STOP.setEnabled(false);
		DELETE.setEnabled(false);
		ROTATE_LEFT.setEnabled(false);
		ROTATE_RIGHT.setEnabled(false);
		ANGLES.setEnabled(false);
		FLIP_HORIZONTAL.setEnabled(false);
		FLIP_VERTICAL.setEnabled(false);
		PROPERTY.setEnabled(false);
		// As on the toolbar, an applet reads circuits from its code base and cannot save them.
		SAVE.setEnabled(MainWindow.MASTER == null);
		SAVE_AS.setEnabled(MainWindow.MASTER == null);
	}

	/**
	 * Every item, the angle items included, gets this bar as listener, so all choices arrive at
	 * actionPerformed.
	 */
	private MenuItem addItem(Menu menu, String label) {
		MenuItem item = new MenuItem(label);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/**
	 * Items are matched by reference, not by label, so the two "Properties..." items stay
	 * distinct. Any item matching no field is an angle item, whose label is parsed as degrees:
	 * choosing "180" calls rotateTo(180).
	 */
	public void actionPerformed(ActionEvent event) {
		MenuItem source = (MenuItem)event.getSource();
		if (source == NEW) NorthPanel.STORE_SHORTCUT.createNew();
		else if (source == OPEN) NorthPanel.STORE_SHORTCUT.load();
		else if (source == SAVE) NorthPanel.STORE_SHORTCUT.save();
		else if (source == SAVE_AS) NorthPanel.STORE_SHORTCUT.saveAs();
		else if (source == EXIT) MainWindow.MAIN_WINDOW.dispatchEvent(new WindowEvent(MainWindow.MAIN_WINDOW, WindowEvent.WINDOW_CLOSING));
		else if (source == DELETE) NorthPanel.EDIT_SHORTCUT.deleteSelected();
		else if (source == ROTATE_LEFT) NorthPanel.EDIT_SHORTCUT.rotateLeft();
		else if (source == ROTATE_RIGHT) NorthPanel.EDIT_SHORTCUT.rotateRight();
		else if (source == FLIP_HORIZONTAL) NorthPanel.EDIT_SHORTCUT.flipHorizontal();
		else if (source == FLIP_VERTICAL) NorthPanel.EDIT_SHORTCUT.flipVertical();
		else if (source == PROPERTY) NorthPanel.EDIT_SHORTCUT.showProperties();
		else if (source == RUN) NorthPanel.RUN_SHORTCUT.play();
		else if (source == PAUSE) NorthPanel.RUN_SHORTCUT.pause();
		else if (source == STOP) NorthPanel.RUN_SHORTCUT.stop();
		else if (source == STEP) NorthPanel.RUN_SHORTCUT.singleStep();
		else if (source == TIME_STEP) NorthPanel.RUN_SHORTCUT.timeStep();
		else if (source == ATTRIBUTE) {
			// Both windows are created on first use and then reused, so reopening shows the same
			// window instead of building a new one.
			if (simulationProperties == null) simulationProperties = new SimulationProperties();
			simulationProperties.setVisible(true);
		} else if (source == ABOUT) {
			if (about == null) about = new AboutWindow();
			about.setVisible(true);
		} else NorthPanel.EDIT_SHORTCUT.rotateTo(Integer.parseInt(source.getLabel()));
	}
}
