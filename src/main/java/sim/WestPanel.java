package sim;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import sim.util.BubbleListener;
import sim.util.SimSeparator;

/**
 * <code>WestPanel</code> contains a list of <code>ModuleButton</code>s with
 * which to insert <code>Structure</code>s into the system. It is mostly
 * aesthetic.
 *
 */
public class WestPanel extends Panel implements ItemListener {

	private static final String STANDARD_LIBRARY_FILE = "sim/lib/Standard.lib";
	public static final String STANDARD_LIBRARY_NAME = "Standard Library";

	private static final String LOAD_STRING = "Load Library ...      ";

	/** MODE_CONTROL controls switching between adding and editing modes. */
	public static ToolbarListener MODE_CONTROL;

	/**
	 * This value is passed to BubbleListener as the delay before help appears.
	 */
	public static final long BUBBLE_WAIT = 500;
	public static final int ICON_SIZE = 32;

	private EssentialModulePanel essential;
	private Panel components = new Panel(new CardLayout());
	private Choice library = new Choice();

	private LibraryDialog loadLibrary;

	public WestPanel() {
		MODE_CONTROL = new ToolbarListener();

		setBackground(MainWindow.BACKGROUND);

		setLayout(new BorderLayout(0, 4));
		library.add (LOAD_STRING);
		library.addMouseListener (new BubbleListener (library, "Component library", BUBBLE_WAIT));

		library.addItemListener (this);

		essential = new EssentialModulePanel();
		Panel extra = new Panel(new BorderLayout(0, 4));
		extra.add ("North", new SimSeparator());
		extra.add ("Center", essential);
		extra.add ("South", new SimSeparator());
		add ("North", extra);

		loadLibrary = new LibraryDialog(library, components);
	}

	/**
	 * Enabling or disabling the panel also attaches or detaches the grid mouse handlers.
	 * realSetEnabled changes the enabled state without touching those handlers.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) MODE_CONTROL.initialiseListeners();
		else MODE_CONTROL.removeListeners();
	}

	public void realSetEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/** Set a <code>Dimension</code> to ensure that the minimum width is met. */
	public Dimension getPreferredSize() {
		return new Dimension(150, 1);
	}

	/** Initialize this <code>Panel</code> only when the UI is ready to be shown. */
	public void initialize() throws SimException {
		//Make sure the correct button pushed in
		MODE_CONTROL.getCurrentActive().paintInset();

		Panel container = new Panel(new BorderLayout(0, 4));
		add ("Center", container);
		Panel choicePanel = new Panel(new FlowLayout(FlowLayout.CENTER));

		choicePanel.add (library);

		container.add ("North", choicePanel);

		// A missing or unreadable standard library is reported but is not fatal. In that case the
		// card panel is not added, while the name is still inserted into the choice list.
		try {
			InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(STANDARD_LIBRARY_FILE);
			BufferedReader reader = new BufferedReader (new InputStreamReader(input));
			components.add (STANDARD_LIBRARY_NAME, SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(reader));
			container.add ("Center", components);
		} catch(Exception e) {
			System.err.println("Could not access resource " + STANDARD_LIBRARY_FILE);
		}
		// Placed at index 0 so the standard library appears before the load entry.
		library.insert (STANDARD_LIBRARY_NAME, 0);
	}

	/** Takes control if the user chooses to load in a library of <code>Wrapper</code>s.   */
	public void itemStateChanged(ItemEvent event) {
		String choice = (String)event.getItem();
		CardLayout cardManager = (CardLayout)components.getLayout();
		// Picking the load entry opens the dialog; any other entry shows the card whose name
		// matches it.
		if (choice.equals(LOAD_STRING))
			loadLibrary.setVisible(true);
		else cardManager.show (components, library.getSelectedItem());
	}
}
