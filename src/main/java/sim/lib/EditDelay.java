/*
 * AWT panel for entering a propagation delay: a "Simulation" heading and separator sit above a
 * text field. Pressing Enter in the field, or calling getDelay, parses the text as a double.
 * Values of 0 or more are kept in old, and anything else falls back to old.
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

public class EditDelay extends Container implements ActionListener {
	private TextField editDelay = new TextField(10);
	private Label simulation = new Label("Simulation");
	private double old;

	public EditDelay(double defaultDelay) {
		setLayout(new BorderLayout(0, 15));

		old = defaultDelay;
		Panel legend = new Panel(new BorderLayout());
		legend.add(simulation, BorderLayout.WEST);
		legend.add(new SimSeparator(), BorderLayout.CENTER);
		add(legend, BorderLayout.NORTH);

		Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new Label("Propagation Delay"));
		panel.add(editDelay);
		add(panel, BorderLayout.CENTER);

		editDelay.addActionListener(this);

		editDelay.setText(Double.toString(defaultDelay));
	}

	public void addNotify() {
		super.addNotify();
		// Called after super.addNotify so the preferred heights come from created peers; the extra
		// 15 matches the layout's vertical gap.
		setSize(290, editDelay.getPreferredSize().height + simulation.getPreferredSize().height + 15);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			double delay = Double.valueOf(editDelay.getText());
			// Zero is accepted; with old at 2.5, entering -1 or unparsable text puts 2.5 back.
			if (delay < 0)
				editDelay.setText(Double.toString(old));
			else
				old = delay;

		} catch (NumberFormatException ex) {
			editDelay.setText(Double.toString(old));
		}
	}

	/**
	 * Leaves the field text as typed, unlike actionPerformed.
	 */
	public double getDelay() {
		try {
			double delay = Double.valueOf(editDelay.getText());
			if (delay >= 0)
				old = delay;
		} catch (NumberFormatException ex) {
		}

		return old;
	}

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
