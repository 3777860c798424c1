/*
 * Drives each run control of the running program, from toolbar buttons or Simulation menu items,
 * and checks the engine time, the run thread, which menu items are enabled and the colours the
 * screen shows. Most tests first call build, which places parts by pressing palette buttons and
 * clicking the grid, then drags three wire segments as a user would. Actions go through the event
 * thread with invokeAndWait, so the state has settled before it is asserted. The window and
 * SimulationProperties statics persist across tests, so settings stops any run and restores the
 * defaults after each one.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sim.lib.RtlModulePanel;
import sim.lib.sorces.BusConstant;
import sim.lib.wires.Wire;
import sim.util.LightButton;
import sim.util.LightTextField;
import sim.util.SimButton;

/** Jobs 6 and 7: each run control, from the toolbar or the Simulation menu, on a circuit drawn on the grid. */
class RunControlsTest {

	/**
	 * Indices into the palette's ModuleButton list, as build passes them to parts.get.
	 */
	private static final int CLOCK = 7, CONSTANT = 9, LED = 12;
	/**
	 * Indices into the SimButtons found under RUN_SHORTCUT, in the depth-first order find returns
	 * them.
	 */
	private static final int STOP = 0, PLAY = 1, PAUSE = 2, STEP = 3, TIME_STEP = 4;

