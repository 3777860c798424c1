import java.applet.Applet;

import sim.MainWindow;

/**
 * Starter class of the simulator as an applet: circuits and memory files are read from the code base.
 */

@SuppressWarnings("removal")
public class RunApplet extends Applet {

	public void init() {
		// Passing the applet makes MASTER non-null, so closing the window disposes it instead of
		// exiting.
		new MainWindow(this);
	}
}
