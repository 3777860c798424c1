package sim;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * Modal dialog showing one part's property window with OK and Cancel. OK hands the window back to
 * the part, which applies it; Cancel leaves the part as it was.
 */
public class PropertyDialog extends Dialog implements ActionListener {

	private Panel holder = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 15));
	private DialogButton ok = new DialogButton("OK");
	private PopupModule target;
	private Component window;

	public PropertyDialog() {
		super(MainWindow.MAIN_WINDOW, "Properties", true);
		setResizable(false);
		add("Center", holder);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		ok.addActionListener(this);
		buttons.add(ok);
		DialogButton cancel = new DialogButton("Cancel");
		cancel.addActionListener(this);
		buttons.add(cancel);
		add("South", buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				close();
			}
		});
	}

	/**
	 * Shows the properties of the target and returns once the dialog is closed. Only a target without
	 * a property window is skipped: the bus prototype behind "More..." has one, though its
	 * hasProperties() is false.
	 */
	public void activate(PopupModule target) {
		// Window is assigned inside the test; a null target or window shows nothing.
		if (target == null || (window = target.getPropertyWindow()) == null)
			return;
		this.target = target;
		holder.add(window);
		pack();
		setLocation(MainWindow.getMiddleOfScreen(this));
		// Modal: returns only after OK, Cancel or close.
		setVisible(true);
	}

	/** The dialog is hidden before the part applies the changes, so the grid repaints uncovered. */
	public void actionPerformed(ActionEvent event) {
		setVisible(false);
		// Only OK applies the changes; Cancel does not call the part at all.
		if (event.getSource() == ok)
			target.respondToChanges(window);
		close();
	}

	private void close() {
		setVisible(false);
		// The part's window is removed so that the next activation holds only its own window.
		holder.removeAll();
		target = null;
		window = null;
	}
}
