package sim.lib.functions;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

public class FunctionProperty extends Container implements ActionListener, FocusListener {
	/**
	 *  text field showing the value of the bus size
	 */
	private TextField editBus = new TextField(10);
	/**
	 *  text field showing the value of the delay
	 */
	private TextField editDelay = new TextField(10);

    /**
     * Last accepted values; a rejected entry in a field is replaced by these.
     */
    private double oldDelay;
    private int oldBus;

    private Label pins = new Label("Pins");
    private Label simulation = new Label("Simulation");


	/**
	 *  constructor
	 */
	public FunctionProperty(int oldBus, double oldDelay) {
		setLayout(new BorderLayout(0, 15));

        this.oldBus = oldBus;
        editBus.addActionListener(this);
        editBus.addFocusListener(this);
        editBus.setText(Integer.toString(oldBus));

        this.oldDelay = oldDelay;
        editDelay.addActionListener(this);
        editDelay.addFocusListener(this);
        editDelay.setText(Double.toString(oldDelay));

		//pins
		Panel temp = new Panel(new BorderLayout(0, 15));
		Panel temp1 = new Panel(new BorderLayout());
		temp1.add(pins, BorderLayout.WEST);
		temp1.add(new SimSeparator(), BorderLayout.CENTER);
		temp.add(temp1, BorderLayout.NORTH);

		temp1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		temp1.add(new Label("Bus Size"));
		temp1.add(editBus);

		temp.add(temp1, BorderLayout.CENTER);
		add(temp, BorderLayout.NORTH);

		//delay
		temp = new Panel(new BorderLayout(0, 15));
		temp1 = new Panel(new BorderLayout());
		temp1.add(simulation, BorderLayout.WEST);
		temp1.add(new SimSeparator(), BorderLayout.CENTER);
		temp.add(temp1, BorderLayout.NORTH);

		temp1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		temp1.add(new Label("Propagation Delay"));
		temp1.add(editDelay);

		temp.add(temp1, BorderLayout.CENTER);
		add(temp, BorderLayout.CENTER);
	}


	/**
	 *  callback when the container is added to another conteiner
	 */
	public void addNotify() {
		super.addNotify();


		// Height allows two text field rows and two heading rows plus 45 pixels of gaps; width is
		// fixed at 290.
		setSize(290, editBus.getPreferredSize().height * 2 +
				pins.getPreferredSize().height * 2 + 45);

	}


	/**
	 *  text field action callback
	 */
	public void actionPerformed(ActionEvent e) {
		TextField source = (TextField) e.getSource();
		if (source == editDelay)
			getDelay();
		else if (source == editBus)
			getBusSize();
	}


	/**
	 *  focus callback
	 */
	public void focusGained(FocusEvent e) { }

	/**
	 * Leaving a field validates it just as pressing Enter does, so a bad value never stays shown.
	 */
	public void focusLost(FocusEvent e) {
		TextField source = (TextField) e.getSource();
		if (source == editDelay)
			getDelay();
		else if (source == editBus)
			getBusSize();

		//for unselecting
		source.setText(source.getText());
	}



	/**
	 *  return the bus size value. a new value is only accepted
	 *  if it is greater than 1
	 */
	public int getBusSize() {
		try {
			int tempBus = Integer.valueOf(editBus.getText()).intValue();
			// Only sizes of 2 or more are accepted; anything else, including unparseable text,
			// brings back the last accepted size.
			if (tempBus > 1)
                oldBus = tempBus;
			else
                editBus.setText(Integer.toString(oldBus));
        } catch (NumberFormatException ee) {
                editBus.setText(Integer.toString(oldBus));
        }
		return oldBus;
	}


	/**
	 *  return the delay value. this method will not return
     *  any value < 0
	 */
	public double getDelay() {
		try {
			double tempDelay = Double.valueOf(editDelay.getText()).doubleValue();
			// Zero is allowed but negative delays are not; a bad entry brings back the last
			// accepted delay.
			if (tempDelay >= 0)
				oldDelay = tempDelay;
			else
				editDelay.setText(Double.toString(oldDelay));
		} catch (NumberFormatException ee) {
			editDelay.setText(Double.toString(oldDelay));
		}
		return oldDelay;
	}


    /*-------------------------------------------------------------------------------*/
    /*                            for preferedSize                                   */
    /*-------------------------------------------------------------------------------*/
    /**
     *  Returns the component's size.
     *
     *@return    The preferred dimension for this component.
     */
    public Dimension getPreferredSize() {
        // Preferred, minimum and maximum sizes all equal the size set in addNotify, so layouts
        // keep this panel at that fixed size.
        return getSize();
    }


    /**
     *  Returns the component's size.
     *
     *@return    The minimum dimension for this component.
     */
    public Dimension getMinimumSize() {
        return getSize();
    }


    /**
     *  Returns the component's size.
     *
     *@return    The maximum dimension for this component.
     */
    public Dimension getMaximumSize() {
        return getSize();
    }
}
