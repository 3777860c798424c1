package sim;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * The message window: a description of what was being done, the message of what went wrong, and
 * an OK button.
 */
public class OkWindow extends Dialog implements ActionListener {

	private Label description = new Label("", Label.LEFT);
	private Label message = new Label("", Label.LEFT);

	public OkWindow() {
		// The dialog is modal, so callers set the description and message first, and showing it
		// blocks until it is closed.
		super(MainWindow.MAIN_WINDOW, "Message", true);
		setResizable(false);
		Panel text = new Panel(new BorderLayout(0, 5));
		text.add("North", description);
		text.add("Center", message);
		Panel frame = new Panel(new FlowLayout(FlowLayout.LEFT, 15, 10));
		frame.add(text);
		add("Center", frame);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		DialogButton ok = new DialogButton("OK");
		ok.addActionListener(this);
		buttons.add(ok);
		add("South", buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
			}
		});
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/** Shows the window sized to its text and centred on the screen. */
	public void setVisible(boolean visible) {
		if (visible) {
			// Packed on every show, so the window fits the current text.
			pack();
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent event) {
		// OK only hides the window; the same window is used for every message.
		setVisible(false);
	}
}
