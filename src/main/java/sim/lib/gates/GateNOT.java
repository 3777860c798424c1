/*
 * A one-input inverter part that can be placed on the grid at four rotations, flipped or not.
 * Dropping the gate creates two junction pins at its short ends, and the rotation decides which
 * end is the input. For simulation, createEnginePeer links a one-in, one-out engine peer to the
 * first node of each junction, and evaluateOutput schedules the inverted input after the gate's
 * delay. The delay is saved as the only loader parameter and is edited through an EditDelay
 * property window.
 */
package sim.lib.gates;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditDelay;
import sim.lib.wires.Junction;

public class GateNOT extends RotatableFlippableWrapperPainted
		implements EngineModule {
	
	// ICON /////////////////////////////////////////////////////////////////////////////////////////
	private static Image ICON =
		GuiFileLink.getImage("sim/lib/gates/NotIcon.gif");
	public Image getIcon() {
		return ICON;
	}

	// WRAPPER METHODS //////////////////////////////////////////////////////////////////////////////
	public Wrapper createWrapper() {
		// The new gate starts at the default delay of 1. It does not take this gate's delay.
		return new GateNOT();
	}
	public Wrapper createWrapper(Point point) {
		GateNOT not = new GateNOT();
		not.setGridLocation(point);
		return not;
	}
	public String getBubbleHelp() {
		return "NOT gate";
	}
	
	public void initializeGridSize(){
		// The grid size is 4 wide by 2 tall, which matches the 0 degree layout. adjustToChanges
		// swaps these to 2 by 4 for the vertical angles.
		setGridSize(4,2);
	}
	
	// WIRES ////////////////////////////////////////////////////////////////////////////////////////
	private Junction input = null;
	/**
	 * Both junctions stay null until one of the droped methods runs. selected, checkAfterSelected
	 * and createEnginePeer all dereference them, so the gate must be dropped before any of these
	 * calls.
	 */
	private Junction output = null;

	public void selected() {
		// Detaches both pins while the gate is picked up and shows it in green. A later drop
		// creates new junctions and sets the colour back to black.
		input.removePin();
		output.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected() {
		Wrapper.checkPin(input);
		Wrapper.checkPin(output); 
	}

	// DELAY/SIMULATION /////////////////////////////////////////////////////////////////////////////
	protected double delay = default_delay;
	/**
	 * Static fields are set when the class loads, so every new instance's delay starts at 1 even
	 * though this line comes after the instance field.
	 */
	private static double default_delay = 1;

	/**
	 * input[0] is the single input bound in createEnginePeer. For example, a true input at time 5
	 * with delay 1 schedules a false output at time 6. An undefined input gives an undefined
	 * output at the same transition time.
	 */
	public void evaluateOutput(double time, Data[] input, EnginePeer module) {
		double transition = time + delay;
		if (input[0].isUndefined())
			module.setOutputPinUndefined(0, transition);
		else
			module.setOutputPinValue(0, !input[0].getValue(), transition);
	}
	public void createEnginePeer(EnginePeerList list) {
		// The engine peer has one input pin and one output pin. Each pin is bound to the first
		// node in its junction's node list.
		EnginePeer module = new EnginePeer(1,1,this);
		module.setInputPin(0, input.getNodes().getItemAt(0));
		module.setOutputPin(0, output.getNodes().getItemAt(0));
		list.insertItem(module);
	}
	/**
	 * Nothing to reset, because the output depends only on the current input.
	 */
	public void reset() {}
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
		// Writes the delay followed by one separator, for example "2.5" plus SEPARATOR, which
		// matches the single field that loadWrapper expects.
		return Double.toString(delay) + Wrapper.SEPARATOR;
	}
	public int getNumberOfSpecificParameters() {
		return 1;
	}
	public void loadWrapper(String[] parameters) throws SimException {
		// The count is checked before parsing. A wrong count, or text that is not a number, throws
		// SimException and leaves the delay unchanged.
		if (parameters.length == this.getNumberOfSpecificParameters()) {
			try {
				delay = Double.valueOf(parameters[0]).doubleValue();
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}	

	// PAINTING /////////////////////////////////////////////////////////////////////////////////////
	protected void paintNormal_0(Graphics g) {
		// All coordinates scale with the grid gap. With unit 8, quarter is 2: the input line runs
		// to x 11, the triangle spans y 4 to 12 and ends at x 18, and the bubble is 4 wide.
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); // grid unit
		int quarter = unit / 4;
		int xLineRight = unit  + 3 * quarter / 2;
		int yLineCenter = unit;
		int yLineUpRight = 2 * quarter;
		int yLineDownRight = yLineUpRight * 3;
		int xCircleLeft = 2 * unit + quarter;
		int ySmallLine = unit;

		g.setColor(brush);

		g.drawLine(0,yLineCenter,xLineRight,yLineCenter);
		g.drawLine(xLineRight,yLineUpRight,xLineRight,yLineDownRight);
		g.drawLine(xLineRight,yLineUpRight,xCircleLeft,yLineCenter);
		g.drawLine(xLineRight,yLineDownRight,xCircleLeft,yLineCenter);

		int offset = - quarter;

		// The bubble starts one pixel right of the triangle tip and is centred on yLineCenter.
		// With unit 8 it spans x 19 to 23, and the output line then runs from 23 to 32. If unit is
		// below 4, quarter is 0 and the bubble collapses to a point.
		g.drawOval(xCircleLeft+1, ySmallLine + offset, 2 * quarter, 2 * quarter);

		g.drawLine(xCircleLeft + 1 + 2 * quarter, yLineCenter, 4 * unit,
				yLineCenter);
	}
	/**
	 * This is the vertical layout, with the input at the bottom and the output at the top,
	 * matching dropedNormal_90. With unit 8 the triangle base is at y 21, the tip is at y 14, the
	 * bubble spans y 9 to 13 and the output line runs up to 0. Each of these is the 0 degree
	 * coordinate mirrored across 4 units.
	 */
	protected void paintNormal_90(Graphics g) {
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); // grid unit
		int quarter = unit / 4;
		int yLineDown = 3 * (unit - quarter / 2);
		int xLineCenter = unit;
		int xLineLeftUp = 2 * quarter;
		int xLineRightUp = xLineLeftUp * 3;
		int yCircleUp = 2 * unit - quarter;
		int xSmallLine = xLineCenter;

		g.setColor(brush);

		g.drawLine(xLineCenter,4*unit,xLineCenter,yLineDown);
		g.drawLine(xLineLeftUp,yLineDown,xLineRightUp,yLineDown);
		g.drawLine(xLineLeftUp,yLineDown,xLineCenter,yCircleUp);
		g.drawLine(xLineRightUp,yLineDown,xLineCenter,yCircleUp);

		int offset = - quarter;

		g.drawOval(xSmallLine + offset, yCircleUp - 1 - 2 * quarter,
				2 * quarter, 2 * quarter);

		g.drawLine(xLineCenter, yCircleUp - 1 - 2 * quarter, xLineCenter, 0);
	}
	/**
	 * This mirrors the 0 degree drawing left to right. With unit 8 the input enters from x 32 to
	 * 21, the tip is at x 14, the bubble spans x 9 to 13 and the output runs to x 0.
	 */
	protected void paintNormal_180(Graphics g) {
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); // grid unit
		int quarter = unit / 4;
		int xLineLeft = 3 * (unit - quarter / 2);
		int yLineCenter = unit;
		int yLineUpLeft = 2 * quarter;
		int yLineDownLeft = yLineUpLeft * 3;
		int xCircleRight = 2 * unit - quarter;
		int ySmallLine = unit;

		g.setColor(brush);

		g.drawLine(4*unit,yLineCenter,xLineLeft,yLineCenter);
		g.drawLine(xLineLeft,yLineUpLeft,xLineLeft,yLineDownLeft);
		g.drawLine(xLineLeft,yLineUpLeft,xCircleRight,yLineCenter);
		g.drawLine(xLineLeft,yLineDownLeft,xCircleRight,yLineCenter);

		int offset = - quarter;

		g.drawOval(xCircleRight - 1 - 2 * quarter, ySmallLine + offset,
				2 * quarter, 2 * quarter);

		g.drawLine(xCircleRight - 1 - 2 * quarter, yLineCenter, 0, yLineCenter);
	}
	/**
	 * This is the 90 degree drawing mirrored top to bottom, with the input at the top. With unit 8
	 * the base is at y 11, the tip at y 18, the bubble spans y 19 to 23 and the output line runs
	 * down to 32.
	 */
	protected void paintNormal_270(Graphics g) {
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap(); // grid unit
		int quarter = unit / 4;
		int yLineUp = unit  + 3 * quarter / 2;
		int xLineCenter = unit;
		int xLineLeftDown = 2 * quarter;
		int xLineRightDown = xLineLeftDown * 3;
		int yCircleDown = 2 * unit + quarter;
		int xSmallLine = xLineCenter - quarter;

		g.setColor(brush);

		g.drawLine(xLineCenter,0,xLineCenter,yLineUp);
		g.drawLine(xLineLeftDown,yLineUp,xLineRightDown,yLineUp);
		g.drawLine(xLineLeftDown,yLineUp,xLineCenter,yCircleDown);
		g.drawLine(xLineRightDown,yLineUp,xLineCenter,yCircleDown);

		g.drawOval(xSmallLine, yCircleDown + 1, 2 * quarter,
				2 * quarter);

		g.drawLine(xLineCenter, yCircleDown + 1 + 2 * quarter, xLineCenter,
				4 * unit);
	}
	protected void paintFlipped_0(Graphics g) {
		// A NOT symbol is symmetric about its long axis, so flipping at 0 and 180 degrees changes
		// nothing.
		paintNormal_0(g);
	}
	protected void paintFlipped_90(Graphics g) {
		// Flipping at the vertical angles swaps which end holds the input, so the 270 drawing is
		// reused here. dropedFlipped_90 uses the same swap, so the drawing and the pins agree.
		paintNormal_270(g);
	}
	protected void paintFlipped_180(Graphics g) {
		paintNormal_180(g);
	}
	protected void paintFlipped_270(Graphics g) {
		paintNormal_90(g);
	}
	
	// DROPING AND PICKING //////////////////////////////////////////////////////////////////////////
	protected boolean canDropNormal_0() {
		// Both pin cells must accept a junction: the left end (x, y+1) and the right end (x+4,
		// y+1). The 180 and flipped cases reuse this check because they occupy the same cells and
		// only swap input and output.
		boolean res = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y+1, 1);
		if (res) res = Wrapper.canDropJuncion(gridLocation.x+4, gridLocation.y+1, 1);
		return res;
	}
	protected boolean canDropNormal_90() {
		// These are the vertical pin cells (x+1, y) and (x+1, y+4), shared by every 90 and 270
		// variant.
		boolean res = Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y, 1);
		if (res) res = Wrapper.canDropJuncion(gridLocation.x+1, gridLocation.y+4, 1);
		return res;
	}
	protected boolean canDropNormal_180() {
		return canDropNormal_0();
	}
	protected boolean canDropNormal_270() {
		return canDropNormal_90();
	}
	protected boolean canDropFlipped_0() {
		return canDropNormal_0();
	}
	protected boolean canDropFlipped_90() {
		return canDropNormal_90();
	}
	protected boolean canDropFlipped_180() {
		return canDropNormal_0();
	}
	protected boolean canDropFlipped_270() {
		return canDropNormal_90();
	}
	protected void dropedNormal_0() {
		// The input is placed on the left and the output on the right, matching paintNormal_0.
		input = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
		output = Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+1,1);
		changeColor(Color.black);
	}
	protected void dropedNormal_90() {
		input = Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+4,1);
		output = Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,1);
		changeColor(Color.black);
	}
	protected void dropedNormal_180() {
		input = Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+1,1);
		output = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1,1);
		changeColor(Color.black);
	}
	protected void dropedNormal_270() {
		input = Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,1);
		output = Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+4,1);
		changeColor(Color.black);
	}
	protected void dropedFlipped_0() {
		dropedNormal_0();
	}
	protected void dropedFlipped_90() {
		// This uses the 270 pin placement, with the input on top, to match paintFlipped_90.
		dropedNormal_270();
	}
	protected void dropedFlipped_180() {
		dropedNormal_180();
	}
	protected void dropedFlipped_270() {
		dropedNormal_90();
	}

	// ROTATION AND FLIPPING ////////////////////////////////////////////////////////////////////////
	protected void adjustToChanges() {
		// 0 and 180 degrees give a horizontal 4 by 2 footprint, and 90 and 270 give a vertical 2
		// by 4 one.
		if (angle % 180 == 0)
			setGridSize(4,2);
		else
			setGridSize(2,4);
	}

	// PROPERTIES WINDOW ////////////////////////////////////////////////////////////////////////////
	public boolean hasProperties() {
		return true;
	}
	public Component getPropertyWindow() {
		return new EditDelay(delay);
	}
	public void respondToChanges(Component c) {
		// The cast works only for the EditDelay created by getPropertyWindow.
		EditDelay editor = (EditDelay) c;
		delay = editor.getDelay();
	}
	
}