	/** Places a source at 2,2 and a LED (or a second source) at 2,8, wires their pins together; returns both. */
	private static Wrapper[] build(int source, int sink) throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Pixels per grid unit, so a grid coordinate times gap is a pixel position.
		int gap = grid.getCurrentGridGap();
		List<ModuleButton> parts = Program.find(Program.find(MainWindow.WEST_PANEL, RtlModulePanel.class).get(0), ModuleButton.class);
		Wrapper[] placed = new Wrapper[2];
		int[] pin = new int[2];
		for (int i = 0; i < 2; i++) {
			// Pressing a palette button arms it and the click drops the part; the +2 puts the
			// click just past the grid point, at 2,2 for i 0 and 2,8 for i 1.
			Program.press(parts.get(i == 0 ? source : sink));
			Program.click(grid, 2 * gap + 2, (2 + 6 * i) * gap + 2, 1);
			// One pixel inside the part's top-left corner, so the component found there is the
			// part just dropped.
			placed[i] = (Wrapper)grid.getComponentAt(2 * gap + 1, (2 + 6 * i) * gap + 1);
			// Takes the pin column as the part's right edge: a part 5 units wide placed at x 2
			// gives a pin at 7.
			pin[i] = 2 + placed[i].getGridSize().width;
		}
		// Arms the drawing tool that the three drags below use; the wire count asserted afterwards
		// confirms they drew wires.
		Program.press(Program.find(Program.find(MainWindow.WEST_PANEL, EssentialModulePanel.class).get(0), ModuleButton.class).get(1));
		// Source pin on row 4 right to column 10, down column 10 to row 10, then the sink's pin on
		// row 10 across to meet it.
		Program.drag(grid, pin[0] * gap, 4 * gap, 10 * gap, 4 * gap);
		Program.drag(grid, 10 * gap, 4 * gap, 10 * gap, 10 * gap);
		Program.drag(grid, pin[1] * gap, 10 * gap, 10 * gap, 10 * gap);
		// Back to edit mode; the drags must have made exactly three wires, or build fails.
		Program.press(WestPanel.MODE_CONTROL.getEditButton());
		assertEquals(3, grid.getNumberOfWires());
		return placed;
	}

	private static void control(int which) throws Exception {
		SimButton button = Program.find(NorthPanel.RUN_SHORTCUT, SimButton.class).get(which);
		// Pressed on the event thread, so the control's handlers have run before the test reads
		// any state.
		EventQueue.invokeAndWait(() -> Program.press(button));
	}

	private static void menu(MenuItem item) throws Exception {
		EventQueue.invokeAndWait(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with a 10 ms sleep and an idle each, so roughly five seconds; if
		// the condition still fails, the assertion below fails the test.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			Program.idle();
		}
		assertTrue(condition.call());
	}

	/** True if the part, as the screen shows it, has a pixel of the colour. */
	private static boolean shows(Component part, Color color) throws Exception {
		// Idles the queue and syncs the toolkit so pending painting reaches the screen before the
		// Robot captures it.
		Program.idle();
		Toolkit.getDefaultToolkit().sync();
		// Captures the part's on-screen rectangle, so the part must be showing when this is
		// called.
		BufferedImage image = new Robot().createScreenCapture(new Rectangle(part.getLocationOnScreen(), part.getSize()));
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) return true;
		return false;
	}

	private static Wire wire() {
		// Takes the first wire found; any of the three drawn by build shows the same node's
		// colour.
		return Program.find(CentralPanel.ACTIVE_GRID, Wire.class).get(0);
	}

	/** A failed test leaves no run on and no settings changed for the next. */
	@AfterEach
	void settings() throws Exception {
		// Stops through the menu only when Stop is enabled, so a test that left a run on cannot
		// leak it into the next one.
		if (SimMenuBar.STOP.isEnabled()) menu(SimMenuBar.STOP);
		SimulationProperties.SPEED = 1000;
		SimulationProperties.STEP_SIZE = 0.5;
		SimulationProperties.SHOW_FLOW = true;
	}

	@Test
	void playRunsAndTakesConstantClicks() throws Exception {
		Wrapper[] parts = build(CONSTANT, LED);
		SimulationProperties.SPEED = 10;
		control(PLAY);
		assertEquals("Simulating", SouthPanel.STATUS_BOX.getTitle());
		waitFor(() -> shows(parts[1], SimulationProperties.ZERO_COLOR));
		// Clicks the Constant's button while the run is on; both the LED and the wire must turn to
		// the one colour.
		Program.click(Program.find(parts[0], LightButton.class).get(0), 2, 2, 1);
		waitFor(() -> shows(parts[1], SimulationProperties.ONE_COLOR));
		assertTrue(shows(wire(), SimulationProperties.ONE_COLOR));
	}

	@Test
	void pauseKeepsTheRun() throws Exception {
		build(CLOCK, LED);
		SimulationProperties.SPEED = 10;
		menu(SimMenuBar.RUN);
		waitFor(() -> RunShortcut.LINK.getRealTime() >= 5);
		menu(SimMenuBar.PAUSE);
		// Pause ends the play thread, yet the time read below must not move.
		assertNull(RunShortcut.PLAY_THREAD);
		double paused = RunShortcut.LINK.getRealTime();
		Thread.sleep(100);
		Program.idle();
		assertEquals(paused, RunShortcut.LINK.getRealTime());
		// The engine is kept: a step goes on to the clock's next edge, not back to 0.
		menu(SimMenuBar.STEP);
		// The clock's edges fall every 4 units: a pause at 5.5 gives 4 * 1 + 4 = 8, not a restart
		// from 0.
		assertEquals(4 * Math.floor(paused / 4) + 4, RunShortcut.LINK.getRealTime());
		menu(SimMenuBar.STOP);
	}

	@Test
	void stopResetsPartsAndWires() throws Exception {
		Wrapper[] parts = build(CONSTANT, LED);
		Program.click(Program.find(parts[0], LightButton.class).get(0), 2, 2, 1);
		control(TIME_STEP);
		for (Component c : List.of(parts[0], parts[1], wire()))
			assertTrue(shows(c, SimulationProperties.ONE_COLOR));
		control(STOP);
		for (Component c : List.of(parts[0], parts[1], wire()))
			assertFalse(shows(c, SimulationProperties.ONE_COLOR));
		assertFalse(SimMenuBar.STOP.isEnabled());
		assertTrue(SimMenuBar.ATTRIBUTE.isEnabled());
		// The next run starts again from time 0.
		control(TIME_STEP);
		// A fresh run after Stop advances one step of the default 0.5 from 0.
		assertEquals(0.5, RunShortcut.LINK.getRealTime());
		control(STOP);
	}

	private static void key(Component field, int code, char c) {
		// Only KEY_RELEASED is sent, with modifiers and timestamp 0.
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, code, c));
	}

	/** Digits typed in a Bus Constant's field during a run change its output; Backspace writes nothing. */
	@Test
	void busConstantTakesTypedDigits() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		BusConstant constant = Program.place(new BusConstant(), 2, 2);
		Program.runTo(1);
		LightTextField field = Program.find(constant, LightTextField.class).get(0);
		EventQueue.invokeAndWait(() -> {
			// A press and release on the field come first, then A, Backspace and Enter; the read
			// below expects A0.
			Program.mouse(field, MouseEvent.MOUSE_PRESSED, 1, 1, InputEvent.BUTTON1_MASK);
			Program.mouse(field, MouseEvent.MOUSE_RELEASED, 1, 1, InputEvent.BUTTON1_MASK);
			key(field, KeyEvent.VK_A, 'A');
			key(field, KeyEvent.VK_BACK_SPACE, '\b');
			key(field, KeyEvent.VK_ENTER, '\n');
		});
		Program.runTo(3);
		// The output pin sits at the right edge, two units below the part's top.
		assertEquals(0xA0, Program.value(2 + constant.getGridSize().width, 4));
	}

	@Test
	void singleStepGoesToTheNextInstant() throws Exception {
		Wrapper[] parts = build(CLOCK, LED);
		control(STEP);
		// The first step stays at time 0, with the LED still showing zero.
		assertEquals(0.0, RunShortcut.LINK.getRealTime());
		assertTrue(shows(parts[1], SimulationProperties.ZERO_COLOR));
		// At most 5 steps, stopping once the LED lights, which happens at the clock's first edge,
		// at time 4.
		for (int i = 0; i < 5 && !shows(parts[1], SimulationProperties.ONE_COLOR); i++)
			control(STEP);
		assertEquals(4.0, RunShortcut.LINK.getRealTime());
	}

	@Test
	void timeStepAdvancesByTheStepSize() throws Exception {
		Wrapper[] parts = build(CLOCK, LED);
		for (int i = 0; i < 7; i++)
			menu(SimMenuBar.TIME_STEP);
		// Seven steps of 0.5 reach 3.5, still before the edge at 4; the eighth step reaches it and
		// lights the LED.
		assertEquals(3.5, RunShortcut.LINK.getRealTime());
		assertTrue(shows(parts[1], SimulationProperties.ZERO_COLOR));
		menu(SimMenuBar.TIME_STEP);
		assertTrue(shows(parts[1], SimulationProperties.ONE_COLOR));
	}

	@Test
	void twoDriversOnOneNodeHaltTheRun() throws Exception {
		// Two Constants wired pin to pin both drive one node, which the engine refuses.
		Wrapper[] parts = build(CONSTANT, CONSTANT);
		control(PLAY);
		waitFor(() -> MainWindow.OK_WINDOW.isShowing());
		assertEquals("Several components are trying to drive same node", Program.find(MainWindow.OK_WINDOW, Label.class).get(1).getText());
		assertNull(RunShortcut.PLAY_THREAD);
		assertFalse(SimMenuBar.STOP.isEnabled());
		assertTrue(shows(parts[0], Color.red) && shows(parts[1], Color.red));
		Button ok = Program.find(MainWindow.OK_WINDOW, Button.class).get(0);
		EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
		waitFor(() -> !MainWindow.OK_WINDOW.isShowing());
		// The display stays as it was at the error.
		assertTrue(shows(wire(), SimulationProperties.ZERO_COLOR));
	}

	private static SimulationProperties open() throws Exception {
		// Dispatched later because the dialog is modal and blocks its caller; the one-element
		// array lets the lambda hand the window back.
		EventQueue.invokeLater(() -> SimMenuBar.ATTRIBUTE.dispatchEvent(new ActionEvent(SimMenuBar.ATTRIBUTE, ActionEvent.ACTION_PERFORMED, "")));
		SimulationProperties[] dialog = new SimulationProperties[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SimulationProperties && w.isShowing()) dialog[0] = (SimulationProperties)w;
			return dialog[0] != null;
		});
		return dialog[0];
	}

	private static void close(SimulationProperties dialog, String label) throws Exception {
		for (Button b : Program.find(dialog, Button.class))
			if (b.getLabel().equals(label))
				EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	void propertiesRefuseBadStepSizesAndKeepOnlyOk() throws Exception {
		Program.start();
		NorthPanel.STORE_SHORTCUT.createNew();
		SimulationProperties dialog = open();
		TextField step = Program.find(dialog, TextField.class).get(0);
		// Empty, negative, zero and non-numeric entries are each refused on Enter, and the field
		// reverts to 0.5.
		for (String refused : new String[] {"", "-1", "0", "x"}) {
			EventQueue.invokeAndWait(() -> {
				step.setText(refused);
				step.dispatchEvent(new ActionEvent(step, ActionEvent.ACTION_PERFORMED, refused));
			});
			assertEquals("0.5", step.getText(), refused);
		}
		step.setText("2");
		Program.find(dialog, Checkbox.class).get(0).setState(false);
		// Cancel discards the edited step and the unticked box, so the statics keep their
		// defaults.
		close(dialog, "Cancel");
		assertEquals(0.5, SimulationProperties.STEP_SIZE);
		assertTrue(SimulationProperties.SHOW_FLOW);

		dialog = open();
		// The field found at the first opening reads 0.5 again, and OK below takes the value
		// written into it.
		assertEquals("0.5", step.getText());
		step.setText("2");
		Program.find(dialog, Checkbox.class).get(0).setState(false);
		Program.find(dialog, Scrollbar.class).get(0).setValue(100);
		close(dialog, "OK");
		assertEquals(2.0, SimulationProperties.STEP_SIZE);
		assertFalse(SimulationProperties.SHOW_FLOW);
		// A scrollbar value of 100 gives SPEED 0.
		assertEquals(0, SimulationProperties.SPEED);
	}
}
