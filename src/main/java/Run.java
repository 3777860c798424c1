import sim.MainWindow;

/**
 * Starter class for ReTrO.
 */

public class Run {

	public static void main(String[] args) {
		// Building the main window is all startup needs; passing null leaves MainWindow to pick
		// its own defaults.
		new MainWindow(null);
	}
}
