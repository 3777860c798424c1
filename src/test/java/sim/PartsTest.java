/*
 * Places each of the 49 parts of the first library panel on a cleared grid at cell (10, 10). It
 * checks that exactly one part of the button's class stands there, then paints it on white and
 * looks for at least one black pixel.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import sim.lib.RtlModulePanel;

class PartsTest {

	/** Every part of the Standard Library is placed from its palette button and drawn in black. */
	@Test
	void everyStandardPartCanBePlaced() throws Exception {
		Program.start();
		RtlModulePanel library = Program.find(MainWindow.WEST_PANEL, RtlModulePanel.class).get(0);
		List<ModuleButton> buttons = Program.find(library, ModuleButton.class);
		assertEquals(49, buttons.size());
		for (ModuleButton button : buttons) {
			NorthPanel.STORE_SHORTCUT.createNew();
			Grid grid = CentralPanel.ACTIVE_GRID;
			Program.press(button);
			int gap = grid.getCurrentGridGap();
			Program.click(grid, 10 * gap + 2, 10 * gap + 2, 1);
			Program.press(WestPanel.MODE_CONTROL.getEditButton());

			String name = button.getStructure().getBubbleHelp();
			// Splitters are counted apart from components, so the sum covers either kind.
			assertEquals(1, grid.getNumberOfComponents() + grid.getNumberOfSplitters(), name);
			// convertToNormal turns grid cell (10, 10) into pixels; one pixel further in finds the
			// placed wrapper.
			Wrapper part = (Wrapper)grid.getComponentAt(grid.convertToNormal(10, 10).x + 1, grid.convertToNormal(10, 10).y + 1);
			assertSame(button.getStructure().getClass(), part.getClass(), name);
			assertEquals(new Point(10, 10), part.getGridLocation(), name);

			BufferedImage image = new BufferedImage(part.getWidth(), part.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.white);
			// The white fill means black pixels can only come from the part's own drawing.
			g.fillRect(0, 0, part.getWidth(), part.getHeight());
			part.paint(g);
			int black = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) == Color.black.getRGB()) black++;
			assertTrue(black > 0, name);
		}
	}
}
