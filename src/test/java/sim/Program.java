package sim;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/** Starts the program once per test run, as Run does, and finds what it built. */
final class Program {

	private Program() {
	}

	static synchronized void start() throws Exception {
		if (MainWindow.MAIN_WINDOW == null)
			new MainWindow(null);
		idle();
	}

	/** Waits until the event queue has handled what is pending. */
	static void idle() throws Exception {
		EventQueue.invokeAndWait(() -> { });
	}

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
}
