/*
 * Loads library files through the west panel's library chooser as a user would and checks the
 * result. A file naming RtlModulePanel adds, selects and shows a second panel. A file naming a
 * non-panel class or a missing file brings an error window and leaves the chooser unchanged.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sim.lib.RtlModulePanel;

class LibraryTest {

	/**
	 * JUnit fills this with a new temporary folder for each test.
	 */
	@TempDir
	Path folder;

	/** Chooses "Load Library ..." as a user does, types the file name and presses OK. */
	private Choice load(String file) throws Exception {
		Program.start();
		Choice library = Program.find(MainWindow.WEST_PANEL, Choice.class).get(1);
		String entry = library.getItem(library.getItemCount() - 1);
		// The selection runs later on the event thread so the test thread can go on to find the
		// dialog it opens; AWT's select alone fires no ItemEvent, so the event is dispatched by
		// hand.
		EventQueue.invokeLater(() -> {
			library.select(entry);
			library.dispatchEvent(new ItemEvent(library, ItemEvent.ITEM_STATE_CHANGED, entry, ItemEvent.SELECTED));
		});
		LibraryDialog dialog = Program.showing(LibraryDialog.class);
		Program.find(dialog, TextField.class).get(0).setText(file);
		Program.button(dialog, "OK");
		return library;
	}

	@Test
	void aLoadedLibraryIsAddedAndShown() throws Exception {
		Path file = Files.writeString(folder.resolve("Second.lib"), "sim.lib.RtlModulePanel\n");
		Choice library = load(file.toString());
		Program.idle();
		assertEquals("Second.lib", library.getSelectedItem());
		// The new entry goes just before the last entry, the one that loads libraries.
		assertEquals("Second.lib", library.getItem(library.getItemCount() - 2));
		List<RtlModulePanel> panels = Program.find(MainWindow.WEST_PANEL, RtlModulePanel.class);
		assertEquals(2, panels.size());
		// The first panel is hidden and the new one shown, holding the same 49 buttons as the
		// standard panel.
		assertFalse(panels.get(0).isVisible());
		assertTrue(panels.get(1).isShowing());
		assertEquals(49, Program.find(panels.get(1), ModuleButton.class).size());
	}

	@Test
	void aBadLibraryIsReportedAndAddsNothing() throws Exception {
		Path notAPanel = Files.writeString(folder.resolve("Grid.lib"), "sim.Grid\n");
		for (String file : new String[] { notAPanel.toString(), folder.resolve("missing.lib").toString() }) {
			Program.start();
			Choice library = Program.find(MainWindow.WEST_PANEL, Choice.class).get(1);
			// Count and selection are recorded to prove the failed load changes neither.
			int entries = library.getItemCount();
			String shown = library.getSelectedItem();
			load(file);
			OkWindow message = Program.showing(OkWindow.class);
			// The second label of the message window holds the reported text.
			assertEquals("can not load library " + file, Program.find(message, Label.class).get(1).getText());
			Program.button(message, "OK");
			assertEquals(entries, library.getItemCount());
			assertEquals(shown, library.getSelectedItem());
		}
	}
}
