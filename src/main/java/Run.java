import sim.MainWindow;

/**
 * Starter class for ReTrO.
 */

public class Run {

	public static void main(String[] args) {
		// Building the main window is all startup needs; passing null (no applet) makes it read
		// and save local files.
		new MainWindow(null);
	}
}
