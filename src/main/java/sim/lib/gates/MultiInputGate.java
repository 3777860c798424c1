/*
 * Defines the shared behaviour of a logic gate with a configurable number of inputs and one
 * output. The input count drives both the grid footprint and where pins go on the grid. The
 * canDrop and droped methods for each rotation and flip first test and then claim pin cells along
 * one edge for the inputs and the opposite edge for the output. createEnginePeer then wires each
 * placed junction's first node into an engine peer. Per-input and output inversion flags, the
 * propagation delay and the input count are saved and restored through a four-field text form.
 * They can also be edited through a nested AWT property panel, whose previous values
 * respondToChanges records so restoreOriginalProperties can revert them until the next drop.
 */
package sim.lib.gates;

import gjt.BulletinLayout;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.CentralPanel;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;
import sim.util.SimSeparator;

/**
 * Subclasses supply only getCopy; pin layout, persistence and property editing for any number of
 * inputs are handled here.
 */
public abstract class MultiInputGate 
	extends RotatableFlippableWrapperPainted
	implements EngineModule {
	/*
	 * Infrastructure
	 */
	public Wrapper createWrapper() {
		// A new unplaced instance comes from the subclass's getCopy.
		return getCopy();
	}
	
	public Wrapper createWrapper(Point gridLoc) {
		// Same as createWrapper() but positions the copy at the given grid cell before returning
		// it.
		Wrapper ret = getCopy();
		
		ret.setGridLocation(gridLoc);
		
		return ret;
	}
	
	public MultiInputGate() {
		// Field initializers have already run, so the junction list exists when setInputSize
		// resizes it here.
		setInputSize(2);
	}
	
	protected abstract Wrapper getCopy();
	
	public void initializeGridSize() {
		// Six wide by four tall matches the two-input footprint that adjustToChanges computes: 2 *
		// (2 / 2) + 2 = 4.
		setGridSize(6, 4);
	}
	
	/*
	 * State definitions
	 */
	private JunctionList	input = new JunctionList();
	/**
	 * Stays null until one of the droped methods places the output pin; selected and
	 * createEnginePeer dereference it.
	 */
	private Junction 	    output = null;
	
	protected boolean		invertOutput = false;
	/**
	 * Always reallocated by setInputSize, so its length tracks inputSize.
	 */
	protected boolean[]     invertInputs;
	protected int			inputSize;
	
	/**
	 * Changing the count discards every input inversion flag and resizes the footprint, so callers
	 * must reapply inversions afterwards, as loadWrapper and respondToChanges do.
	 */
	public void setInputSize(int num) {
		inputSize = num;
		
		input.setSize(inputSize);
		
		invertInputs = new boolean[inputSize];
		for(int i = 0; i < inputSize; i++) {
			invertInputs[i] = false;
		}
		
		adjustToChanges();
	}
	
	public void setOutputInvert(boolean invert) {
		invertOutput = invert;
	}
	
	public void setInputInvert(boolean invert, int index) {
		// index must be below inputSize, or the array access throws.
		invertInputs[index] = invert;
	}
	
	/*
	 * Editing functions
	 */
	public void selected() {
		// remove pins
		for(int i = 0; i < inputSize; i++) {
			// Pins are detached while the gate is selected; checkAfterSelected re-checks the same
			// junctions afterwards.
			input.getItemAt(i).removePin();
		}
		output.removePin();
	
		changeColor(Color.green);
	}
	
	public void checkAfterSelected() {
		for(int i = 0; i < inputSize; i++) {
			Wrapper.checkPin(input.getItemAt(i));
		}
		Wrapper.checkPin(output);
	}
	
	/*
	 * Engine support
	 */
	protected double delay = 1; // default delay
	
	public void createEnginePeer(EnginePeerList list) {
		// The peer has inputSize inputs and one output; peer input i is bound to input junction i,
		// so engine order follows list index rather than physical position.
		EnginePeer ret = new EnginePeer(inputSize, 1, this);
		
		for(int i = 0; i < inputSize; i++) {
			ret.setInputPin(i, 
							input.getItemAt(i).getNodes().getItemAt(0));
		}
		ret.setOutputPin(0, output.getNodes().getItemAt(0));
		
		list.insertItem(ret);
	}
	
	public void reset() {}

	/*
	 * Infrastructure
	 */
	public Wrapper getParentWrapper() {
		return this;
	}
	
	/*
	 * Specific gate functions
	 */
	public double getDelay() {
		return delay;
	}
	
	public void changeDelay(double value) {
		delay = value;
	}
	
	/**
	 * Builds "delay|size|invertOutput|bits|" with one '0' or '1' per input. For example, delay 1.0
	 * with three inputs, the output inverted and only input 1 inverted gives "1.0", "3", "true",
	 * "010", each followed by SEPARATOR. invertInputs[0] is read unconditionally.
	 */
	public String getSpecificParameters() {
		String inv = "";
		
		if(invertInputs[0]) {
			inv = "1";
		}
		else {
			inv = "0";
		}
		
		for(int i = 1; i < inputSize; i++) {
			if(invertInputs[i]) {
				inv += "1";
			}
			else {
				inv += "0";
			}
		}

		return Double.toString(delay) + Wrapper.SEPARATOR +
		       Integer.toString(inputSize) + Wrapper.SEPARATOR +
			   invertOutput + Wrapper.SEPARATOR +
			   inv + Wrapper.SEPARATOR;
	}
	
	public void loadWrapper(String[] pars) throws SimException {
		// Fields are parsed in the same order getSpecificParameters writes them.
		if(pars.length == getNumberOfSpecificParameters()) {
			try {
				delay = Double.valueOf(pars[0]);
				// setInputSize clears all input inversions, so only the '1' characters below need
				// to be applied.
				setInputSize(Integer.valueOf(pars[1]));
				setOutputInvert(Boolean.valueOf(pars[2]));
				// The bit string must have exactly one character per input; any character other
				// than '1' leaves that input uninverted.
				if(pars[3].length() != inputSize) {
					throw new SimException("incorrect number of parameters");
				}
				
				for(int i = 0; i < inputSize; i++) {
					if(pars[3].charAt(i) == '1') {
						setInputInvert(true, i);
					}
				}
			}
			catch(NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		}
		else {
			throw new SimException("incorrect number of parameters");
		}
	}
	
	public int getNumberOfSpecificParameters() {
		return 4;
	}
	
	/*
	 * Pin manipulation
	 */
	protected boolean canDropNormal_0() {
		// Checks, without changing anything, the same cells that dropedNormal_0 claims; each loop
		// stops at the first occupied cell.
		boolean ret = true;
		int i = 0;
		// fs is the number of inputs above the output row. With an odd count the inputs fill rows
		// 1..n contiguously and the middle one shares the output's row. With an even count the
		// second half shifts down one row, leaving the output's row free: n = 4 uses rows 1, 2, 4,
		// 5 with the output at row 3.
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			if(!ret) {
				break;
			}
			ret = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + i, 1);
		}

		if(ret) {
			if(inputSize % 2 != 0) {
				// Odd case: this is the middle input, level with the output.
				ret = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + fs, 1);
				for(i = fs + 1; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + i, 1);				
				}
			}
			else {
				for(i = fs; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					// Even case: the + 2 skips the output's row.
					ret = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2 + i, 1);				
				}
			}
		}
		
		if(ret) {
			// The output sits on the right edge at x + 6, on row 1 + fs.
			ret = Wrapper.canDropJuncion(gridLocation.x + 6,
							             gridLocation.y + 1 + fs, 1);
		}
		
		return ret;
	}

	/**
	 * Same layout turned a quarter: inputs run along the bottom edge at y + 6 and the output sits
	 * on the top edge.
	 */
	protected boolean canDropNormal_90() {
		boolean ret = true;
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			if(!ret) {
				break;
			}
			ret = Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y + 6, 1);
		}

		if(ret) {
			if(inputSize % 2 != 0) {
				ret = Wrapper.canDropJuncion(gridLocation.x + 1 + fs, gridLocation.y + 6, 1);
				for(i = fs + 1; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y + 6, 1);				
				}
			}
			else {
				for(i = fs; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 2 + i, gridLocation.y + 6, 1);				
				}
			}
		}

		if(ret) {
			ret = Wrapper.canDropJuncion(gridLocation.x + 1 + fs,
							             gridLocation.y, 1);
		}
		
		return ret;
	}
	
	/**
	 * Mirror of the 0 degree layout: inputs on the right edge at x + 6 and the output on the left
	 * edge.
	 */
	protected boolean canDropNormal_180() {
		boolean ret = true;
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			if(!ret) {
				break;
			}
			ret = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + i, 1);
		}

		if(ret) {
			if(inputSize % 2 != 0) {
				ret = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + fs, 1);
				for(i = fs + 1; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 1 + i, 1);				
				}
			}
			else {
				for(i = fs; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 6, gridLocation.y + 2 + i, 1);				
				}
			}
		}

		if(ret) {
			ret = Wrapper.canDropJuncion(gridLocation.x,
							             gridLocation.y + 1 + fs, 1);
		}
		
		return ret;
	}

	/**
	 * Inputs run along the top edge and the output sits on the bottom edge at y + 6.
	 */
	protected boolean canDropNormal_270() {
		boolean ret = true;
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			if(!ret) {
				break;
			}
			ret = Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y, 1);
		}

		if(ret) {
			if(inputSize % 2 != 0) {
				ret = Wrapper.canDropJuncion(gridLocation.x + 1 + fs, gridLocation.y, 1);
				for(i = fs + 1; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y, 1);				
				}
			}
			else {
				for(i = fs; i < inputSize; i++) {
					if(!ret) {
						break;
					}
					ret = Wrapper.canDropJuncion(gridLocation.x + 2 + i, gridLocation.y, 1);				
				}
			}
		}

		if(ret) {
			ret = Wrapper.canDropJuncion(gridLocation.x + 1 + fs,
							             gridLocation.y + 6, 1);
		}
		
		return ret;
	}
	
	protected boolean canDropFlipped_0() {
		return canDropNormal_0();
	}
	
	/**
	 * Flipped 90 uses the same cells as normal 270 (inputs on top, output at the bottom), and
	 * flipped 270 the same as normal 90; flipped 0 and 180 keep the unflipped cells.
	 */
	protected boolean canDropFlipped_90() {
	    return canDropNormal_270();
	}
	
	protected boolean canDropFlipped_180() {
		return canDropNormal_180();
	}
	
	protected boolean canDropFlipped_270() {
		return canDropNormal_90();
	}
	
	/**
	 * Claims the cells checked by canDropNormal_0, filling input indices from 0 top to bottom.
	 */
	protected void dropedNormal_0() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + i, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(fs, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + fs, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + i, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    // Even counts skip the output's row here, matching canDropNormal_0.
			    input.changeItem(i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + i, 1));
			}
	    }
		
		// The output is created last, at the row between the two input halves.
		output = Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + fs, 1);
		
		changeColor(Color.black);
		
		// Clearing the saved values means a later restoreOriginalProperties does nothing once the
		// gate has been dropped again.
		oldInputInvert = null;
	}
	
	/**
	 * Inputs along the bottom edge, indexed from left to right in the same order as normal 0.
	 */
	protected void dropedNormal_90() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y + 6, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(fs, Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y + 6, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y + 6, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y + 6, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y, 1);
	
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Same cells as canDropNormal_180, but indices are assigned from the last one, so with three
	 * inputs row 1 gets input 2 and row 3 gets input 0.
	 */
	protected void dropedNormal_180() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + i, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(inputSize - 1 - fs, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + fs, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + i, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 2 + i, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + fs, 1);
		
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Top edge with reversed indexing, so input 0 ends up at the rightmost cell.
	 */
	protected void dropedNormal_270() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(inputSize - 1 - fs, Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y + 6, 1);
		
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Same cells as normal 0 but with reversed indexing, so the flip swaps which end input 0
	 * occupies.
	 */
	protected void dropedFlipped_0() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + i, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(inputSize - 1 - fs, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + fs, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + i, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + i, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + fs, 1);
		
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Same cells as normal 270, indexed left to right.
	 */
	protected void dropedFlipped_90() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(fs, Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y + 6, 1);
	
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Same cells as normal 180, but indexed top to bottom, unlike the unflipped case.
	 */
	protected void dropedFlipped_180() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + i, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(fs, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + fs, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 1 + i, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(i, Wrapper.setPinAt(gridLocation.x + 6, gridLocation.y + 2 + i, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + fs, 1);
		
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * Same cells as normal 90 with reversed indexing.
	 */
	protected void dropedFlipped_270() {
		int i = 0;
		int fs = inputSize / 2;
		
		for(i = 0; i < fs; i++) {
			input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y + 6, 1));
		}
	
		if(inputSize % 2 != 0) {
			input.changeItem(inputSize - 1 - fs, Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y + 6, 1));
			for(i = fs + 1; i < inputSize; i++) {
			  input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y + 6, 1));
			}
		}
		else {
			for(i = fs; i < inputSize; i++) {
			    input.changeItem(inputSize - 1 - i, Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y + 6, 1));
			}
	    }
		
		output = Wrapper.setPinAt(gridLocation.x + 1 + fs, gridLocation.y, 1);
		
		changeColor(Color.black);
		
		oldInputInvert = null;
	}
	
	/**
	 * The height along the input edge is 2 * (n / 2) + 2, so an odd count gets the same size as
	 * the even count below it: 4 and 5 inputs both give 6. A quarter turn swaps width and height.
	 */
	protected void adjustToChanges() {
		if(angle % 180 == 0) {
			setGridSize(6, 2 * (inputSize / 2) + 2);
		}
		else {
			setGridSize(2 * (inputSize / 2) + 2, 6);
		}
	}
	
	/*
	 * Property window
	 */
	private boolean[] oldInputInvert = null;
	/**
	 * These three hold the pre-edit state; a non-null oldInputInvert marks that a restore is
	 * pending.
	 */
	private boolean   oldOutputInvert;
	private int       oldInputSize;
	
	public boolean hasProperties() {
		return true;
	}
	
	public Component getPropertyWindow() {
		// The panel receives the live invertInputs array and only reads it to set the initial
		// checkbox states.
		return new MultiInputGateProperties(delay, inputSize,
				                          invertOutput, invertInputs);
	}
	
	/**
	 * Cancel support relies on holding the old array by reference: setInputSize allocates a fresh
	 * invertInputs, so the saved array is not touched by the edits below. The delay is not saved,
	 * so it cannot be reverted. The component is erased while its grid size still reflects the old
	 * input count.
	 */
	public void respondToChanges(Component properties) {
		// save old values for cancel
		oldInputSize = inputSize;
		oldInputInvert = invertInputs;
		oldOutputInvert = invertOutput;
		
		// erase the component
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		
		// perform changes
		MultiInputGateProperties p = (MultiInputGateProperties)properties;
		// Calling the panel's getters re-validates any text still in the fields, even if Enter was
		// never pressed or focus never left them.
		delay = p.getDelay();
		setInputSize(p.getInputSize());
		setOutputInvert(p.getOutputInvert());
		for(int i = 0; i < inputSize; i++) {
			setInputInvert(p.getInputInvert(i), i);
		}
		
		// repaint the component
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	/**
	 * Restores size, output inversion and input inversions, but not the delay.
	 */
	public void restoreOriginalProperties() {
		if(oldInputInvert != null) {
			setInputSize(oldInputSize);
			setOutputInvert(oldOutputInvert);
			// This must come after setInputSize, which would otherwise overwrite the restored
			// flags with a cleared array.
			invertInputs = oldInputInvert;
			
			oldInputInvert = null;
		}
	}
	
	/**
	 * Property editor with a Configuration section holding the input count, output inversion and a
	 * scrolling list of per-input checkboxes, and a Simulation section holding the delay. Text
	 * fields are validated on Enter and on focus loss, and the gate reads the results through the
	 * getters.
	 */
	private class MultiInputGateProperties extends Container
		implements ActionListener, FocusListener {	
		// delay, size controls
		private TextField   editDelay = new TextField(10);
		private TextField   editInputSize = new TextField(5);
		
		// layout support
		private ScrollPane              scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		private Panel                   inputInvertHolder = new Panel(new GridBagLayout());
		private Checkbox[]              editInvertInputs;
		private Checkbox				editInvertOutput = new Checkbox("Invert Output");
		
		
		// old values
		private double delay;
		/**
		 * Despite the comment above, delay and size hold the last accepted values; they are what
		 * the text fields revert to after invalid input.
		 */
		private int    size;

		// labels
		private Label simulation = new Label("Simulation");
		private Label configure = new Label("Configuration");
		
		/**
		 * invertI must have at least size entries, since one checkbox is built per input from it.
		 */
		public MultiInputGateProperties(double delay, int size,
                                        boolean invertO, boolean[] invertI) {
			// record old values
			this.delay = delay;
			this.size = size;
			
			// assign initial values
			editInvertOutput.setState(invertO);
			editInvertInputs = new Checkbox[this.size];

			// set up delay controls
			editDelay.addActionListener(this);
			editDelay.setText(Double.toString(this.delay));
			editDelay.addFocusListener(this);
			// set up input size controls
			editInputSize.addActionListener(this);
			editInputSize.setText(Integer.toString(this.size));
			editInputSize.addFocusListener(this);
								
			// create layouts
			// container has layout
			this.setLayout(new BorderLayout(0, 15));

			// the configuration holder is a drop-in container
			Panel configurationHolder = new Panel();			
			configurationHolder.setLayout(new BorderLayout(0, 15));
			Panel conf = new Panel(new BorderLayout());
			conf.add(configure, BorderLayout.WEST);
			conf.add(new SimSeparator(), BorderLayout.CENTER);
			configurationHolder.add(conf, BorderLayout.NORTH);
			
			// configuration controls layout
			Panel controls = new Panel(new GridBagLayout());
			Panel controlHelper = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			controlHelper.add(new Label("Input Size"));
			controlHelper.add(editInputSize);
			GridBagConstraints gbag = new GridBagConstraints();
			gbag.gridx = 0;
			gbag.gridy = 0;
			gbag.gridwidth = 1;
			gbag.gridheight = 1;
			gbag.fill = GridBagConstraints.NONE;
			gbag.anchor = GridBagConstraints.WEST;
			gbag.weightx = 1.0;
			gbag.weighty = 0;
			controls.add(controlHelper, gbag);
			controlHelper = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			controlHelper.add(editInvertOutput);
			gbag.gridx = 1;
			gbag.anchor = GridBagConstraints.EAST;
			controls.add(controlHelper, gbag);
			configurationHolder.add(controls,  BorderLayout.CENTER);

			// show the input pin configurations in a layout
			scroller.setSize(290, 100);
			scroller.getVAdjustable().setBlockIncrement(25);
			gbag.gridwidth = 1;
			gbag.gridheight = 1;
			// Two pixels above and below each checkbox give the 4 extra pixels per row used when
			// sizing inputInvertHolder.
			gbag.insets = new Insets(2, 20, 2, 20);
			gbag.fill = GridBagConstraints.NONE;
			gbag.anchor = GridBagConstraints.CENTER;
			gbag.weighty = 0;
			gbag.weightx = 1;
			gbag.gridx = 0;
			for(int i = 0; i < this.size; i++) {
				editInvertInputs[i] = new Checkbox("Invert input " + Integer.toString(i),
                                                   invertI[i]);
				
				gbag.gridy = i;
				
				inputInvertHolder.add(editInvertInputs[i], gbag);
			}			
			// BulletinLayout lets inputInvertHolder keep the explicit size set on it, which the
			// scroll pane uses as its scrollable area.
			Panel scrollerHelper = new Panel(new BulletinLayout());
			scrollerHelper.add(inputInvertHolder);
			scroller.add(scrollerHelper);
			configurationHolder.add(scroller, BorderLayout.SOUTH);
			this.add(configurationHolder, BorderLayout.NORTH);
					
			// the simulation holder is a drop-in container
			Panel simulationHolder = new Panel();			
			simulationHolder.setLayout(new BorderLayout(0, 15));
			conf = new Panel(new BorderLayout());
			conf.add(simulation, BorderLayout.WEST);
			conf.add(new SimSeparator(), BorderLayout.CENTER);
			simulationHolder.add(conf, BorderLayout.NORTH);
			
			// simulation controls layout
			controlHelper = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			controlHelper.add(new Label("Propagation Delay"));
			controlHelper.add(editDelay);
			simulationHolder.add(controlHelper, BorderLayout.CENTER);
			add(simulationHolder, BorderLayout.CENTER);
		}
		
		/**
		 * Sizes are set here because preferred sizes of AWT components are only reliable once the
		 * native peer exists. For example, with three inputs and a checkbox 20 pixels tall, the
		 * holder becomes 250 by 3 * 24 = 72.
		 */
		public void addNotify() {
			super.addNotify();		
			this.setSize(290, 2 * editDelay.getPreferredSize().height +
					       2 * simulation.getPreferredSize().height + 160);
			
			// size the inner holder explicitly for the scroll pane
			inputInvertHolder.setSize(250, size *
					              (4 + editInvertInputs[0].getPreferredSize().height));
			
			// Forces the scroll pane to pick up the holder's new size.
			scroller.doLayout();
		}
		
		/**
		 * Pressing Enter in either text field validates it immediately.
		 */
		public void actionPerformed(ActionEvent e) {
			Component source = (Component)e.getSource();
			
			if(source == editDelay) {
				getDelay();
			}
			else if(source == editInputSize) {
				getInputSize();
			}
		}
		
		public void focusGained(FocusEvent e) {}

		/**
		 * Focus loss validates in the same way; only the two TextFields register this listener, so
		 * the cast holds.
		 */
		public void focusLost(FocusEvent e) {
			TextField source = (TextField)e.getSource();
			
			if(source == editDelay) {
				getDelay();
			}
			else if(source == editInputSize) {
				getInputSize();
			}
			source.setText(source.getText());
		}
		
		/**
		 * Accepts any parseable non-negative number. A negative or unparseable entry puts the last
		 * accepted value back into the field, so typing "-2" after 1.0 shows and returns 1.0.
		 */
		public double getDelay() {
			try {
				double temp = Double.valueOf(editDelay.getText());
				if(temp >= 0) {
					delay = temp;
				}
				else {
					editDelay.setText(Double.toString(delay));
				}
			}
			catch(NumberFormatException e) {
				editDelay.setText(Double.toString(delay));
			}
			return delay;
		}

		
		public boolean getOutputInvert() {
			return editInvertOutput.getState();
		}
		
		public boolean getInputInvert(int index) {
			return editInvertInputs[index].getState();
		}
		
		/**
		 * Counts below 2 or unparseable text revert the field. A count equal to the current one
		 * changes nothing. A new count rebuilds the checkbox column.
		 */
		public int getInputSize() {
			try {
				int i = Integer.valueOf(editInputSize.getText());
				if(i > 1 && i != size) {
					size = i;

					// The height is recomputed with the same per-row formula as addNotify.
					inputInvertHolder.setSize(250, size *
                            (4 + editInvertInputs[0].getPreferredSize().height));
					Checkbox[] tempBoxes = editInvertInputs;
					editInvertInputs = new Checkbox[size];
					
					inputInvertHolder.removeAll();
					GridBagConstraints gbag = new GridBagConstraints();
					gbag.gridwidth = 1;
					gbag.gridheight = 1;
					gbag.insets = new Insets(2, 20, 2, 20);
					gbag.fill = GridBagConstraints.NONE;
					gbag.anchor = GridBagConstraints.CENTER;
					gbag.weightx = 1.0;
					gbag.weighty = 0;
					gbag.gridx = 0;
					// Existing checkboxes, and their states, are kept for indices still in range;
					// new ones start unchecked. Going from 2 to 4 reuses boxes 0 and 1 and adds
					// boxes 2 and 3; shrinking simply drops the trailing ones.
					for(int j = 0; j < size; j++) {
						if(j < tempBoxes.length) {
							editInvertInputs[j] = tempBoxes[j];
						}
						else {
							editInvertInputs[j] = new Checkbox("Invert input " + Integer.toString(j),
                                                               false);
						}
						
						gbag.gridy = j;
						
						inputInvertHolder.add(editInvertInputs[j], gbag);
					}			
										
					// validate lays out the rebuilt column inside the scroll pane.
					scroller.validate();
				}
				else if(i < 2) {
					editInputSize.setText(Integer.toString(size));
				}
			}
			catch(NumberFormatException e) {
				editInputSize.setText(Integer.toString(size));
			}
			return size;
		}
				
		/**
		 * Reporting the current size as preferred, minimum and maximum keeps layout managers at
		 * the size fixed in addNotify.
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
}
