package sim;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/** Starts the program once per test run, as Run does, and finds what it built. */
final class Program {

	private Program() {
	}

	/**
	 * Only the first call builds the window, so every test class shares one; synchronized so two
	 * callers cannot both build it.
	 */
	static synchronized void start() throws Exception {
		if (MainWindow.MAIN_WINDOW == null) {
			// The pointer is kept off the window, so only the events a test sends reach the grid.
			new java.awt.Robot().mouseMove(0, 0);
			new MainWindow(null);
		}
		idle();
	}

	/** Waits until the event queue has handled what is pending. */
	static void idle() throws Exception {
		EventQueue.invokeAndWait(() -> { });
	}

	/**
	 * Searches depth first, each parent before its children; the root itself is never matched.
	 */
	static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	/** Sends the grid the mouse events of a user who moves onto a point and clicks there. */
	static void click(Component target, int x, int y, int button) {
		// Any button number other than 3 is sent as button 1.
		int mask = button == 3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		// Entered and moved come before the press, in the order a real pointer gives them.
		mouse(target, MouseEvent.MOUSE_ENTERED, x, y, 0);
		mouse(target, MouseEvent.MOUSE_MOVED, x, y, 0);
		mouse(target, MouseEvent.MOUSE_PRESSED, x, y, mask);
		mouse(target, MouseEvent.MOUSE_RELEASED, x, y, mask);
		mouse(target, MouseEvent.MOUSE_CLICKED, x, y, mask);
	}

	/** Presses at the start, drags through the points given, and releases at the last one. */
	static void drag(Component target, int... xy) {
		// xy holds x, y pairs and needs at least one. With a single pair no drag is sent and the
		// release is at the press point.
		mouse(target, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], InputEvent.BUTTON1_MASK);
		for (int i = 2; i < xy.length; i += 2)
			mouse(target, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], InputEvent.BUTTON1_MASK);
		mouse(target, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], InputEvent.BUTTON1_MASK);
	}

	static void mouse(Component target, int id, int x, int y, int modifiers) {
		// Only modifiers equal to BUTTON3_MASK report button 3. Any other value, 0 included,
		// reports button 1. The click count is always 1.
		target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
				modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	/** Drops a copy of a part with its top left corner at a grid point, as AddListener does. */
	@SuppressWarnings("unchecked")
	static <T extends Wrapper> T place(T part, int x, int y) {
		// The part passed in is only a template: the copy is what lands on the grid and what is
		// returned. The cast assumes the copy has the template's class.
		Wrapper copy = part.createWrapper(new Point(x, y));
		CentralPanel.ACTIVE_GRID.addModule(copy);
		copy.droped();
		return (T)copy;
	}

	/** Draws a wire of the given width from a grid point right or down, as WireAddListener does. */
	static void wire(int width, int x, int y, int length, boolean down) {
		sim.lib.wires.Wire wire = width == 1 ? new sim.lib.wires.ThinWire() : new sim.lib.wires.FatWire(width);
		wire.setGridLocation(x, y);
		// A size of 0 on one axis keeps the wire straight: length 5 down gives a size of 0 by 5.
		wire.setGridSize(down ? 0 : length, down ? length : 0);
		CentralPanel.ACTIVE_GRID.addModule(wire);
		wire.droped();
	}

	/** Runs the simulation with time interval steps until the given time, on the event thread. */
	static void runTo(double time) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Do-while, so at least one step runs even when the time has already been reached.
			do
				NorthPanel.RUN_SHORTCUT.timeStep();
			while (RunShortcut.LINK.getRealTime() < time);
		});
	}

	/** The number the nodes at a grid point carry during a run, bit 0 first; -1 if any bit is undefined. */
	static int value(int x, int y) {
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Throws ClassCastException unless the component found at the point is a Junction.
		sim.engine.NodeList nodes = ((sim.lib.wires.Junction)grid.getComponentAt(grid.convertToNormal(x, y))).getNodes();
		int value = 0;
		// Highest index first, so node 0 ends up as bit 0: nodes 1, 1, 0 at indices 0 to 2 read 3.
		for (int i = nodes.getSize() - 1; i >= 0; i--) {
			if (nodes.getItemAt(i).getHistory().isUndefined())
				return -1;
			value = 2 * value + (nodes.getItemAt(i).getHistory().getValue() ? 1 : 0);
		}
		return value;
	}

	/** Clicks the button a source part shows (a Constant's), on the event thread. */
	static void toggle(Container part) throws Exception {
		// Point 1, 1 lies inside the first child, which is the button the part shows.
		EventQueue.invokeAndWait(() -> click(part.getComponent(0), 1, 1, 1));
	}

	/** Stops the run, as the Stop button does. */
	static void stop() throws Exception {
		EventQueue.invokeAndWait(() -> NorthPanel.RUN_SHORTCUT.stop());
	}

	/** Presses a toolbar or palette button as a click would. */
	static void press(sim.util.SimButton button) {
		button.processActionEvent();
	}

	/** Waits until a window of the type is showing, as a modal dialog opened by the program is. */
	static <T extends java.awt.Window> T showing(Class<T> type) throws Exception {
		// Polls 100 times, 50 ms apart, about 5 seconds in all.
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Clicks the dialog button with the label, on the event thread as a user's click is. */
	static void button(java.awt.Container dialog, String label) throws Exception {
		for (java.awt.Button b : find(dialog, java.awt.Button.class))
			if (b.getLabel().equals(label)) {
				// Later, not and wait: the click may open another modal dialog, which blocks until closed.
				EventQueue.invokeLater(() -> b.dispatchEvent(new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, label)));
				// Returns once the queue reaches this empty task, which a modal dialog's own event
				// loop also handles.
				idle();
				return;
			}
		throw new AssertionError("no button " + label);
	}
}
