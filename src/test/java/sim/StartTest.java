/*
 * Starts the simulator once and checks the first state it shows: a visible main window titled for
 * an untitled file, its four menus, a toolbar of four shortcut panels and their button counts, the
 * module palette, and an empty grid in edit mode. All checks read static fields that
 * Program.start() fills, so that call must come first, and the test relies on running before
 * others change this shared state.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.util.List;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import sim.lib.wires.FatWire;
import sim.lib.wires.ThinWire;

/** Runs first, so it sees the program as it starts. */
@Order(1)
class StartTest {

	@Test
	void startBuildsTheMainWindow() throws Exception {
		Program.start();
		MainWindow window = MainWindow.MAIN_WINDOW;
		assertTrue(window.isShowing());
		assertTrue(window.getTitle().endsWith("- Untitled.toy"));

		// Each label gets a trailing space, so the expected string ends with one.
		String menus = "";
		for (int i = 0; i < window.getMenuBar().getMenuCount(); i++)
			menus += window.getMenuBar().getMenu(i).getLabel() + " ";
		assertEquals("File Edit Simulation Help ", menus);

		Component[] toolbar = ((NorthPanel)NorthPanel.EDIT_SHORTCUT.getParent()).getComponents();
		// Order counts: the toolbar must hold exactly these four panels, store first.
		assertEquals(List.of(NorthPanel.STORE_SHORTCUT, NorthPanel.EDIT_SHORTCUT, NorthPanel.RUN_SHORTCUT, NorthPanel.GRID_SHORTCUT), List.of(toolbar));
		assertEquals(3, Program.find(NorthPanel.STORE_SHORTCUT, sim.util.SimButton.class).size());
		assertEquals(5, Program.find(NorthPanel.EDIT_SHORTCUT, sim.util.SimButton.class).size());
		assertEquals(5, Program.find(NorthPanel.RUN_SHORTCUT, sim.util.SimButton.class).size());

		EssentialModulePanel palette = Program.find(MainWindow.WEST_PANEL, EssentialModulePanel.class).get(0);
		List<ModuleButton> buttons = Program.find(palette, ModuleButton.class);
		// The palette's first module button is the mode control's edit button, and the two wire
		// kinds follow it.
		assertEquals(WestPanel.MODE_CONTROL.getEditButton(), buttons.get(0));
		assertTrue(buttons.get(1).getStructure() instanceof ThinWire);
		assertTrue(buttons.get(2).getStructure() instanceof FatWire);
		// The first Choice in the palette starts at 8 and ends with a More... entry.
		Choice busSize = Program.find(palette, Choice.class).get(0);
		assertEquals("8", busSize.getSelectedItem());
		assertEquals("More...", busSize.getItem(busSize.getItemCount() - 1));

		Grid grid = CentralPanel.ACTIVE_GRID;
		assertTrue(grid.isShowing());
		// Summing the four counts checks that the grid holds nothing of any kind.
		assertEquals(0, grid.getNumberOfComponents() + grid.getNumberOfWires() + grid.getNumberOfJunctions() + grid.getNumberOfSplitters());
		assertEquals("Edit mode", SouthPanel.STATUS_BOX.getTitle());
	}
}
