/*
 * AWT panel for entering a bus size: a "Pins" heading and separator sit above a "Bus Size" text
 * field. Pressing Enter in the field, or calling getBusSize, parses the text. Integers of 2 or
 * more are kept in old, and anything else falls back to old.
 */
package sim.lib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sim.util.SimSeparator;

public class EditBusSize extends Container implements ActionListener {
	private TextField editBus = new TextField(10);
	private Label pins = new Label("Pins");
	private int old;

	public EditBusSize(int defaultBusSize) {
		setLayout(new BorderLayout(0, 15));

		old = defaultBusSize;
		Panel legend = new Panel(new BorderLayout());
		legend.add(pins, BorderLayout.WEST);
		legend.add(new SimSeparator(), BorderLayout.CENTER);
		add(legend, BorderLayout.NORTH);

		Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new Label("Bus Size"));
		panel.add(editBus);
		add(panel, BorderLayout.CENTER);

		editBus.addActionListener(this);

		editBus.setText(Integer.toString(defaultBusSize));
	}

	public void addNotify() {
		super.addNotify();
		setSize(290, editBus.getPreferredSize().height + pins.getPreferredSize().height + 15);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			int size = Integer.valueOf(editBus.getText());
			// With old at 8, typing 1, non-numeric text or digits beyond int range puts 8 back in
			// the field.
			if (size < 2)
				editBus.setText(Integer.toString(old));
			else
				old = size;

		} catch (NumberFormatException ex) {
			editBus.setText(Integer.toString(old));
		}
	}

	/**
	 * Unlike actionPerformed, this leaves the field untouched, so rejected text stays visible
	 * while old is returned.
	 */
	public int getBusSize() {
		try {
			int size = Integer.valueOf(editBus.getText());
			if (size >= 2)
				old = size;
		} catch (NumberFormatException ex) {
		}
		return old;
	}

	/**
	 * All three sizes report the size fixed in addNotify, so layouts never resize the panel.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	public Dimension getMaximumSize() {
		return getSize();
	}
}
