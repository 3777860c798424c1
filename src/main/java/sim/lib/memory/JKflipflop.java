/*
 * Models a JK flip-flop both as a drawn grid component and as a simulation engine module. The
 * placement methods create, remove and check five pins at fixed grid offsets, which the rest of
 * the class depends on. createEnginePeer maps clock, J and K to engine inputs 0 to 2 and Q and
 * not-Q to outputs 0 and 1, and resets the stored state to undefined. evaluateOutput then runs on
 * each input change, with pastClock and valueQ carrying state between calls. The delay and three
 * inversion flags are saved and loaded as text in the same order, and are edited through the inner
 * property panel.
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

/**
 * Represents the JK flip-flop element.
 * The delay of the component must be a non-negative double value.
 * When J or K is undefined at an active clock edge, the outputs become
 * undefined; a later edge with J and K at different values sets Q
 * to a defined value again.
 */
public class JKflipflop extends 
	WrapperPainted implements EngineModule{
	/**
	 * Static, so one icon image is shared by every instance.
	 */
	private static Image ICON=GuiFileLink.getImage("sim/lib/memory/JkIcon.gif");
	public Image getIcon(){
		return ICON;
	}
	public Wrapper createWrapper(){
		return getCopy();
	}
	public Wrapper createWrapper(final Point p){
		JKflipflop toReturn=getCopy();
		toReturn.setGridLocation(p);
		return toReturn;
	}
	public String getBubbleHelp(){
		return "JK flip flop";
	}
	/**
	 * Copies only the delay and the inversion flags; the pins stay null until droped runs at the
	 * copy's new grid location.
	 */
	private JKflipflop getCopy(){
		JKflipflop ret=new JKflipflop();
		ret.changeDelay(delay);
		ret.setInvertJ(invertJ);
		ret.setInvertK(invertK);
		ret.setInvertCLK(invertCLK);
		return ret;
	}
	public void initializeGridSize(){
		setGridSize(7, 6);
	}
	public void paint(final Graphics g){
		if(isVisible()){
			int gapGrid=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int radius=gapGrid/4;
			int diameter=radius*2;
			int clkY=3*gapGrid;
			int qX=4*gapGrid;
			int qNotY=5*gapGrid;
			// Example with a gap of 8: radius 2, diameter 4, startX 14. The box then spans x 14 to
			// 14+34=48, which is 6*gapGrid, where the output stubs start.
			int startX=2*gapGrid-radius;
			g.setColor(brush);
			g.drawRect(startX, diameter, qX+radius, qNotY);
			g.drawLine(6*gapGrid, gapGrid, 7*gapGrid, gapGrid);
			g.drawLine(6*gapGrid, qNotY, 7*gapGrid, qNotY);
			if(invertJ){
				// An inverted input line stops one pixel short of the bubble, and the bubble fills
				// the space up to startX-1.
				g.drawLine(0, gapGrid, startX-diameter-1, gapGrid);
				g.drawOval(startX-diameter-1, gapGrid-radius, diameter, diameter);
			}
			else g.drawLine(0, gapGrid, startX, gapGrid);
			
			if(invertK){
				g.drawLine(0, qNotY, startX-diameter-1, qNotY);
				g.drawOval(startX-diameter-1, qNotY-radius, diameter, diameter);
			}
			else g.drawLine(0, qNotY, startX, qNotY);
			
			if(invertCLK){
				g.drawLine(0, clkY, startX-diameter-1, clkY);
				g.drawOval(startX-diameter-1, clkY-radius, diameter, diameter);
			}
			else g.drawLine(0, clkY, startX, clkY);
			
			// These two lines draw the edge-trigger wedge on the box edge at clock height.
			g.drawLine(startX, clkY+diameter, startX+diameter, clkY);
			g.drawLine(startX, clkY-diameter, startX+diameter, clkY);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3*radius));
			g.drawString("J", 2*gapGrid+radius, gapGrid+diameter);
			g.drawString("K", 2*gapGrid+radius, qNotY);
			g.drawString("Q", qX  , gapGrid+diameter);
			int w=g.getFontMetrics(g.getFont()).getAscent();
			// Draws a bar one font ascent above the lower "Q" baseline, marking that output as
			// not-Q.
			g.drawLine(qX, qNotY-w, qX+g.getFontMetrics(g.getFont()).stringWidth("Q"), qNotY-w);
			g.drawString("Q", qX, qNotY);
		}
	}
	/**
	 * The pins of this element
	 */
	private Junction inputJ=null;
	private Junction inputK=null;
	private Junction outputQ=null;
	private Junction outputNotQ=null;
	private Junction clock=null;
	/**
	 * Says if Input J should be used inverted
	 */
	private boolean invertJ=false;
	/**
	 * Says if Input K should be used inverted
	 */
	private boolean invertK=false;
	/**
	 * Says if Clock must be inverted
	 */
	private boolean invertCLK=true;
	/**
	 * Sets whether input J is inverted
	 * @param j the invert state of input J
	 */
	public void setInvertJ(final boolean j){
		invertJ=j;
	}
	/**
	 * Sets whether the clock input is inverted
	 * @param c the invert state of the Clock
	 */
	public void setInvertCLK(final boolean c){
		invertCLK=c;
	}
	/**
	 * Sets whether input K is inverted
	 * @param k the invert state of input K
	 */
	public void setInvertK(final boolean k){
		invertK=k;
	}
	public boolean canDrop(){
		// Must test the same five grid points that droped uses: rows 1, 3 and 5 on the left edge,
		// and rows 1 and 5 seven cells to the right.
		return canDropJuncion(gridLocation.x, gridLocation.y+1, 1)&&
		canDropJuncion(gridLocation.x, gridLocation.y+3, 1)&&
		canDropJuncion(gridLocation.x, gridLocation.y+5, 1)&&
		canDropJuncion(gridLocation.x+7, gridLocation.y+1, 1)&&
		canDropJuncion(gridLocation.x+7, gridLocation.y+5, 1);
	}
	public void droped(){
		// J at row 1, clock at row 3, K at row 5; createEnginePeer relies on these fields being
		// set.
		inputJ=setPinAt(gridLocation.x, gridLocation.y+1, 1);
		inputK=setPinAt(gridLocation.x, gridLocation.y+5, 1);
		clock=setPinAt(gridLocation.x, gridLocation.y+3, 1);
		outputQ=setPinAt(gridLocation.x+7, gridLocation.y+1, 1);
		outputNotQ=setPinAt(gridLocation.x+7, gridLocation.y+5, 1);
		changeColor(Color.black);
	}
	public void selected(){
		// Requires droped to have run first; otherwise the pin fields are still null.
		inputJ.removePin();
		inputK.removePin();
		clock.removePin();
		outputQ.removePin();
		outputNotQ.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected(){
		checkPin(inputJ);
		checkPin(inputK);
		checkPin(clock);
		checkPin(outputQ);
		checkPin(outputNotQ);
	}
	/**
	 * Contains the delay in transmition of signal from the input to the output of
	 * flip flop
	 */
	protected double delay=1.0;
	/**
	 * pastClock holds the last defined clock level, and valueQ is 1, 0 or -1 for undefined.
	 */
	protected boolean pastClock;
	protected int valueQ;
	/**
	 * Runs on each input change. Pin 0 is the clock, pin 1 is J and pin 2 is K; outputs change
	 * only on an active clock edge and are scheduled delay time units after when.
	 */
	public void evaluateOutput(final double when,final Data[] in,final EnginePeer peer){
		// The flip-flop uses each input's value XOR its invert flag. Both effective inputs low
		// holds Q, both high toggles Q, and only J high or only K high sets or clears Q. When the
		// clock is undefined, the unnumbered else branch sets pastClock to !invertCLK. Traced for
		// either flag value, the next defined clock value then never counts as an active edge.
		double scheduleTime=when+delay;
		if(!in[0].isUndefined()){
			// The first term detects a level change. The second picks the direction: with
			// invertCLK true, only a change to false is active. Example: pastClock true, new value
			// false gives true^false and true^false, so the edge is active.
			if((pastClock^in[0].getValue())&&(invertCLK^in[0].getValue())) {
				if(!(in[1].isUndefined())&&!(in[2].isUndefined())){
					// (!x)^inv equals !(x^inv), so this is the case where both effective inputs
					// are low. The current Q is emitted again.
					if((!in[1].getValue()^invertJ)&&(!in[2].getValue()^invertK)){
						if(valueQ==-1){
							peer.setOutputPinUndefined(0, scheduleTime);
							peer.setOutputPinUndefined(1, scheduleTime);
						}
						else{
							peer.setOutputPinValue(0, valueQ==1, scheduleTime);
							peer.setOutputPinValue(1, valueQ==0, scheduleTime);
						}
					}
					else if((in[1].getValue()^invertJ)&&(in[2].getValue()^invertK)){
						if(valueQ==-1) {
							peer.setOutputPinUndefined(0, scheduleTime);
							peer.setOutputPinUndefined(1, scheduleTime);
						}
						else{
							valueQ=(valueQ+1)%2;
							peer.setOutputPinValue(0, valueQ==1, scheduleTime);
							peer.setOutputPinValue(1, valueQ==0, scheduleTime);
						}
					}
					else if(in[1].getValue()^invertJ){
						valueQ=1;
						peer.setOutputPinValue(0, true, scheduleTime);
						peer.setOutputPinValue(1, false, scheduleTime);
					}
					else if(in[2].getValue()^invertK){
						valueQ=0;
						peer.setOutputPinValue(0, false, scheduleTime);
						peer.setOutputPinValue(1, true, scheduleTime);
					}
				} else{
					peer.setOutputPinUndefined(0, scheduleTime);
					peer.setOutputPinUndefined(1, scheduleTime);
					valueQ=-1;
				}
			}
			// Records the level on every defined clock change, active or not, so the next call
			// compares against it.
			pastClock=in[0].getValue();
		}else pastClock=!invertCLK;
	}
	public void createEnginePeer(final EnginePeerList list){
		EnginePeer peer=new EnginePeer(3,2, this);
		// With the default invertCLK true, pastClock starts true, so a first clock value of false
		// is treated as an active edge.
		pastClock=invertCLK;
		peer.setInputPin(0, clock.getNodes().getItemAt(0));
		peer.setInputPin(1, inputJ.getNodes().getItemAt(0));
		peer.setInputPin(2, inputK.getNodes().getItemAt(0));
		peer.setOutputPin(0, outputQ.getNodes().getItemAt(0));
		peer.setOutputPin(1, outputNotQ.getNodes().getItemAt(0));
		// The state starts undefined, and both outputs are scheduled undefined at time 0.
		valueQ=-1;
		peer.setOutputPinUndefined(0, 0.0);
		peer.setOutputPinUndefined(1, 0.0);
		list.insertItem(peer);
	}
	/**
	 * Engine state is reinitialised in createEnginePeer, not here.
	 */
	public void reset(){}
	public Wrapper getParentWrapper(){
		return this;
	}
	/**
	 * Returns the delay in the flip-flop transition propagation.
	 * @return the transition delay in the flip-flop.
	 */
	public double getDelay(){
		return delay;
	}
	/**
	 * Changes the transition delay in the flip-flop propagation.
	 * It is used also to set the initial delay value.
	 * @param n the new delay in the flip-flop.
	 */
	public void changeDelay(final double n){
		delay=n;
	}
	public String getSpecificParameters(){
		// Four fields, each followed by SEPARATOR, in the order delay, J, K, clock. loadWrapper
		// reads them back by index 0 to 3 in this order.
		return (Double.toString(delay))+SEPARATOR+invertJ+
		SEPARATOR+invertK+SEPARATOR+invertCLK+SEPARATOR;
	}
	/**
	 * Only a malformed delay raises NumberFormatException. Boolean.valueOf returns false for any
	 * text other than "true" (ignoring case), so the flag fields never fail to parse.
	 */
	public void loadWrapper(final String[] s) throws SimException{
		Boolean loadedBoolean;
		if(s.length==getNumberOfSpecificParameters()){
			try{
				delay=(Double.valueOf(s[0])).doubleValue();
				loadedBoolean=Boolean.valueOf(s[1]);
				setInvertJ(loadedBoolean.booleanValue());
				loadedBoolean=Boolean.valueOf(s[2]);
				setInvertK(loadedBoolean.booleanValue());
				loadedBoolean=Boolean.valueOf(s[3]);
				setInvertCLK(loadedBoolean.booleanValue());
			}catch(NumberFormatException m){
				throw (new SimException("incorrect parameter type"));
			}
		}else throw(new SimException("incorrect number of parameters"));
	}
	public int getNumberOfSpecificParameters(){
		return 4;
	}
	public boolean hasProperties(){
		return true;
	}
	public Component getPropertyWindow(){
		// The panel starts from the current values and returns them through its getters.
		return (new JKproperties(delay,invertJ,invertK,invertCLK));
	}
	public void respondToChanges(final Component property){
		// Erases the component with its old inversion bubbles before changing the flags, then
		// repaints it with the new ones.
		CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
		JKproperties info=(JKproperties)property;
		delay=info.getDelay();
		invertJ=info.getInvertJ();
		invertK=info.getInvertK();
		invertCLK=info.getInvertCLK();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	/**
	 * A property panel with three checkboxes for the invert flags and a text field for the delay,
	 * validated against the last accepted value.
	 */
	private class JKproperties extends Container
	implements ActionListener,FocusListener
	{
		private TextField editDelay=new TextField(10);
		private Checkbox editK  =new Checkbox("Invert K");
		private Checkbox editJ  =new Checkbox("Invert J");
		private Checkbox editCLK=new Checkbox("Invert Clock");
		/**
		 * The last non-negative delay that was parsed; invalid text falls back to it.
		 */
		private double old;
		private Label pins=new Label("Pins");
		private Label simulation=new Label("Simulation");
		public JKproperties(double d,boolean j,boolean k,boolean clk){
			super();
			setLayout(new BorderLayout(0,15));
			editJ.setState(j);
			editK.setState(k);
			editCLK.setState(clk);
			old=d;
			editDelay.addActionListener(this);
			editDelay.addFocusListener(this);
			editDelay.setText(Double.toString(old));
			// pinsPanel conterra' la sezione PIN
			Panel pinsPanel0=new Panel(new BorderLayout(0,15));
			Panel north1=new Panel(new BorderLayout());
			north1.add(pins,BorderLayout.WEST);
			north1.add(new SimSeparator(),BorderLayout.CENTER);
			pinsPanel0.add(north1,BorderLayout.NORTH);
			// A 2x2 grid holding three checkboxes, so the last cell stays empty.
			Panel pinsPanel=new Panel(new GridLayout(2,2));
			pinsPanel.add(editJ);
			pinsPanel.add(editK);
			pinsPanel.add(editCLK);
			pinsPanel0.add(pinsPanel,BorderLayout.CENTER);
			add(pinsPanel0,BorderLayout.NORTH);
			Panel simulPanel0=new Panel(new BorderLayout(0,15));
			Panel north2=new Panel(new BorderLayout());
			north2.add(simulation,BorderLayout.WEST);
			north2.add(new SimSeparator(),BorderLayout.CENTER);
			simulPanel0.add(north2,BorderLayout.NORTH);
			Panel simulPanel=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
			simulPanel.add(new Label("Propagation Delay"));
			simulPanel.add(editDelay);
			simulPanel0.add(simulPanel,BorderLayout.CENTER);
			add(simulPanel0,BorderLayout.CENTER);
		}
		public void addNotify(){
			super.addNotify();
			// The width is fixed at 290. The height sums the preferred heights of two checkbox
			// rows, the delay field and two section labels, plus 45 pixels.
			setSize(290,(editJ.getPreferredSize().height*2+
			editDelay.getPreferredSize().height+
			pins.getPreferredSize().height*2+15+30));
		}
    	/**
    	 * Pressing Enter accepts a non-negative number. Negative or unparsable text is replaced by
    	 * the previous value.
    	 */
    	public void actionPerformed(final ActionEvent e){
    		double m;
			try{
				m=(Double.valueOf(editDelay.getText())).doubleValue();
				if(m<0) editDelay.setText(Double.toString(old));
				else old=m;
			}catch (NumberFormatException x){
				editDelay.setText(Double.toString(old));
			}
    	}
    	public void focusGained(final FocusEvent e){}
    	/**
    	 * Leaving the field applies the same check as Enter.
    	 */
    	public void focusLost(final FocusEvent e){
    		double m;
			try{
				m=(Double.valueOf(editDelay.getText())).doubleValue();
				if(m<0) editDelay.setText(Double.toString(old));
				else{
					old=m;
					editDelay.setText(editDelay.getText());
				}
			}catch (NumberFormatException x){
				editDelay.setText(Double.toString(old));
			}
    	}
    	/**
    	 * Parses the field again so a value typed without Enter or focus loss is still used.
    	 * Example: text "-3" with old 2.0 returns 2.0.
    	 */
    	public double getDelay(){
			double m;
			try{
				m=(Double.valueOf(editDelay.getText())).doubleValue();
				if(m<0);
				else old=m;
			}catch (NumberFormatException x){}
    		return old;
    	}
    	public boolean getInvertJ(){
    		return editJ.getState();
    	}
    	public boolean getInvertK(){
    		return editK.getState();
    	}
    	public boolean getInvertCLK(){
    		return editCLK.getState();
    	}
		/**
		 * The preferred, minimum and maximum sizes all return the size fixed in addNotify, so
		 * layouts keep the panel at that size.
		 */
		public Dimension getPreferredSize(){
			return getSize();
		}
		public Dimension getMinimumSize(){
			return getSize();
		}
		public Dimension getMaximumSize(){
			return getSize();
		}
	}
}
