package sim;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.BubbleListener;
import sim.util.BubbleWaitThread;
import sim.util.SimBubble;

/**
 * The main window. It publishes itself and its panels in static fields, which the rest of the
 * program reads, so it is built once, before any part class is loaded.
 */
@SuppressWarnings("removal")
public class MainWindow extends Frame {

	public static MainWindow MAIN_WINDOW;
	/** The applet this program runs in, or null when it works on local files. */
	public static Applet MASTER;
	public static Color BACKGROUND;
	public static SimMenuBar MENU;
	public static OkWindow OK_WINDOW;
	public static WestPanel WEST_PANEL;
	public static CentralPanel CENTRAL_PANEL;

	public MainWindow(Applet master) {
		// WrapperPainted reads the background of MAIN_WINDOW when the first part class loads.
		MAIN_WINDOW = this;
		MASTER = master;
		BACKGROUND = Color.lightGray;
		setBackground(BACKGROUND);

		// The splash stays up while the window is built and is disposed at the end.
		SplashWindow splash = new SplashWindow(this);

		BubbleWaitThread.BUBBLE_WINDOW = new SimBubble(this);
		BubbleListener.WAIT_THREAD = new BubbleWaitThread();
		// A daemon thread does not keep the program alive on its own.
		BubbleListener.WAIT_THREAD.setDaemon(true);
		BubbleListener.WAIT_THREAD.start();

		OK_WINDOW = new OkWindow();
		MENU = new SimMenuBar();
		setMenuBar(MENU);

		// The status box and the mode control must exist before the central panel builds its grid.
		SouthPanel south = new SouthPanel();
		WEST_PANEL = new WestPanel();
		CENTRAL_PANEL = new CentralPanel();

		setLayout(new BorderLayout());
		add("North", new NorthPanel());
		add("West", WEST_PANEL);
		add("Center", CENTRAL_PANEL);
		add("South", south);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				if (MASTER == null)
					System.exit(0);
				else dispose();
			}
		});

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Capped at 1000 by 760, or at the screen size if that is smaller.
		setSize(Math.min(1000, screen.width), Math.min(760, screen.height));
		setLocation(getMiddleOfScreen(this));
		setVisible(true);

		try {
			// A library that fails here is only printed; the window stays usable.
			WEST_PANEL.initialize();
		} catch (SimException e) {
			System.err.println(e.getMessage());
		}
		validate();
		splash.setVisible(false);
		splash.dispose();
	}

	/**
	 * The top-left point that centres the window on the screen; a window larger than the screen
	 * starts at its top-left corner.
	 */
	public static Point getMiddleOfScreen(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		// E.g. a 1000 by 760 window on a 1280 by 1024 screen starts at (140, 132).
		return new Point(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}
}
