package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sim.lib.memory.MemoryStructure;
import sim.lib.memory.Rom;
import sim.util.DownloadDialog;

/** Runs in a JVM of its own (see the pom): the applet start sets MainWindow.MASTER. */
class AppletStartTest {

	/** Open... lists the code base's catalog and loads the circuit by URL; the ROM reads its memory file there. */
	@Test
	void appletOpensCircuitsFromItsCodeBase(@TempDir Path dir) throws Exception {
		// The catalog names one circuit, rom.toy, for the dialog to list.
		Files.writeString(dir.resolve("catalog.tbl"), "1|rom.toy|");
		// The ROM line names data.mem, which must then be read from the same code base.
		Files.writeString(dir.resolve("rom.toy"), "50|50|100|false|0.5|1000|true|red|green|\n"
				+ "sim.lib.memory.Rom|10|7|19|12|data.mem|8|256|12.0|12.0|1.0|8.0|1.0|4.0|4.0|1.0|\n");
		Files.writeString(dir.resolve("data.mem"), "a5");
		String base = dir.toUri().toURL().toString();
		// AppletHost sits in the default package, which a named package cannot import, so it is
		// reached by reflection.
		Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object)new String[] {base});
		Program.idle();
		// Starting as an applet sets MASTER, which turns off both save items.
		assertFalse(SimMenuBar.SAVE.isEnabled() || SimMenuBar.SAVE_AS.isEnabled());

		DownloadDialog dialog = open();
		Button cancel = Program.find(dialog, Button.class).get(1);
		// Cancel must be laid out fully inside the dialog and not cut off at its bottom.
		assertTrue(cancel.isShowing() && cancel.getY() + cancel.getHeight() <= cancel.getParent().getHeight());
		press(dialog, "OK");
		Grid grid = CentralPanel.ACTIVE_GRID;
		assertEquals(base + "rom.toy", grid.getName());
		Rom rom = Program.find(grid, Rom.class).get(0);
		assertEquals("data.mem|8|256|12.0|12.0|1.0|8.0|1.0|4.0|4.0|1.0|", rom.getSpecificParameters());
		Field content = MemoryStructure.class.getDeclaredField("memoryContent");
		content.setAccessible(true);
		// The first row of the ROM's memory holds what data.mem contains.
		assertEquals("a5", new String(((char[][])content.get(rom))[0]));

		// A code base with no catalog leaves the list empty, and OK loads nothing.
		dialog = open();
		Program.find(dialog, TextField.class).get(0).setText(base + "none/");
		press(dialog, "OK");
		assertEquals(grid, CentralPanel.ACTIVE_GRID);
		assertEquals(base + "rom.toy", grid.getName());
	}

	private static Thread load;

	/** Opens Open... from another thread, as it blocks, and returns its dialog once it shows. */
	private static DownloadDialog open() throws Exception {
		// load blocks until the dialog closes, so it runs on its own thread; press joins that
		// thread.
		load = new Thread(NorthPanel.STORE_SHORTCUT::load);
		load.start();
		while (true) {
			for (Window w : Window.getWindows())
				if (w instanceof DownloadDialog && w.isShowing())
					return (DownloadDialog)w;
			Thread.sleep(20);
		}
	}

	private static void press(DownloadDialog dialog, String label) throws Exception {
		for (Button b : Program.find(dialog, Button.class))
			if (b.getLabel().equals(label))
				EventQueue.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
		// Waits for load to finish so the assertions see the grid it leaves.
		load.join();
		Program.idle();
	}
}
