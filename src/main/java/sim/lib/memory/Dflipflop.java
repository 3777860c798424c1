/*
 * A D flip-flop that stores its D input on the active clock edge. Each of the clock and D inputs
 * can be inverted, and the part takes up a 7 by 6 grid area. Dropping it places D and clock pins
 * on the left edge and Q and not-Q pins on the right edge. createEnginePeer links these to a
 * two-in, two-out engine peer and sets the starting state, after which evaluateOutput compares
 * each clock level with the previous one to detect edges. The delay and the two inversion flags
 * are copied into new instances, saved as three loader parameters and edited through the inner
 * Dproperties panel.
 */
package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Dflipflop extends WrapperPainted implements EngineModule {

	// ICON /////////////////////////////////////////////////////////////////////////////////////////
	private static Image ICON =
		GuiFileLink.getImage("sim/lib/memory/DIcon.gif");
	public Image getIcon() {
		return ICON;
	}

	// WRAPPER METHODS //////////////////////////////////////////////////////////////////////////////
	public Wrapper createWrapper() {
		// Copies take this part's delay and both inversion flags.
		return getCopy();
	}
	public Wrapper createWrapper(Point point) {
		Dflipflop dff = getCopy();
		dff.setGridLocation(point);
		return dff;
	}
	public String getBubbleHelp() {
		return "D flip flop";
	}
	private Dflipflop getCopy() {
		Dflipflop copy = new Dflipflop();
		copy.changeDelay(this.delay);
		copy.setInvertD(this.invertD);
		copy.setInvertCLK(this.invertCLK);
		return copy;
	}
	public void initializeGridSize(){
		// The 7 unit width puts the output pins, at x+7, on the right edge opposite the inputs at
		// x.
		setGridSize(7,6);
	}
	
	// PAINTING ////////////////////////////////////////////////////////////////////////////////////
	public void paint(Graphics g) {
		// With unit 8, divisor is 2 and the body rectangle runs from (14, 4) with width 34 and
		// height 40. Q leaves at y 8 and not-Q at y 40, each from x 48 to 56, which lines up with
		// the pins at y+1 and y+5. D enters at y 8 and the clock at y 24.
		if (isVisible()) {
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); // grid unit
		int divisor = unit / 4; // small grid gap
		int xGate = 2 * unit - divisor;
		int yGate = unit;
		int xGateRight = xGate + 4 * unit + divisor;
			
		g.setColor(brush);

		// body
		g.drawRect(xGate, 2 * divisor, xGateRight - xGate, 5 * unit);
		
		// Q & NOT Q lines
		int yNotQ = yGate + 4 * unit;
		g.drawLine(xGate + (xGateRight - xGate), yGate,
				xGateRight + unit, yGate);
		g.drawLine(xGate + (xGateRight - xGate), yNotQ,
				xGateRight + unit, yNotQ);
	
		// D and clock inputs
		int diameter = 2 * divisor;
		// An inverted input stops diameter+1 pixels before the body and draws a bubble in the gap.
		// With unit 8, the line ends at x 9 and the bubble covers x 9 to 13.
		if (invertD){
			g.drawLine(0, yGate, xGate - diameter - 1, yGate);
			g.drawOval(xGate - diameter - 1, yGate - divisor, diameter, diameter);
		}
		else 
			g.drawLine(0, yGate, xGate, yGate);
	
		if (invertCLK){
			g.drawLine(0, 3 * unit, xGate - diameter - 1, 3 * unit);
			g.drawOval(xGate - diameter - 1, 3 * unit - divisor,
					diameter, diameter);
		}
		else 
			g.drawLine(0, 3 * unit, xGate, 3 * unit);
		
		int xTriangle = xGate;
		int yTriangle = 3 * unit;
		// These two strokes draw the clock-edge triangle. Each runs from the body edge at plus or
		// minus diameter from the clock line to a point diameter pixels inside.
		g.drawLine(xTriangle, yTriangle + diameter, xTriangle + diameter,
				yTriangle);
		g.drawLine(xTriangle, yTriangle - diameter, xTriangle + diameter,
				yTriangle);
		g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * divisor));
		g.drawString("D", xGate + 2 * divisor, yGate + diameter);
		g.drawString("Q", 5 * unit, yGate + diameter);
			
		// The not-Q label gets an overbar drawn one font ascent above its baseline, exactly as
		// wide as the "Q" glyph.
		int yHeight = g.getFontMetrics(g.getFont()).getAscent();
		int xQ = 5 * unit;
		g.drawLine(xQ, yNotQ - yHeight, xQ
				+ g.getFontMetrics(g.getFont()).stringWidth("Q"), yNotQ
				- yHeight);
		g.drawString("Q", xQ, yNotQ);
	}
	}

	// WIRES ////////////////////////////////////////////////////////////////////////////////////////
	private Junction inputD = null;
	private Junction outputQ = null;
	private Junction outputNotQ = null;
	private Junction clock = null;
	
	// INVERT OR NOT /////////////////////////////////////////////////////////////////////////////////
	
	private boolean invertD = false;
	/**
	 * Both flags are used by paint and by evaluateOutput, so any change needs a repaint as well as
	 * new simulation behaviour.
	 */
	private boolean invertCLK = false;
	
	public void setInvertD(boolean invert) {
		invertD = invert;
	}
	public void setInvertCLK(boolean invert) {
		invertCLK = invert;
	}
	
	/**
	 * All four pin cells must accept a junction. The && chain skips the remaining checks after the
	 * first failure.
	 */
	public boolean canDrop() {
		boolean res = true;
		res = res && Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1,1);
		res = res && Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+3,1);
		res = res && Wrapper.canDropJuncion(gridLocation.x+7,gridLocation.y+1,1);
		res = res && Wrapper.canDropJuncion(gridLocation.x+7,gridLocation.y+5,1);
		return res;
	}
	public void droped() {
		inputD = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
		clock = Wrapper.setPinAt(gridLocation.x,gridLocation.y+3,1);
		outputQ = Wrapper.setPinAt(gridLocation.x+7,gridLocation.y+1,1);
		outputNotQ = Wrapper.setPinAt(gridLocation.x+7,gridLocation.y+5,1);
		changeColor(Color.black);
	}	
	public void selected() {
		inputD.removePin();
		clock.removePin();
		outputQ.removePin();
		outputNotQ.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected() {
		Wrapper.checkPin(inputD);
		Wrapper.checkPin(clock);
		Wrapper.checkPin(outputQ);
		Wrapper.checkPin(outputNotQ); 
	}
	
	// SIMULATION METHODS //////////////////////////////////////////////////////////////////////////
	protected double delay = 1.0;
	/**
	 * pastClock holds the clock level from the previous evaluation. valueQ records the latched
	 * state: 1, 0, or -1 when D was undefined.
	 */
	protected boolean pastClock;
	protected int valueQ;
	
	public void evaluateOutput(double time, Data[] input, EnginePeer module) {
		double transitionTime = time + delay;
		// input[0] is the clock and input[1] is D, in the order set by createEnginePeer. An
		// undefined clock sets pastClock back to invertCLK, so the next defined level that differs
		// from invertCLK counts as an edge.
		if (input[0].isUndefined())
			pastClock = invertCLK;
		else {
			// active clock edge: clock changed and now differs from the inversion flag
			if (pastClock ^ input[0].getValue()) {
				// An edge is active when the new level differs from invertCLK: a rising edge when
				// invertCLK is false, a falling edge when it is true. For example, with invertCLK
				// false, going from false to true latches D, and going from true to false does
				// nothing.
				if (invertCLK ^ input[0].getValue()) {
					if (input[1].isUndefined()) {
						valueQ =-1;
						module.setOutputPinUndefined(0, transitionTime);
						module.setOutputPinUndefined(1, transitionTime);
					} else {
						// With invertD set, the stored value is the complement of D, so a false D
						// makes Q true. Q and not-Q are always driven to opposite values.
						if (input[1].getValue() ^ invertD) {
							valueQ = 1;
							module.setOutputPinValue(0, true, transitionTime);
							module.setOutputPinValue(1, false, transitionTime);
						} else {
							valueQ = 0;
							module.setOutputPinValue(0, false, transitionTime);
							module.setOutputPinValue(1, true, transitionTime);
						}
					}
				}
			}
			// The level is stored on every defined evaluation, edge or not, so only a real change
			// can trigger the next latch.
			pastClock = input[0].getValue();
		}
	}
	public void createEnginePeer(EnginePeerList list) {
		EnginePeer flipflop = new EnginePeer(2,2,this);
		// Seeding pastClock with invertCLK means the first defined clock at the active level
		// counts as an edge. The outputs are preset at time 0 to Q true and not-Q false.
		pastClock = invertCLK;
		flipflop.setInputPin(0, clock.getNodes().getItemAt(0));
		flipflop.setInputPin(1, inputD.getNodes().getItemAt(0));
		flipflop.setOutputPin(0, outputQ.getNodes().getItemAt(0));
		flipflop.setOutputPin(1, outputNotQ.getNodes().getItemAt(0));
		valueQ = 1;
		flipflop.setOutputPinValue(0, true,0);
		flipflop.setOutputPinValue(1, false,0);
		list.insertItem(flipflop);
	}
	/**
	 * Nothing is done here. The state is set up again only when createEnginePeer runs.
	 */
	public void reset() {
	}
	public Wrapper getParentWrapper() {
		return this;
	}
	public double getDelay() {
		return delay;
	}
	public void changeDelay(double delay) {
		this.delay = delay;
	}
	
	// LOADER METHODS ///////////////////////////////////////////////////////////////////////////////
	public String getSpecificParameters() {
		// The fields are written in the order delay, invertD, invertCLK, each followed by a
		// separator, which is the same order loadWrapper reads them in.
		return Double.toString(delay) + Wrapper.SEPARATOR + 
		
			   Boolean.toString(invertD) + Wrapper.SEPARATOR + 
		
			   Boolean.toString(invertCLK) + Wrapper.SEPARATOR;
	}
	public void loadWrapper(String[] parameters) throws SimException {
		if (parameters.length == this.getNumberOfSpecificParameters()) {
			try {
				this.delay = Double.valueOf(parameters[0]).doubleValue();
				// Boolean.valueOf returns false for any text other than "true" (ignoring case), so
				// only the delay can raise NumberFormatException. The delay fails before anything
				// is assigned.
				this.setInvertD(Boolean.valueOf(parameters[1]).booleanValue());
				this.setInvertCLK(Boolean.valueOf(parameters[2]).booleanValue());
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}		
	public int getNumberOfSpecificParameters() {
		return 3;
	}


	// PROPERTIES WINDOW ////////////////////////////////////////////////////////////////////////////
	public boolean hasProperties() {
		return true;
	}
	public Component getPropertyWindow() {
		return new Dproperties(delay,invertD,invertCLK);
	}
	public void respondToChanges(Component c) {
		// The part is erased before the flags change because the inversion bubbles change its
		// outline. It is then repainted with the new settings.
		CentralPanel.ACTIVE_GRID.eraseComponent(this, false); // erase!
		Dproperties dialog = (Dproperties) c;
		delay = dialog.getDelay();
		invertD = dialog.getInvertD();
		invertCLK = dialog.getInvertCLK();
		CentralPanel.ACTIVE_GRID.paintComponent(this); // paint!
	}
	private class Dproperties extends Container implements ActionListener,
			FocusListener {
		
		private TextField editDelay = new TextField(10);
		
		private Checkbox editD = new Checkbox("Invert D");
		
		private Checkbox editCLK = new Checkbox("Invert Clock");
		
		/**
		 * old holds the last accepted delay, which is never negative. Invalid text in the field is
		 * replaced by it.
		 */
		private double old;
		
		private Label pins = new Label("Pins");
		
		private Label simulation = new Label("Simulation");
		
		public Dproperties(double delay, boolean invertD, boolean invertCLK) {
			setLayout(new BorderLayout(0, 15));
			editD.setState(invertD);
			editCLK.setState(invertCLK);
			old = delay;
			editDelay.addActionListener(this);
			editDelay.addFocusListener(this);
			editDelay.setText(Double.toString(delay));
			Panel prop = new Panel(new BorderLayout(0, 15));
			Panel dPanel1 = new Panel(new BorderLayout());
			dPanel1.add(pins, "West");
			dPanel1.add(new SimSeparator(), "Center");
			prop.add(dPanel1, "North");
			Panel dPanel2 = new Panel(new GridLayout(1, 2));
			dPanel2.add(editD);
			dPanel2.add(editCLK);
			prop.add(dPanel2, "Center");
			add(prop, "North");
			Panel asize = new Panel(new BorderLayout(0, 15));
			Panel dpanel1 = new Panel(new BorderLayout());
			dpanel1.add(simulation, "West");
			dpanel1.add(new SimSeparator(), "Center");
			asize.add(dpanel1, "North");
			Panel layout = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			layout.add(new Label("Propagation Delay"));
			layout.add(editDelay);
			asize.add(layout, "Center");
			add(asize, "Center");
		}
		public void addNotify() {
			super.addNotify();
			// The width is fixed at 290. The height adds one checkbox row, the text field and two
			// heading labels, plus 45 for the three 15-pixel BorderLayout gaps (outer, prop and
			// asize).
			setSize(290, editD.getPreferredSize().height
					+ editDelay.getPreferredSize().height
					+ pins.getPreferredSize().height * 2 + 45);
		}
		public void actionPerformed(ActionEvent ae) {
			try {
				double value = Double.valueOf(editDelay.getText())
						.doubleValue();
				// A negative value or unparsable text puts the last valid delay back in the field.
				// Anything else becomes the new fallback.
				if (value < 0)
					editDelay.setText(Double.toString(old));
				else
					old = value;
			} catch (NumberFormatException ne) {
				editDelay.setText(Double.toString(old));
			}
		}
		public void focusGained(FocusEvent fe) {
		}
		public void focusLost(FocusEvent fe) {
			try {
				double value = Double.valueOf(editDelay.getText())
						.doubleValue();
				if (value < 0)
					editDelay.setText(Double.toString(old));
				else {
					old = value;
					editDelay.setText(editDelay.getText());
				}
			} catch (NumberFormatException ne) {
				editDelay.setText(Double.toString(old));
			}
		}
		/**
		 * The text is parsed once more so that a valid value typed without pressing Enter or
		 * leaving the field is still picked up. If the text is negative or unparsable, for example
		 * "-2", the last valid delay is returned.
		 */
		public double getDelay() {
			try {
				double value = Double.valueOf(editDelay.getText())
						.doubleValue();
				if (value >= 0)
					old = value;
			} catch (NumberFormatException e) {
			}
			return old;
		}
		public boolean getInvertD() {
			return editD.getState();
		}
		public boolean getInvertCLK() {
			return editCLK.getState();
		}
		public Dimension getPreferredSize() {
			// Preferred, minimum and maximum sizes all report the size set in addNotify, so the
			// panel keeps that fixed size inside the properties window.
			return this.getSize();
		}
		public Dimension getMinimumSize() {
			return this.getSize();
		}
		public Dimension getMaximumSize() {
			return this.getSize();
		}
	}
}
