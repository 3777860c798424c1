package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import sim.lib.RtlModulePanel;
import sim.lib.gates.GateNAND;
import sim.lib.gates.GateNOR;
import sim.lib.memory.Register;
import sim.lib.others.Multiplexer;
import sim.lib.sorces.BusConstant;
import sim.lib.wires.FatWire;
import sim.lib.wires.Junction;
import sim.lib.wires.ThinWire;
import sim.lib.wires.Wire;

/** The editing jobs, run on the grid MainWindow builds, with the palette, mouse, menus and toolbar. */
class EditJobsTest {

	/**
	 * Pixels between grid points at 100% zoom. zoomAndGrid expects 10 points to be 320 pixels at
	 * 200%.
	 */
	private static final int GAP = 16;

	private static ModuleButton button(Class<?> part) {
		for (ModuleButton b : Program.find(MainWindow.WEST_PANEL, ModuleButton.class))
			if (part.isInstance(b.getStructure())) return b;
		throw new AssertionError(part);
	}

	/** A click with no enter event, as a pointer already over the grid makes. */
	private static void tap(int x, int y, int button) {
		// Button 3 means a right click; any other value means a left click.
		int mask = button == 3 ? MouseEvent.BUTTON3_MASK : MouseEvent.BUTTON1_MASK;
		Grid grid = CentralPanel.ACTIVE_GRID;
		// The move comes first so the grid has the pointer position that an enter event would
		// otherwise give.
		Program.mouse(grid, MouseEvent.MOUSE_MOVED, x, y, 0);
		Program.mouse(grid, MouseEvent.MOUSE_PRESSED, x, y, mask);
		Program.mouse(grid, MouseEvent.MOUSE_RELEASED, x, y, mask);
		Program.mouse(grid, MouseEvent.MOUSE_CLICKED, x, y, mask);
	}

