/*
 * Builds a circuit through the simulator's own palette, grid clicks and property windows. It saves
 * the circuit, loads it into a fresh grid, and checks that zoom, grid visibility, step size, speed
 * and every saved line come back, then steps the run and reads the LED's colour from its paint. A
 * second test feeds the loader a series of broken circuit texts. All helpers work on the shared
 * static CentralPanel.ACTIVE_GRID, so each test starts the program and clears the grid with
 * createNew, also at its end.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import sim.lib.RtlModulePanel;
import sim.lib.gates.GateAND;
import sim.lib.gates.GateNOT;
import sim.lib.memory.Ram;
import sim.lib.outputs.Led;
import sim.lib.sorces.Clock;
import sim.lib.sorces.Constant;
import sim.lib.wires.Fat2ThinFullSplitter;

class FileJobsTest {

	/**
	 * Presses each palette button of the first RtlModulePanel whose part is exactly the given
	 * class, clicks two pixels inside grid cell (x, y) and returns the wrapper found there; with a
	 * gap of 16, cell (5, 10) is clicked at pixel (82, 162).
	 */
	private static Wrapper place(Class<?> type, int x, int y) {
		for (ModuleButton b : Program.find(Program.find(MainWindow.WEST_PANEL, RtlModulePanel.class).get(0), ModuleButton.class))
			if (b.getStructure().getClass() == type)
				Program.press(b);
		Grid grid = CentralPanel.ACTIVE_GRID;
		int g = grid.getCurrentGridGap();
		Program.click(grid, x * g + 2, y * g + 2, 1);
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
		return (Wrapper)grid.getComponentAt(x * g + 2, y * g + 2);
	}

	/** Draws a wire (button 1) or bus (button 2) of the palette from one grid point to another. */
	private static void wire(int button, int x0, int y0, int x1, int y1) {
		EssentialModulePanel palette = Program.find(MainWindow.WEST_PANEL, EssentialModulePanel.class).get(0);
		Program.press(Program.find(palette, ModuleButton.class).get(button));
		int g = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// Unlike place, the drag runs between exact grid points rather than two pixels inside a
		// cell.
		Program.drag(CentralPanel.ACTIVE_GRID, x0 * g, y0 * g, x1 * g, y1 * g);
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
	}

	/**
	 * Saves the active grid into the file and reads it back as a sorted set, so a comparison
	 * ignores line order, then adds a line of junction, wire, splitter and component counts; two
	 * results are equal only if both lines and counts match.
	 */
	private static Set<String> save(File file) throws Exception {
		BufferedWriter w = new BufferedWriter(new FileWriter(file));
		SaveLoadShortcut.GUI_FILE_LINK.save(w, CentralPanel.ACTIVE_GRID);
		// Closing flushes the buffered writer before the file is read back.
		w.close();
		Grid g = CentralPanel.ACTIVE_GRID;
		Set<String> saved = new TreeSet<>(Files.readAllLines(file.toPath()));
		saved.add(g.getNumberOfJunctions() + " " + g.getNumberOfWires() + " " + g.getNumberOfSplitters() + " " + g.getNumberOfComponents());
		return saved;
	}

	/** A circuit saved, replaced by a new grid and opened again comes back whole and simulates. */
	@Test
	void savedCircuitReopensAndSimulates() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		place(Constant.class, 5, 10);
		place(GateNOT.class, 15, 12);
		// These clicks assume 16 pixels per grid unit: this one selects the NOT gate at (15, 12)
		// so rotateRight turns it, giving the 270 in its saved line, and the click at (45, 45)
		// hits empty grid to drop the selection.
		Program.click(CentralPanel.ACTIVE_GRID, 16 * 16, 13 * 16, 1);
		NorthPanel.EDIT_SHORTCUT.rotateRight();
		Program.click(CentralPanel.ACTIVE_GRID, 45 * 16, 45 * 16, 1);
		wire(1, 11, 12, 16, 12);
		wire(1, 16, 16, 16, 20);
		place(Led.class, 12, 18);
		Wrapper and = place(GateAND.class, 25, 10);
		Container window = (Container)and.getPropertyWindow();
		// The text field and first two checkboxes of the AND's property window are set before
		// respondToChanges, and the AND is clicked first so flipVertical also applies to it.
		Program.find(window, TextField.class).get(0).setText("3");
		List<Checkbox> boxes = Program.find(window, Checkbox.class);
		boxes.get(0).setState(true);
		boxes.get(1).setState(true);
		Program.click(CentralPanel.ACTIVE_GRID, 26 * 16, 11 * 16, 1);
		and.respondToChanges(window);
		NorthPanel.EDIT_SHORTCUT.flipVertical();
		Program.click(CentralPanel.ACTIVE_GRID, 45 * 16, 45 * 16, 1);
		Wrapper clock = place(Clock.class, 5, 20);
		window = (Container)clock.getPropertyWindow();
		Program.find(window, TextField.class).get(0).setText("10.0");
		clock.respondToChanges(window);
		wire(1, 31, 12, 35, 12);
		place(Ram.class, 30, 25);
		place(Fat2ThinFullSplitter.class, 10, 30);
		wire(2, 4, 35, 10, 35);
		// Zoom, grid visibility, step size and speed go into the saved file and are checked again
		// after the reload.
		NorthPanel.GRID_SHORTCUT.setZoom("150%");
		NorthPanel.GRID_SHORTCUT.setGridVisibility(false);
		SimulationProperties.STEP_SIZE = 0.25;
		SimulationProperties.SPEED = 200;

		File file = File.createTempFile("circuit", ".toy");
		file.deleteOnExit();
		Set<String> before = save(file);
		// The message supplier prints the whole saved set only when an assertion fails.
		assertTrue(before.contains("sim.lib.gates.GateAND|6|4|25|10|0|true|1.0|3|true|100|"), before::toString);
		assertTrue(before.contains("sim.lib.gates.GateNOT|2|4|15|12|270|false|1.0|"), before::toString);
		assertTrue(before.contains("sim.lib.sorces.Clock|4|4|5|20|0|false|5.0|"), before::toString);
		NorthPanel.STORE_SHORTCUT.createNew();
		// Other values are set before loading, so the asserts below pass only if the load restores
		// 0.25 and 200.
		SimulationProperties.STEP_SIZE = 0.5;
		SimulationProperties.SPEED = 1000;
		BufferedReader r = new BufferedReader(new FileReader(file));
		SaveLoadShortcut.GUI_FILE_LINK.load(r, CentralPanel.ACTIVE_GRID);
		r.close();
		Grid grid = CentralPanel.ACTIVE_GRID;
		assertEquals(150, grid.getZoom());
		assertTrue(grid.getGridBackground().isHidden());
		assertEquals(0.25, SimulationProperties.STEP_SIZE);
		assertEquals(200, SimulationProperties.SPEED);
		// Saving the reloaded circuit must give the same lines and counts as the first save.
		assertEquals(before, save(file));

		// At 150% zoom a grid unit is 24 pixels, so this point lies one unit inside the LED placed
		// at cell (12, 18).
		Component led = grid.getComponentAt(13 * 24, 19 * 24);
		BufferedImage image = new BufferedImage(led.getWidth(), led.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 4; i++)
			NorthPanel.RUN_SHORTCUT.singleStep();
		// Idling lets pending event-thread work finish before the LED is drawn into the image.
		Program.idle();
		led.paint(image.getGraphics());
		NorthPanel.RUN_SHORTCUT.stop();
		// Pixel (48, 48) of the LED's own drawing must have ONE_COLOR after the four steps.
		assertEquals(SimulationProperties.ONE_COLOR.getRGB(), image.getRGB(2 * 24, 2 * 24));
		NorthPanel.STORE_SHORTCUT.createNew();
	}

	/** Every kind of unreadable circuit file is refused with a SimException that the program reports. */
	@Test
	void readerRefusesMalformedFiles() throws Exception {
		Program.start();
		// A valid grid header line; most bad texts below follow it, so their fault lies in the
		// part line.
		String grid = "50|50|100|false|0.5|1000|true|red|green|\n";
		// The cases are an empty text, text that is no circuit, a class that does not exist, a
		// class that is no part, a part line cut off after its x field, a cut class name, a cut
		// header, a header with a letter for a number, and NOT lines with a letter in a decimal, a
		// letter in the field that holds 270 for the rotated gate, and 0 as x.
		String[] files = { "", "not a circuit\n", grid + "sim.lib.Nothing|4|2|5|5|1.0|\n", grid + "java.lang.String|\n",
				grid + "sim.lib.gates.GateNOT|4|2|15|", grid + "sim.lib.gat", "50|50|10",
				"50|x|100|false|0.5|1000|true|red|green|\n", grid + "sim.lib.gates.GateNOT|4|2|15|11|0|false|1.x|\n",
				grid + "sim.lib.gates.GateNOT|4|2|15|11|x|false|1.0|\n", grid + "sim.lib.gates.GateNOT|4|2|0|11|0|false|1.0|\n" };
		for (String file : files) {
			NorthPanel.STORE_SHORTCUT.createNew();
			// The file text is the failure message, naming which input got through.
			assertThrows(SimException.class, () -> SaveLoadShortcut.GUI_FILE_LINK.load(new BufferedReader(new StringReader(file)), CentralPanel.ACTIVE_GRID), file);
			// A refused file must leave no component on the grid.
			assertEquals(0, CentralPanel.ACTIVE_GRID.getNumberOfComponents(), file);
		}
		NorthPanel.STORE_SHORTCUT.createNew();
	}
}
