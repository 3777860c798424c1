/*
 * Drives the memory parts through the GUI. A ROM placed from the palette gets its file and sizes
 * in the property dialog, then the hex editor edits, jumps, saves and reloads that file. A circuit
 * given as text is saved, reloaded and run with its constants clicked and its buses read from
 * junction nodes. Helpers post actions to the event thread, with invokeAndWait where the test must
 * see their effect and invokeLater where a modal dialog may open, and the after-each step stops
 * the run and clears the grid.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sim.engine.NodeList;
import sim.lib.memory.Ram;
import sim.lib.memory.Rom;
import sim.lib.memory.hex.HexArea;
import sim.lib.memory.hex.HexEditor;
import sim.lib.wires.Junction;
import sim.util.LightButton;

/** Job 11: memory files, the hex editor, and ROM and RAM contents in a run. */
class MemoryJobsTest {

	/** Ends a run and drops the circuit on the event thread, where an open editor can be disposed, even after a failure. */
	@AfterEach
	void clear() throws Exception {
		// Waiting on the event thread makes the stop and clear finish before the next test starts.
		EventQueue.invokeAndWait(() -> {
			NorthPanel.RUN_SHORTCUT.stop();
			NorthPanel.STORE_SHORTCUT.createNew();
		});
	}

	/** A ROM gets its file and sizes in Properties...; Show Content... edits, goes to, saves and reloads. */
	@Test
	void hexEditorSavesAndReloadsTheMemoryFile(@TempDir Path dir) throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		int gap = grid.getCurrentGridGap();
		// Every palette button whose part is a Rom is pressed, across all panels of the west side.
		for (ModuleButton button : Program.find(MainWindow.WEST_PANEL, ModuleButton.class))
			if (button.getStructure() instanceof Rom) Program.press(button);
		Program.click(grid, 10 * gap + 2, 10 * gap + 2, 1);
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
		Rom rom = part(Rom.class);
		Path file = dir.resolve("rom.mem");
		Files.writeString(file, "0123456789abcdef");

		menu(rom, "Properties");
		Window dialog = Program.showing(PropertyDialog.class);
		List<TextField> fields = Program.find(dialog, TextField.class);
		// A path in a folder that does not exist is expected to be rejected, with the field
		// falling back to Untitle.mem.
		fields.get(0).setText(dir.resolve("none/x.mem").toString());
		act(fields.get(0), fields.get(0));
		assertEquals("Untitle.mem", fields.get(0).getText());
		fields.get(0).setText(file.toString());
		fields.get(1).setText("4");
		fields.get(2).setText("4");
		act((ActionListener)dialog, button(dialog, "OK"));