	/** Places a part from its palette button with its top-left corner at grid point (x, y), back in edit mode. */
	private static Wrapper place(Class<?> part, int x, int y) {
		Program.press(button(part));
		// The click lands 2 pixels past the grid point, inside the cell whose corner is (x, y).
		Program.click(CentralPanel.ACTIVE_GRID, x * GAP + 2, y * GAP + 2, 1);
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
		// The part is looked up 20 pixels in, away from the corner where its pin junctions may
		// lie.
		return (Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(x * GAP + 20, y * GAP + 20);
	}

	private static void menu(MenuItem item) {
		// Calls actionPerformed directly, taking the same path as a menu click without opening a
		// native menu.
		MainWindow.MENU.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
	}

	/** Runs what opens a modal dialog, types to into the field showing from, and presses the button labelled press. */
	private static void dialog(Runnable open, String from, String to, String press) throws Exception {
		// invokeLater, because the modal dialog blocks whatever thread opens it until it closes.
		EventQueue.invokeLater(open);
		Dialog shown = null;
		// Polls every 25 ms, up to 200 times, for about 5 seconds.
		for (int i = 0; i < 200 && shown == null; i++) {
			Thread.sleep(25);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) shown = (Dialog)w;
		}
		assertNotNull(shown, "no dialog opened");
		// Fields are found by their current text. A from of null matches no field, so nothing is
		// typed.
		for (TextField field : Program.find(shown, TextField.class))
			if (field.getText().equals(from)) field.setText(to);
		for (Button b : Program.find(shown, Button.class))
			if (b.getLabel().equals(press))
				EventQueue.invokeAndWait(() -> b.getActionListeners()[0].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, press)));
		while (shown.isShowing()) Thread.sleep(10);
		Program.idle();
	}

	private static int pixels(Component c, Color color) {
		// Paints into an offscreen image so exact colour pixels can be counted. TYPE_INT_RGB
		// reports full alpha, as Color.getRGB does.
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}

	/** Job 2: a green preview follows the pointer, a click drops the part, an illegal place is refused, a right click ends. */
	@Test
	void placeParts() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Program.press(button(GateNOR.class));
		Program.click(grid, 10 * GAP + 2, 10 * GAP + 2, 1);
		Program.mouse(grid, MouseEvent.MOUSE_MOVED, 20 * GAP + 2, 5 * GAP + 2, 0);
		// The preview follows the pointer, so it is now at (20, 5).
		Wrapper preview = (Wrapper)grid.getComponentAt(20 * GAP + 20, 5 * GAP + 20);
		assertEquals(new Point(20, 5), preview.getGridLocation());
		assertTrue(pixels(preview, Color.green) > 0);

		// With x at 2 the part would sit in column 0, which is refused.
		tap(2, 10 * GAP + 2, 1); // the inputs would lie on the grid's edge
		// Dark red pixels in the status box mean a comment is showing.
		assertTrue(pixels(SouthPanel.STATUS_BOX, new Color(128, 0, 0)) > 0, "can not drop here");
		// The right click ends placing and returns to edit mode.
		tap(2, 10 * GAP + 2, 3);
		assertSame(WestPanel.MODE_CONTROL.getEditButton(), WestPanel.MODE_CONTROL.getCurrentActive());
		assertFalse(grid.isAncestorOf(preview));
		// Only the dropped NOR is left; the preview is gone.
		assertEquals(1, grid.getNumberOfComponents());
		Wrapper nor = (Wrapper)grid.getComponentAt(10 * GAP + 20, 10 * GAP + 20);
		assertTrue(nor instanceof GateNOR && pixels(nor, Color.black) > 0 && pixels(nor, Color.green) == 0);
		// The 6-by-4 gate at (10, 10) has its output pin at the middle of its right edge: (16,
		// 12).
		assertTrue(grid.getComponentAt(16 * GAP, 12 * GAP) instanceof Junction, "output pin");
	}

	/** Job 3: wires and a bus of a size from "More..." are drawn; a click joins two crossing wires and splits them again. */
	@Test
	void wiresBusesAndJunctions() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Program.press(button(ThinWire.class));
		// Crossing wires are not joined until the crossing is clicked.
		Program.drag(grid, 5 * GAP, 10 * GAP, 15 * GAP, 10 * GAP);
		Program.drag(grid, 10 * GAP, 5 * GAP, 10 * GAP, 15 * GAP);
		assertEquals(2, grid.getNumberOfWires());
		assertFalse(grid.getComponentAt(10 * GAP, 10 * GAP) instanceof Junction);

		// A click on the crossing splits both wires there, so 2 wires become 4 with a full
		// junction. A second click joins them back into 2.
		tap(10 * GAP, 10 * GAP, 1);
		Junction joint = (Junction)grid.getComponentAt(10 * GAP, 10 * GAP);
		assertTrue(joint.isFull() && joint.isVisible());
		assertEquals(4, grid.getNumberOfWires());
		tap(10 * GAP, 10 * GAP, 1);
		assertEquals(2, grid.getNumberOfWires());
		assertFalse(grid.isAncestorOf(joint));

		Choice size = Program.find(MainWindow.WEST_PANEL, Choice.class).get(0);
		EssentialModulePanel palette = Program.find(MainWindow.WEST_PANEL, EssentialModulePanel.class).get(0);
		// "More..." opens a dialog whose field shows 8; typing 4 makes 4 the bus size.
		dialog(() -> palette.itemStateChanged(new ItemEvent(size, ItemEvent.ITEM_STATE_CHANGED, "More...", ItemEvent.SELECTED)), "8", "4", "OK");
		assertEquals("4", size.getSelectedItem());
		Program.press(button(FatWire.class));
		Program.drag(grid, 5 * GAP, 20 * GAP, 5 * GAP, 30 * GAP);
		assertEquals(4, ((Wire)grid.getComponentAt(5 * GAP, 25 * GAP)).getNumberOfNodes());
		// A thin wire ending on the bus is refused.
		Program.press(button(ThinWire.class));
		Program.drag(grid, 2 * GAP, 25 * GAP, 5 * GAP, 25 * GAP);
		// Still 3: the refused thin wire was not added.
		assertEquals(3, grid.getNumberOfWires());
		// One drag event that takes the pointer across the press point draws the wire on the new side.
		Program.drag(grid, 20 * GAP, 35 * GAP, 25 * GAP, 35 * GAP, 16 * GAP, 35 * GAP);
		assertEquals(4, grid.getNumberOfWires());
		assertEquals(new Point(16, 35), ((Wire)grid.getComponentAt(18 * GAP, 35 * GAP)).getGridLocation());
		// An 8-bit bus dropped across a free junction (a bus end) keeps its width beyond it, across
		// and down, while the bus size chosen is 4.
		Program.wire(8, 30, 20, 5, true);
		Program.wire(8, 25, 25, 10, false);
		Program.wire(8, 35, 30, 5, false);
		Program.wire(8, 40, 27, 8, true);
		assertEquals(8, ((Wire)grid.getComponentAt(33 * GAP, 25 * GAP)).getNumberOfNodes());
		assertEquals(8, ((Wire)grid.getComponentAt(40 * GAP, 33 * GAP)).getNumberOfNodes());
		// Puts the bus size back to 8 and returns to edit mode.
		size.select("8");
		palette.itemStateChanged(new ItemEvent(size, ItemEvent.ITEM_STATE_CHANGED, "8", ItemEvent.SELECTED));
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
	}

	/** Job 4: a click or a box selects, a drag moves, a move that cannot drop goes back. */
	@Test
	void selectAndMove() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Wrapper nand = place(GateNAND.class, 10, 10);
		Wrapper nor = place(GateNOR.class, 10, 20);

		tap(12 * GAP, 12 * GAP, 1);
		assertTrue(SimMenuBar.DELETE.isEnabled() && SimMenuBar.PROPERTY.isEnabled() && pixels(nand, Color.green) > 0);
		// The selected part follows the drag to column 0 at once; the drop is refused when the
		// click elsewhere deselects it, and it goes back.
		Program.drag(grid, 12 * GAP, 12 * GAP, 2 * GAP, 12 * GAP); // the inputs would lie on the edge
		assertEquals(new Point(0, 10), nand.getGridLocation());
		tap(40 * GAP, 40 * GAP, 1);
		assertEquals(new Point(10, 10), nand.getGridLocation());
		assertFalse(SimMenuBar.DELETE.isEnabled() || SimMenuBar.PROPERTY.isEnabled());

		// The box takes both gates. Rotate and Properties work on one part only, so they stay off.
		Program.drag(grid, 5 * GAP, 5 * GAP, 30 * GAP, 30 * GAP);
		assertTrue(SimMenuBar.DELETE.isEnabled() && !SimMenuBar.ROTATE_LEFT.isEnabled() && !SimMenuBar.PROPERTY.isEnabled());
		// Dragging either selected part moves both, 5 right and 1 down.
		Program.drag(grid, 12 * GAP, 22 * GAP, 17 * GAP, 23 * GAP);
		tap(40 * GAP, 40 * GAP, 1);
		assertEquals(new Point(15, 11), nand.getGridLocation());
		assertEquals(new Point(15, 21), nor.getGridLocation());
		assertTrue(grid.getComponentAt(15 * GAP, 12 * GAP) instanceof Junction, "pin moved along");
		assertFalse(grid.getComponentAt(10 * GAP, 11 * GAP) instanceof Junction, "old pin gone");

		// A right press on another part selects it for its menu; moving before the release drags nothing.
		tap(17 * GAP, 12 * GAP, 1);
		// The right press selects the NOR for its menu; the following drag must not move it.
		Program.mouse(grid, MouseEvent.MOUSE_PRESSED, 17 * GAP, 22 * GAP, MouseEvent.BUTTON3_MASK);
		Program.mouse(grid, MouseEvent.MOUSE_DRAGGED, 27 * GAP, 32 * GAP, MouseEvent.BUTTON3_MASK);
		Program.mouse(grid, MouseEvent.MOUSE_RELEASED, 27 * GAP, 32 * GAP, MouseEvent.BUTTON3_MASK);
		tap(40 * GAP, 40 * GAP, 1);
		assertEquals(new Point(15, 21), nor.getGridLocation());
	}

	/** Job 4: rotate, rotate to, flip and delete from the Edit menu and the toolbar act on the selected part. */
	@Test
	void rotateFlipDelete() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Wrapper mux = place(Multiplexer.class, 10, 10);
		tap(11 * GAP, 12 * GAP, 1);
		menu(SimMenuBar.ROTATE_LEFT);
		// A quarter turn swaps the grid size, so the 4-by-6 multiplexer becomes 6 by 4.
		assertEquals(90, mux.getAngle());
		assertEquals(new Dimension(6, 4), mux.getGridSize());
		// Item 2 of the angle menu is "180".
		menu(SimMenuBar.ANGLES.getItem(2));
		assertEquals(180, mux.getAngle());
		menu(SimMenuBar.FLIP_VERTICAL);
		assertTrue(mux.isFlipped());
		// A vertical flip then a horizontal flip equal a half turn: 180 goes back to 0, unflipped.
		menu(SimMenuBar.FLIP_HORIZONTAL);
		assertEquals(0, mux.getAngle());
		assertFalse(mux.isFlipped());
		// Button 2 of the edit toolbar is Rotate Right, so 0 becomes 270.
		Program.press(Program.find(NorthPanel.EDIT_SHORTCUT, sim.util.SimButton.class).get(2)); // Rotate Right
		assertEquals(270, mux.getAngle());
		tap(40 * GAP, 40 * GAP, 1);
		assertEquals(270, mux.getAngle());

		tap(11 * GAP, 12 * GAP, 1);
		menu(SimMenuBar.DELETE);
		assertFalse(grid.isAncestorOf(mux));
		// Deleting the part also removes its pin junctions, leaving the grid empty.
		assertEquals(0, grid.getNumberOfComponents() + grid.getNumberOfJunctions());
		assertFalse(SimMenuBar.DELETE.isEnabled() || SimMenuBar.ROTATE_LEFT.isEnabled() || SimMenuBar.PROPERTY.isEnabled());
	}

	/** Job 5: Properties... opens the selected part's window; OK applies it, Cancel changes nothing. */
	@Test
	void partProperties() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Wrapper nand = place(GateNAND.class, 10, 10);
		tap(12 * GAP, 12 * GAP, 1);
		// The input count field shows 2; with 4 inputs the gate grows to 6 by 6.
		dialog(() -> menu(SimMenuBar.PROPERTY), "2", "4", "OK");
		assertEquals(new Dimension(6, 6), nand.getGridSize());
		dialog(() -> menu(SimMenuBar.PROPERTY), "4", "2", "Cancel");
		assertEquals(new Dimension(6, 6), nand.getGridSize());
		tap(40 * GAP, 40 * GAP, 1);
		assertTrue(CentralPanel.ACTIVE_GRID.getComponentAt(10 * GAP, 15 * GAP) instanceof Junction, "fourth input");

		// A Bus Constant set to F5 and cut to a 4-bit bus shows and puts out 5.
		BusConstant constant = (BusConstant)place(BusConstant.class, 10, 20);
		// Sets the value through the text field callback, as typing would.
		constant.respondToString("F5");
		tap(12 * GAP, 22 * GAP, 1);
		dialog(() -> menu(SimMenuBar.PROPERTY), "8", "4", "OK");
		tap(40 * GAP, 40 * GAP, 1);
		// F5 cut to 4 bits leaves 5.
		assertEquals("5", constant.getConstantValue());
		Program.runTo(2);
		// The output is read on the constant's right edge, in row 22.
		assertEquals(5, Program.value(10 + constant.getGridSize().width, 22));
		Program.stop();

		// A register given a bus that its 8-bit input bus no longer fits goes back, delay and name too.
		Wrapper register = place(Register.class, 30, 10);
		// An 8-bit bus on the register's input, which a 4-bit register no longer fits.
		Program.wire(8, 35, 5, 5, true);
		tap(32 * GAP, 14 * GAP, 1);
		dialog(() -> menu(SimMenuBar.PROPERTY), "1.0", "5.0", "OK");
		dialog(() -> menu(SimMenuBar.PROPERTY), "Register", "R1", "OK");
		dialog(() -> menu(SimMenuBar.PROPERTY), "8", "4", "OK");
		tap(40 * GAP, 40 * GAP, 1);
		// The refused size change puts back the delay, width and name: 1.0, 8 and Register.
		assertTrue(register.getSpecificParameters().startsWith("1.0|8|Register|"), register.getSpecificParameters());
	}

	/** Job 8: the zoom redraws grid and parts at the new size; the grid checkbox hides and shows the dots. */
	@Test
	void zoomAndGrid() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Wrapper nand = place(GateNAND.class, 10, 10);
		Choice zoom = Program.find(NorthPanel.GRID_SHORTCUT, Choice.class).get(0);
		zoom.select("200%");
		NorthPanel.GRID_SHORTCUT.itemStateChanged(new ItemEvent(zoom, ItemEvent.ITEM_STATE_CHANGED, "200%", ItemEvent.SELECTED));
		// At 200% a grid point is 32 pixels: (10, 10) lies at 320, a 6-by-4 gate is 192 by 128,
		// and the grid is 50 points square, 1600 pixels.
		assertEquals(new Point(320, 320), nand.getLocation());
		assertEquals(new Dimension(192, 128), nand.getSize());
		assertEquals(new Dimension(1600, 1600), grid.getSize());

		Checkbox dots = Program.find(NorthPanel.GRID_SHORTCUT, Checkbox.class).get(0);
		// Counted with the dots shown, so the count after hiding and showing them can be compared
		// to it.
		int shown = pixels(grid.getGridBackground(), Color.gray);
		dots.setState(false);
		NorthPanel.GRID_SHORTCUT.itemStateChanged(new ItemEvent(dots, ItemEvent.ITEM_STATE_CHANGED, dots, ItemEvent.DESELECTED));
		assertEquals(0, pixels(grid.getGridBackground(), Color.gray));
		dots.setState(true);
		NorthPanel.GRID_SHORTCUT.itemStateChanged(new ItemEvent(dots, ItemEvent.ITEM_STATE_CHANGED, dots, ItemEvent.SELECTED));
		assertEquals(49 * 49, shown);
		assertEquals(shown, pixels(grid.getGridBackground(), Color.gray));
		NorthPanel.STORE_SHORTCUT.createNew();
	}

	/** Job 12: Help > About... opens the about box and OK closes it. */
	@Test
	void about() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		// A from of null types nothing; only OK is pressed.
		dialog(() -> menu(SimMenuBar.ABOUT), null, null, "OK");
	}

	/** The orientation rules: quarter turns, flips on each axis, and both combined, come back to the start. */
	@Test
	void orientationRules() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Wrapper gate = new GateNAND();
		for (int i = 1; i <= 4; i++) {
			gate.rotateLeft();
			// After 1 to 4 left turns: 90, 180, 270, then 0.
			assertEquals(90 * i % 360, gate.getAngle());
		}
		gate.flipHorizontal();
		// A horizontal flip of an unflipped part at 0 gives 180 with the flip set.
		assertEquals(180, gate.getAngle());
		assertTrue(gate.isFlipped());
		gate.rotateLeft(); // a flipped part turns the other way round
		assertEquals(90, gate.getAngle());
		// At 90 the 6-by-4 gate becomes 4 by 6.
		assertEquals(new Dimension(4, 6), gate.getGridSize());
		gate.rotateRight();
		// Rotate right returns to 180, and the vertical flip then clears the flip and keeps 180.
		gate.flipVertical();
		assertEquals(180, gate.getAngle());
		assertFalse(gate.isFlipped());
		gate.flipHorizontal();
		// Two flips on the same axis cancel each other.
		gate.flipHorizontal();
		assertEquals(180, gate.getAngle());
		assertFalse(gate.isFlipped());
	}
}