		menu(rom, "Show Content...");
		HexEditor editor = Program.showing(HexEditor.class);
		HexArea area = Program.find(editor, HexArea.class).get(0);
		// The cells are laid out when the editor's resize event comes, after it shows.
		for (int tries = 0; area.getWidth() <= 1 && tries < 100; tries++)
			Thread.sleep(20);
		Program.idle();
		FontMetrics fm = area.getFontMetrics(rom.getFont());
		// Five M widths across and one text line down, plus small offsets, lands on the cell of
		// the file's first digit, as the saved 7 shows.
		Program.click(area, 5 * fm.stringWidth("M") + 1, fm.getHeight() + 4, 1);
		type(area, '7');
		TextField where = Program.find(editor, TextField.class).get(0);
		// The addresses are tried in turn; the save below shows 5 in place of the a at digit 10,
		// so the cursor ends where the last one, a, points.
		for (String address : new String[] {"zz", "99", "a"}) {
			where.setText(address);
			act(editor, button(editor, "Go to..."));
		}
		type(area, '5');
		act(editor, button(editor, "Save"));
		// From 0123456789abcdef, the 0 became 7 and the a became 5.
		assertEquals("71234567895bcdef", Files.readString(file));
		// After the 5 the cursor sits on digit 11, so 0 replaces its b in the editor only; Reload
		// reads the file and brings b back.
		type(area, '0');
		assertEquals('0', area.getContent()[11][0]);
		act(editor, button(editor, "Reload"));
		assertEquals('b', area.getContent()[11][0]);
		act(editor, button(editor, "OK"));
		assertFalse(editor.isShowing());
		menu(rom, "Show Content...");
		Window again = Program.showing(HexEditor.class);
		// After OK, Show Content... opens a new editor rather than the old one.
		assertNotSame(editor, again);
	}

	/** From a saved and reopened circuit, a ROM outputs its file's word and a RAM returns what was written. */
	@Test
	void romAndRamContentsDuringARun(@TempDir Path dir) throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		// The same delay fields follow the sizes on both the RAM and the ROM line.
		String rom = dir.resolve("rom.mem").toString(), delays = "|12.0|12.0|1.0|8.0|1.0|4.0|4.0|1.0|";
		// 512 digits, two per 8-bit word, give the 256 words of the ROM line; 5a sits at digits
		// 120 and 121, word 60, the value of the bus constant at (3, 34).
		Files.writeString(Path.of(rom), "0".repeat(120) + "5a" + "0".repeat(390));
		String circuit = "50|50|100|false|0.5|1000|true|red|green|\n"
				+ "sim.lib.memory.Ram|10|7|14|6|" + dir.resolve("ram.mem") + "|8|256" + delays + "10.5|2.0|7.0|0.5|5.0|3.5|0.5|0.5|\n"
				+ "sim.lib.sorces.BusConstant|5|4|3|6|0|false|5|8|\nsim.lib.wires.FatWire|6|0|8|8|8|\n"
				+ "sim.lib.wires.ThinWire|0|7|16|13|1|\nsim.lib.sorces.Constant|6|4|10|18|0|false|true|\n"
				+ "sim.lib.wires.ThinWire|0|11|19|13|1|\nsim.lib.sorces.Constant|6|4|13|22|0|false|false|\n"
				+ "sim.lib.wires.ThinWire|0|15|22|13|1|\nsim.lib.sorces.Constant|6|4|16|26|0|false|false|\n"
				+ "sim.lib.wires.FatWire|12|0|24|8|8|\nsim.lib.wires.FatWire|0|8|36|8|8|\n"
				+ "sim.lib.others.TristateBuffer|4|3|32|14|0|false|1.0|8|\nsim.lib.sorces.BusConstant|5|4|25|14|0|false|167|8|\n"
				+ "sim.lib.wires.FatWire|2|0|30|16|8|\nsim.lib.sorces.Constant|6|4|28|9|0|false|false|\nsim.lib.wires.ThinWire|0|3|34|11|1|\n"
				+ "sim.lib.memory.Rom|10|7|14|34|" + rom + "|8|256" + delays + "\n"
				+ "sim.lib.sorces.BusConstant|5|4|3|34|0|false|60|8|\nsim.lib.wires.FatWire|6|0|8|36|8|\n"
				+ "sim.lib.wires.ThinWire|0|3|16|41|1|\nsim.lib.wires.ThinWire|0|3|22|41|1|\n"
				+ "sim.lib.wires.ThinWire|6|0|16|44|1|\nsim.lib.wires.ThinWire|7|0|9|44|1|\nsim.lib.sorces.Constant|6|4|3|42|0|false|true|\n";
		// The run uses the circuit after a save and reload, so what is checked is what the file
		// format keeps.
		SaveLoadShortcut.GUI_FILE_LINK.load(new BufferedReader(new StringReader(circuit)), CentralPanel.ACTIVE_GRID);
		StringWriter saved = new StringWriter();
		BufferedWriter writer = new BufferedWriter(saved);
		SaveLoadShortcut.GUI_FILE_LINK.save(writer, CentralPanel.ACTIVE_GRID);
		writer.close();
		NorthPanel.STORE_SHORTCUT.createNew();
		SaveLoadShortcut.GUI_FILE_LINK.load(new BufferedReader(new StringReader(saved.toString())), CentralPanel.ACTIVE_GRID);
		menu(part(Ram.class), "Show Content...");
		Window editor = Program.showing(HexEditor.class);
		List<LightButton> constants = Program.find(CentralPanel.ACTIVE_GRID, LightButton.class);
		// Each constant is picked by the grid x of its wrapper: 13, 28 and 16 match the Constant
		// lines at (13, 22), (28, 9) and (16, 26).
		LightButton we = light(constants, 13), drive = light(constants, 28), oe = light(constants, 16);

		steps(10);
		// Save stays disabled while the run goes on.
		assertFalse(button(editor, "Save").isEnabled());
		// we is switched on for 20 steps and then off, after which drive and then oe are switched
		// on.
		Program.click(we, 2, 2, 1);
		steps(20);
		Program.click(we, 2, 2, 1);
		steps(2);
		Program.click(drive, 2, 2, 1);
		steps(2);
		Program.click(oe, 2, 2, 1);
		steps(30);
		// The ROM bus reads 0xa5 for the file digits 5a; the RAM bus reads 0xa7, which is 167, the
		// value of the bus constant at (25, 14).
		assertEquals(0xa5, bus(new Point(24, 36)));
		assertEquals(0xa7, bus(new Point(24, 8)));
		// Row 5, 5 being the value of the bus constant at (3, 6), shows 7a, the same digit order
		// as the ROM file's 5a read out as 0xa5.
		assertEquals("7a", new String(Program.find(editor, HexArea.class).get(0).getContent()[5]));
		EventQueue.invokeAndWait(NorthPanel.RUN_SHORTCUT::stop);
		// Once stopped on the event thread, Save is enabled again.
		assertTrue(button(editor, "Save").isEnabled());
	}

	private static <T> T part(Class<T> type) {
		return Program.find(CentralPanel.ACTIVE_GRID, type).get(0);
	}

	/** Right-clicks the part and chooses the item of its popup menu; a modal dialog it opens is left showing. */
	private static void menu(Wrapper part, String label) throws Exception {
		Point p = part.getLocation();
		// Button 3 is a right-click at the part's centre, which brings up the wrapper popup.
		Program.click(CentralPanel.ACTIVE_GRID, p.x + part.getWidth() / 2, p.y + part.getHeight() / 2, 3);
		for (int i = 0; i < CentralPanel.WRAPPER_POPUP.getItemCount(); i++) {
			MenuItem item = CentralPanel.WRAPPER_POPUP.getItem(i);
			if (item.getLabel().equals(label))
				EventQueue.invokeLater(() -> CentralPanel.WRAPPER_POPUP.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
		}
		Program.idle();
	}

	private static java.awt.Button button(Container root, String label) {
		for (java.awt.Button b : Program.find(root, java.awt.Button.class))
			if (b.getLabel().equals(label)) return b;
		// A missing button fails the test with its label as the message.
		throw new AssertionError(label);
	}

	/** Sends an action from the source to the listener on the event thread, as a click or Enter does. */
	private static void act(ActionListener listener, Component source) throws Exception {
		// invokeAndWait returns only after the listener has run.
		EventQueue.invokeAndWait(() -> listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
	}

	private static void act(TextField field, Component source) throws Exception {
		// The field's first listener is the one called, as Enter would.
		act(field.getActionListeners()[0], source);
	}

	private static void type(Component area, char c) throws Exception {
		// The typed character goes in a key-released event with an undefined key code;
		// Program.idle lets it be handled before the next step.
		area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		Program.idle();
	}

	private static LightButton light(List<LightButton> buttons, int gridX) {
		for (LightButton b : buttons)
			if (((Wrapper)b.getParent()).getGridLocation().x == gridX) return b;
		throw new AssertionError(gridX);
	}

	private static void steps(int n) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// All n steps run in one event-thread task, so no other event is handled between them.
			for (int i = 0; i < n; i++) NorthPanel.RUN_SHORTCUT.timeStep();
		});
	}

	/** The value on the bus at a pin, -1 if any line is undefined. */
	private static int bus(Point at) {
		for (Junction j : Program.find(CentralPanel.ACTIVE_GRID, Junction.class))
			if (j.getGridLocation().equals(at)) {
				NodeList nodes = j.getNodes();
				int value = 0;
				// The node with the highest index becomes the top bit: nodes 0, 1, 2 holding 1, 0,
				// 1 give 1, then 2, then 5.
				for (int i = nodes.getSize() - 1; i >= 0; i--) {
					sim.engine.Data d = nodes.getItemAt(i).getHistory();
					// One undefined node makes the whole bus -1.
					if (d.isUndefined()) return -1;
					value = 2 * value + (d.getValue() ? 1 : 0);
				}
				return value;
			}
		throw new AssertionError(at);
	}
}
