package sim.lib.memory;

import gjt.BulletinLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Shape;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileWriter;
import java.io.IOException;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineException;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.DialogButton;
import sim.util.SimSeparator;

/**
 * Ram is a memory design element that can emulate an asynchronous RAM with
 * a set of propagation delays.
 */
public class Ram extends MemoryStructure {

	private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RamIcon.gif");

	/**
 	* Gets this wrapper's icon.
 	*
 	* @return the icon for this wrapper
 	*/
	public Image getIcon() {
		return ICON;
	}

	/**
 	* Gets the tool tip for the bubble help.
 	*
 	* @return the tool tip for the bubble help
 	*/
	public String getBubbleHelp() {
		return "RAM";
	}

	/**
     * Gets a copy of this wrapper. The copy gets the bus size and the
	 * address space of the original one and a freshly initialized memory.
	 *
     * @return a copy of this wrapper
     */
    protected Wrapper getCopy() {
    	Ram aux = new Ram();
    	aux.setBusSize(busSize);
    	aux.setAddressSpace(addressSpace);
    	aux.initializeMemory();
    	return aux;
    }

	/**
	* Paints this wrapper.
	*
	* @param g the <code>Graphics</code> object to render into.
	*/
	public void paint(Graphics g) {
		if (!isVisible()) return;
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int miniGap = gap / 4;

		// leveling the background so textfields can be added
		g.setColor(Color.white);
		g.fillRect(gap, 11 * miniGap, 14 * miniGap, 6 * miniGap);
		g.fillRect(22 * miniGap, 11 * miniGap, 14 * miniGap, 6 * miniGap);

		// draw the outline
		g.setColor(brush);
		g.drawRect(gap, gap, 8 * gap, 5 * gap);
	
		g.drawLine(2 * gap, 6 * gap, 2 * gap, 7 * gap);
		g.drawLine(5 * gap, 6 * gap, 5 * gap, 7 * gap);
		g.drawLine(8 * gap, 6 * gap, 8 * gap, 7 * gap);

		// drawing unselected pins
		g.fillRect(0, 2 * gap - 1, gap, 3);
		g.fillRect(9 * gap, 2 * gap - 1, gap, 3);

		// drawing the inscription
		g.setFont(new Font(FONT_NAME, Font.BOLD, 3 * miniGap));
		g.drawString("RAM", 5 * gap - g.getFontMetrics(g.getFont()).stringWidth("RAM") / 2, 2 * gap);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * miniGap));
		FontMetrics metrics = g.getFontMetrics(g.getFont());
		g.drawString("A" + (requiredAddress - 1) + "-0", gap + miniGap, 9 * miniGap);
		String aux = "D" + (busSize - 1) + "-0";
		g.drawString(aux, 9 * gap - miniGap - metrics.stringWidth(aux), 9 * miniGap);
		g.drawString("___", 2 * gap - metrics.stringWidth("___") / 2, 23 * miniGap - metrics.getHeight());
		g.drawString("CE", 2 * gap - metrics.stringWidth("CE") / 2, 23 * miniGap);
		g.drawString("___", 8 * gap - metrics.stringWidth("___") / 2, 23 * miniGap - metrics.getHeight());
		g.drawString("OE", 8 * gap - metrics.stringWidth("OE") / 2, 23 * miniGap);
		g.drawString("___", 5 * gap - metrics.stringWidth("___") / 2, 23 * miniGap - metrics.getHeight());
		g.drawString("WE", 5 * gap - metrics.stringWidth("WE") / 2, 23 * miniGap);

		// drawing the contents of the address and data ports
		g.drawRect(gap, 11 * miniGap, 14 * miniGap, 6 * miniGap);
		g.drawRect(22 * miniGap, 11 * miniGap, 14 * miniGap, 6 * miniGap);
		Shape clip = g.getClip();
		if (addressToDraw != null) {
			g.setClip(gap, 11 * miniGap, 14 * miniGap, 6 * miniGap);
			g.drawString(addressToDraw, 11 * miniGap - metrics.stringWidth(addressToDraw) / 2, 15 * miniGap);
		}
		if (dataToDraw != null) {
			g.setClip(22 * miniGap, 11 * miniGap, 14 * miniGap, 6 * miniGap);
			g.drawString(dataToDraw, 29 * miniGap - metrics.stringWidth(dataToDraw) / 2, 15 * miniGap);
		}
		g.setClip(clip);
	}

	// floating pins
	protected Junction notWE = null;

	/**
 	* Tells Sim if this wrapper can be released on the current location
	* by checking if its pins can be placed there.
	*
 	* @return <code>true</code> if this wrapper can be droped on the current
	* 		   location.
 	*/
	public boolean canDrop() {
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, requiredAddress) &&
			   Wrapper.canDropJuncion(gridLocation.x + 10, gridLocation.y + 2, busSize) &&
			   Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 7, 1) &&
			   Wrapper.canDropJuncion(gridLocation.x + 5, gridLocation.y + 7, 1) &&
			   Wrapper.canDropJuncion(gridLocation.x + 8, gridLocation.y + 7, 1);
	}

	/**
 	* Attaches all <code>Node</code>s of all pins. This 
	* method actualy places the wrapper at the mouse location.
 	*/
	public void droped() {
		address = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, requiredAddress);
		data = Wrapper.setPinAt(gridLocation.x + 10, gridLocation.y + 2, busSize);
		notCE = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 7, 1);
		notWE = Wrapper.setPinAt(gridLocation.x + 5, gridLocation.y + 7, 1);
		notOE = Wrapper.setPinAt(gridLocation.x + 8, gridLocation.y + 7, 1);

		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
 	* Performs some operations on all selected pins. When the wrapper is 
	* peeled from the grid, all pins attached to it have to be dissociated 
	* from their <code>Node</code>s. This method does this
	* job, plus orders the wrappers to change their color to green.
 	*/
	public void selected() {
		address.removePin();
		data.removePin();
		notCE.removePin();
		notOE.removePin();
		notWE.removePin();
		changeColor(Color.green);
	}

	/**
 	* Checks the alignment of pins attached to this wrapper. 
	* All selected pins have to be checked after the wrapper 
	* is placed on the grid.
 	*/
	public void checkAfterSelected() {
		Wrapper.checkPin(address);
		Wrapper.checkPin(data);
		Wrapper.checkPin(notCE);
		Wrapper.checkPin(notOE);
		Wrapper.checkPin(notWE);
	}

	//
	// Ram timing constants
	//
	protected double aw = 10.5;
	protected double as = 2;
	protected double wp = 7;
	protected double wr = 0.5;
	protected double whz = 5;
	protected double dw = 3.5;
	protected double dh = 0.5;
	protected double ow = 0.5;

	//
	// timing variables
	//
	protected double notWE_goesLow;
	protected double notWE_goesHigh;
	protected boolean pastNotWE;

	protected double startWriting;
	protected double stopWriting;
	private double dataChange;
	private long oldData;
	private long writtenData;
	private boolean dataHandled;
	private boolean isWriting;
	private int oldAddressBits;

	/**
 	* Outputs the right values at the output pins. This method emulates all the
	* behaviour of this memory structure. It computes the output values based on 
	* the input values and on the current memory contents. It also decides what 
	* type of operation (read or write) it takes place every moment. The 
	* input values are passed not as simple booleans but as
	* <code>Data</code>, so that they can accept the undefined aspect. The 
	* undefined value at the input pins is interpreted by this class as a 
	* metastable state.
 	*
 	* @param when the time of the latest trigger
 	* @param datas the values of all input pins
 	* @param peer the owner of all this
 	*
 	* @exception EngineException something went wrong in the engine, 
	* 		   and the simulation process should be stoped
 	*/
	public void evaluateOutput(double when, Data[] datas, EnginePeer peer) throws EngineException {

		// extract the address from the input port
		boolean shouldBreak = false;
		long weight = 1;
		int newAddress = 0;
		// Address pins sit after the three control pins and the data pins, so bit i of the address
		// is input 3 + busSize + i, with bit 0 as the least significant. For example, with a 4-bit
		// bus and pins 7 and 8 high, the address is 1 + 2 = 3.
		for (int i = 0; i < requiredAddress && !shouldBreak; i++) {
			if (datas[3 + i + busSize].isUndefined()) {
				shouldBreak = true;
				// Any undefined address bit makes the whole address -1 and stops decoding, so a
				// partly known address is never used to pick a word.
				newAddress = -1;
			} else if (datas[3 + i + busSize].getValue()) {
				newAddress += weight;
			}
			weight *= 2;
		}

		// The address change time is only moved when the decoded value really differs, because the
		// setup and hold checks below measure from it.
		if (newAddress != this.oldAddress) {
			addressChange = when;
			this.oldAddress = newAddress;
			addressHandled = false;
			if (this.oldAddress == -1) {
				addressToDraw = "-";
				dataToDraw = "-";
				for (int i = 1; i < addressLength; i++) addressToDraw += "-";
				for (int i = 1; i < wordLength; i++) dataToDraw += "-";
			} else {
				addressToDraw = Integer.toHexString(this.oldAddress);
				for (int i = addressToDraw.length(); i < addressLength; i++)
					addressToDraw = "0" + addressToDraw;

				// extract the data inside of the selected address
				dataToDraw = new Character(memoryContent[this.oldAddress][wordLength - 1]).toString();
				for (int i = 1; i < wordLength; i++)
					dataToDraw += memoryContent[this.oldAddress][wordLength - i - 1];
				addressToDraw = addressToDraw.toUpperCase();
				dataToDraw = dataToDraw.toUpperCase();
			}
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		}

		// extract the data input port
		weight = 1;
		// A long, so a 32-bit word keeps its top bit and all ones stays apart from -1.
		long newData = 0;
		shouldBreak = false;
		// Data pins are decoded the same way as the address, from input 3 upward, and any
		// undefined bit gives -1.
		for (int i = 0; i < busSize && !shouldBreak; i++) {
			if (datas[3 + i].isUndefined()) {
				shouldBreak = true;
				newData = -1;
			} else if (datas[3 + i].getValue()) {
				newData += weight;
			}
			weight *= 2;
		}
		// check if the new data changed
		if (newData != this.oldData) {
			dataChange = when;
			this.oldData = newData;
		}

		// has notCE changed?
		if (datas[0].isUndefined() || datas[0].getValue()) {
			if (!pastNotCE) notCE_goesHigh = when;
			pastNotCE = true;
		} else {
			if (pastNotCE) notCE_goesLow = when;
			pastNotCE = false;
		}

		// has notOE changed?
		if (datas[1].isUndefined() || datas[1].getValue()) {
			if (!pastNotOE) notOE_goesHigh = when;
			pastNotOE = true;
		} else {
			if (pastNotOE) notOE_goesLow = when;
			pastNotOE = false;
		}

		// has notWE changed?
		if (datas[2].isUndefined() || datas[2].getValue()) {
			if (!pastNotWE) notWE_goesHigh = when;
			pastNotWE = true;
		} else {
			if (pastNotWE) notWE_goesLow = when;
			pastNotWE = false;
		}

		// Writing needs both notCE and notWE low. The write starts only on the evaluation where
		// one of them has just fallen, so later evaluations inside the same pulse do not restart
		// it.
		if (!pastNotCE && !pastNotWE) {
			// the ram enters the write mode
			if (!isWriting && (notCE_goesLow == when || notWE_goesLow == when)) {
				// release the outputs before writing
				if (isReading) {
					startFloating = when + whz;
					floatOutputs(startFloating, peer);
					isReading = false;
				} else if (startFloating > when + whz) {
					startFloating = when + whz;
					floatOutputs(startFloating, peer);
				}
				startWriting = when;
				isWriting = true;
			}
		} else {
			// A write ends on the first evaluation where notCE or notWE is high again. The test
			// when > startWriting skips a pulse of zero length.
			if (isWriting && (when > startWriting)) {
				dataHandled = false;
				stopWriting = when;
				// if the address was not ok before write
				if (when - addressChange < aw || startWriting - addressChange < as) {
					// undefine the whole memory
					undefineWholeMemory();
					writtenData = -1;
				} else if (when - startWriting < wp || when - dataChange < dw) {
					// undefine just this one address
					writeUndefineToMemory(newAddress);
					writtenData = -1;
				} else {
					// write the new data
					writeDataToMemory(newAddress, newData);
					writtenData = newData;
				}
			}
			isWriting = false;

			// A data change inside the write recovery window, from stopWriting up to stopWriting +
			// wr, affects the data pins once per write. dataHandled stops the same change from
			// being handled twice.
			if (dataChange >= stopWriting && dataChange < stopWriting + wr && !dataHandled) {
				// A change before the hold time dh puts the written value out, then undefines the
				// outputs at stopWriting + dh, then floats them at stopWriting + wr. With the
				// defaults, the outputs are undefined at +0.5 and floated at +0.5.
				if (dataChange < stopWriting + dh) {
					// write data and then undefine
					putData(writtenData, dataChange, peer);
					undefineOutputs(stopWriting + dh, peer);
					floatOutputs(stopWriting + wr, peer);
				} else if (dataChange < stopWriting + wr) {
					// undefine data port
					undefineOutputs(dataChange, peer);
					floatOutputs(stopWriting + wr, peer);
				}
				dataHandled = true;
			}

			// Reading needs both notCE and notOE low. How long the outputs take to become valid
			// depends on which enable fell at this instant.
			if (!pastNotCE && !pastNotOE) {
				// the ram is in the read mode
				if (notOE_goesLow == when && notCE_goesLow == when) {
					// When both enables fall together, the data is valid after the slower of the
					// two access times and the pins leave high impedance after the slower of the
					// two turn-on times, as both enables are needed.
					startPutting = when + Math.max(oe, acs);
					undefineOutputs(when + Math.max(olz, clz), peer);
					addressHandled = false;
					isReading = true;
				} else if (notOE_goesLow == when) {
					startPutting = when + oe;
					undefineOutputs(when + olz, peer);
					addressHandled = false;
					isReading = true;
				} else if (notCE_goesLow == when) {
					startPutting = when + acs;
					undefineOutputs(when + clz, peer);
					addressHandled = false;
					isReading = true;
				} else if (stopWriting == when) {
					// fast output change after end of write
					startPutting = when + ow;
					undefineOutputs(startPutting, peer);
					addressHandled = false;
					isReading = true;
				}
				// If the address changed too recently for the output hold oh, the outputs go
				// undefined at addressChange + oh and show the new word at addressChange + aa.
				// Otherwise they switch straight to the word at startPutting.
				if (!addressHandled) {
					// check output hold
					if (startPutting >= addressChange + oh) {
						setSignalsAt(newAddress, startPutting, peer);
					} else {
						undefineOutputs(addressChange + oh, peer);
						setSignalsAt(newAddress, addressChange + aa, peer);
					}
					addressHandled = true;
				}
			} else {
				// should the outputs be released?
				if (isReading) {
					if (notOE_goesHigh == when && notCE_goesHigh == when) {
						startFloating = when + Math.min(ohz, chz);
						floatOutputs(startFloating, peer);
					} else if (notOE_goesHigh == when) {
						startFloating = when + ohz;
						floatOutputs(startFloating, peer);
					} else if (notCE_goesHigh == when) {
						startFloating = when + chz;
						floatOutputs(startFloating, peer);
					}
					isReading = false;
				}
				// An address change that happens before a pending float takes effect still updates
				// the outputs until that float. The float is then reissued so it still wins.
				if (!addressHandled && startFloating > addressChange + oh) {
					if (startPutting >= addressChange + oh) {
						setSignalsAt(newAddress, startPutting, peer);
					} else {
						undefineOutputs(addressChange + oh, peer);
						setSignalsAt(newAddress, addressChange + aa, peer);
					}
					floatOutputs(startFloating, peer);
					addressHandled = true;
				}
			}
		}
	}

	/**
 	* Creates an <code>EnginePeer</code> and attachs it to this wrapper. 
	* This method also defines the engine pins and their corespondence 
	* with the pins defined in the frontend. For a ram they are the 
	* following:
	* <ul>
	* <li> <code>notCE</code> -> 0
	* <li> <code>notOE</code> -> 1
	* <li> <code>notWE</code> -> 2
	* <li> <code>dataIn</code>(i) -> i + 3
	* <li> <code>dataOut</code>(i) -> i
	* <li> <code>addressIn</code>(i) -> i + 3 + <code>busSize</code>
	* </ul>
	* This method also initializes all timing variables.
 	*
 	* @param list the engine list where the new engine peer will be added
 	*/
	public void createEnginePeer(EnginePeerList list) {
		// The engine peer takes 3 + busSize + requiredAddress inputs and busSize outputs. The data
		// pins are both inputs and outputs over the same nodes.
		EnginePeer myPeer = new EnginePeer(3 + busSize + requiredAddress, busSize, this);
		myPeer.setInputPin(0, notCE.getNodes().getItemAt(0));
		myPeer.setInputPin(1, notOE.getNodes().getItemAt(0));
		myPeer.setInputPin(2, notWE.getNodes().getItemAt(0));
		for (int i = 0; i < busSize; i++) {
			myPeer.setInputPin(i + 3, data.getNodes().getItemAt(i));
			myPeer.setOutputPin(i, data.getNodes().getItemAt(i));
		}
		for (int i = 0; i < requiredAddress; i++) {
			myPeer.setInputPin(i + 3 + busSize, address.getNodes().getItemAt(i));
		}
		notCE_goesLow = 0;
		notCE_goesHigh = 0;
		notOE_goesLow = 0;
		notOE_goesHigh = 0;
		notWE_goesLow = 0;
		notWE_goesHigh = 0;
		// All control lines start as inactive and the address and data start as unknown, so the
		// first real input counts as a change. dataHandled starts true so that no recovery
		// handling runs before any write.
		pastNotCE = true;
		pastNotOE = true;
		pastNotWE = true;
		oldAddress = -1;
		addressChange = 0;
		addressHandled = false;
		oldData = -1;
		dataChange = 0;
		dataHandled = true;
		// Double.MIN_VALUE is the smallest positive double, not the most negative one, so these
		// markers start just above zero.
		startPutting = Double.MIN_VALUE;
		startFloating = Double.MIN_VALUE;
		isReading = false;
		startWriting = Double.MIN_VALUE;
		stopWriting = Double.MIN_VALUE;
		isWriting = false;
		list.insertItem(myPeer);
		if (editor != null) editor.prepareForSimulation();
	}

	/**
	 * An address of -1 means the address was undefined, so the whole memory is undefined instead
	 * of one word.
	 */
	private void writeUndefineToMemory(int address) {
		if (address == -1) {
			undefineWholeMemory();
		} else {
			for (int i = 0; i < wordLength; i++) memoryContent[address][i] = '-';
			if (editor != null) editor.writeTo(address);
			dataToDraw = new String(memoryContent[address]);
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		}
	}

	private void writeDataToMemory(int address, long value) {
		if (address == -1) {
			undefineWholeMemory();
		} else if (value == -1) {
			for (int i = 0; i < wordLength; i++) {
				memoryContent[address][i] = '-';
			}
			if (editor != null) editor.writeTo(address);
			dataToDraw = new String(memoryContent[address]);
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		} else {
			// The value is zero-padded to wordLength hex digits and stored least significant digit
			// first, which matches how the display string is read back.
			String aux = Long.toString(value, 16);
			for (int i = aux.length(); i < wordLength; i++) aux = "0" + aux;
			for (int i = 0; i < wordLength; i++) memoryContent[address][i] = aux.charAt(wordLength - 1 - i);
			if (editor != null) editor.writeTo(address);
			// extract the data inside of the selected address
			dataToDraw = new Character(memoryContent[oldAddress][wordLength - 1]).toString();
			for (int i = 1; i < wordLength; i++)
				dataToDraw += memoryContent[oldAddress][wordLength - i - 1];
			dataToDraw = dataToDraw.toUpperCase();
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		}
	}

	private void undefineWholeMemory() {
		for (int i = 0; i < addressSpace; i++) {
			for (int j = 0; j < wordLength; j++) {
				memoryContent[i][j] = '-';
			}
		}
		if (editor != null) editor.writeToEverywhere();
		// After the whole memory is undefined, any row gives the same display, so row 0 is used.
		dataToDraw = new String(memoryContent[0]);
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	* Gets the wrapper's specific parameters. The returned 
	* set of parameters is the following:
	* <ul>
	* <li> target - the name of the fale containing the memory content
	* <li> <code>busSize</code> - the number of bits of the data bus
	* <li> <code>addressSpace</code> - the size of the address space
	* <li> <code>aa</code>
	* <li> <code>acs</code>
	* <li> <code>clz</code>
	* <li> <code>oe</code>
	* <li> <code>olz</code>
	* <li> <code>chz</code>
	* <li> <code>ohz</code>
	* <li> <code>oh</code>
	* <li> <code>aw</code>
	* <li> <code>as</code>
	* <li> <code>wp</code>
	* <li> <code>wr</code>
	* <li> <code>whz</code>
	* <li> <code>dw</code>
	* <li> <code>dh</code>
	* <li> <code>ow</code>
	* </ul>
	*
	* @return the specific parameters of this wrapper
	*/
	public String getSpecificParameters() {
		// The field order here must match the indexes read back in loadWrapper: file, bus size,
		// address space, then the sixteen delays.
		String aux = targetFile + Wrapper.SEPARATOR + busSize + Wrapper.SEPARATOR;
		aux += addressSpace + Wrapper.SEPARATOR;
		aux += aa + Wrapper.SEPARATOR + acs + Wrapper.SEPARATOR + clz + Wrapper.SEPARATOR;
		aux += oe + Wrapper.SEPARATOR + olz + Wrapper.SEPARATOR + chz + Wrapper.SEPARATOR;
		aux += ohz + Wrapper.SEPARATOR + oh + Wrapper.SEPARATOR;
		aux += aw + Wrapper.SEPARATOR + as + Wrapper.SEPARATOR + wp + Wrapper.SEPARATOR + wr + Wrapper.SEPARATOR;
		aux += whz + Wrapper.SEPARATOR + dw + Wrapper.SEPARATOR + dh + Wrapper.SEPARATOR + ow + Wrapper.SEPARATOR;
		return aux;
	}

	/**
	* Sets the wrapper's specific parameters. For an explanation
	* of the parameters see <code>getSpecificParameters</code>.
	*
	* @param args the specific parameters of this wrapper
	*
	* @exception SimException the set of parameters doesn't fit for this wrapper
	*/
	public void loadWrapper(String[] args) throws SimException {
		// The count must match getNumberOfSpecificParameters. A bad number anywhere rejects the
		// load, but fields parsed before the bad one have already been assigned.
		if (args.length == getNumberOfSpecificParameters()) {
			try {
				targetFile = args[0];
				setBusSize(Integer.valueOf(args[1]).intValue());
				setAddressSpace(Integer.valueOf(args[2]).intValue());

				aa = Double.valueOf(args[3]).doubleValue();
				acs = Double.valueOf(args[4]).doubleValue();
				clz = Double.valueOf(args[5]).doubleValue();
				oe = Double.valueOf(args[6]).doubleValue();
				olz = Double.valueOf(args[7]).doubleValue();
				chz = Double.valueOf(args[8]).doubleValue();
				ohz = Double.valueOf(args[9]).doubleValue();
				oh = Double.valueOf(args[10]).doubleValue();
				aw = Double.valueOf(args[11]).doubleValue();
				as = Double.valueOf(args[12]).doubleValue();
				wp = Double.valueOf(args[13]).doubleValue();
				wr = Double.valueOf(args[14]).doubleValue();
				whz = Double.valueOf(args[15]).doubleValue();
				dw = Double.valueOf(args[16]).doubleValue();
				dh = Double.valueOf(args[17]).doubleValue();
				ow = Double.valueOf(args[18]).doubleValue();

				// load the new ram content
				initializeMemory();
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}	
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}

	/** 
	* Gets the number of specific parameters.
	*
	* @return the number of parameters that identifies this wrapper
	*/
	public int getNumberOfSpecificParameters() {
		return 19;
	}

	// used for undo
	private int oldBusSize = 0;

	/**
 	* Reports if this wrapper has attached properties.
 	*
 	* @return <code>true</code> if this wrapper has properties, or <code>false</code>
			  if it doesn't
 	*/
	public boolean hasProperties() {
		return true;
	}

	/**
 	* Gets the property window of this wrapper.
 	*
 	* @return a component containing the properties of this 
			  wrapper
 	*/
	public Component getPropertyWindow() {
		// The address field is given the number of address bits, requiredAddress, and not the
		// address space.
		return new RamProperties(targetFile, busSize, requiredAddress,
								 aa, acs, clz, oe, olz, chz, ohz, oh, aw, as, wp, wr, whz, dw, dh, ow);
	}

	/**
 	* Executes the user's changes. The property window is passed as
	* argument and all requested changes are applied to this wrapper.
 	*
 	* @param propertyWindow this wrapper's property window
 	*/
	public void respondToChanges(Component propertyWindow) {
		try {
			CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
			RamProperties aux = (RamProperties) propertyWindow;
			
			aa = aux.getAA();
			acs = aux.getACS();
			clz = aux.getCLZ();
			oe = aux.getOE();
			olz = aux.getOLZ();
			chz = aux.getCHZ();
			ohz = aux.getOHZ();
			oh = aux.getOH();
			aw = aux.getAW();
			as = aux.getAS();
			wp = aux.getWP();
			wr = aux.getWR();
			whz = aux.getWHZ();
			dw = aux.getDW();
			dh = aux.getDH();
			ow = aux.getOW();
			
			// The original sizes are saved only on the first change since the last drop or
			// restore, so undo always goes back to the sizes at that point. Note that
			// oldAddressBits holds a bit count here.
			if (oldBusSize == 0) {
				oldBusSize = busSize;
				oldAddressBits = requiredAddress;
			}

			setBusSize(aux.getBusSize());
			// The dialog edits address bits, so the space is 2 to that power. For example, 8 bits
			// gives 256 words.
			setAddressSpace((int) Math.pow(2, aux.getAddressSize()));
			targetFile = aux.getFileName();
			
			// load the new ram content
			initializeMemory();

			CentralPanel.ACTIVE_GRID.paintComponent(this);
		} catch (Throwable e) {
			// the troubles were done by the memory allocation 
			// return the memory to the old requirements
			setBusSize(oldBusSize);
			setAddressSpace((int) Math.pow(2, oldAddressBits));
			oldBusSize = 0;
			initializeMemory();

			CentralPanel.ACTIVE_GRID.paintComponent(this);

			MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
			MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
			MainWindow.OK_WINDOW.setVisible(true);
		}		
		// The editor is told about the new sizes on both the success path and the rollback path.
		if (editor != null) editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
	}

	/**
 	* Resets all changes that could been done by the user to the wrapper 
	* properties to their original values.
 	*/
	public void restoreOriginalProperties() {

		// oldBusSize is zero only when nothing has been changed since the last drop or restore, so
		// there is nothing to undo.
		if (oldBusSize != 0) {
			setBusSize(oldBusSize);
			setAddressSpace((int) Math.pow(2, oldAddressBits));
			initializeMemory();
			oldBusSize = 0;
			if (editor != null) editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
		}
	}

	/**
	* A utility class that defines the property window for a ram.
	*/
	private class RamProperties extends Container implements ActionListener, FocusListener {

		// actors
		private DialogButton browse = new DialogButton("Browse...");

		private TextField editFileName = new TextField();
		private TextField editBusSize = new TextField(5);
		private TextField editAddressSize = new TextField(5);
		private TextField editAA = new TextField(5);
		private TextField editACS = new TextField(5);
		private TextField editCLZ = new TextField(5);
		private TextField editOE = new TextField(5);
		private TextField editOLZ = new TextField(5);
		private TextField editCHZ = new TextField(5);
		private TextField editOHZ = new TextField(5);
		private TextField editOH = new TextField(5);
		private TextField editAW = new TextField(5);
		private TextField editAS = new TextField(5);
		private TextField editWP = new TextField(5);
		private TextField editWR = new TextField(5);
		private TextField editWHZ = new TextField(5);
		private TextField editDW = new TextField(5);
		private TextField editDH = new TextField(5);
		private TextField editOW = new TextField(5);

		// titles
		private Label content = new Label("Memory Content");
		private Label busSize = new Label("Bus Sizes");
		private Label delays = new Label("Propagation Delays");

		// old values
		private String oldName;
		private int oldBusSize;
		private int oldAddressSize;
		
		private double oldAA;
		private double oldACS;
		private double oldCLZ;
		private double oldOE;
		private double oldOLZ;
		private double oldCHZ;
		private double oldOHZ;
		private double oldOH;
		private double oldAW;
		private double oldAS;
		private double oldWP;
		private double oldWR;
		private double oldWHZ;
		private double oldDW;
		private double oldDH;
		private double oldOW;

		// make sure the window will be relatively compact
		private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		/**
		* Creates and initializes the content with the current ram properties.
		*/
		public RamProperties(String fileName, int busSize, int addressSize,
							 double aa, double acs, double clz, double oe,
							 double olz, double chz, double ohz, double oh,
							 double aw, double as, double wp, double wr,
							 double whz, double dw, double dh, double ow) {
			// initialze the GUI
			setLayout(new GridBagLayout());

			// initialize the properties
			if (MainWindow.MASTER != null) {
				editFileName.setEnabled(false);
				browse.setEnabled(false);
			}

			oldName = fileName;
			oldBusSize = busSize;
			oldAddressSize = addressSize;

			oldAA = aa;
			oldACS = acs;
			oldCLZ = clz;
			oldOE = oe;
			oldOLZ = olz;
			oldCHZ = chz;
			oldOHZ = ohz;
			oldOH = oh;
			oldAW = aw;
			oldAS = as;
			oldWP = wp;
			oldWR = wr;
			oldWHZ = whz;
			oldDW = dw;
			oldDH = dh;
			oldOW = ow;

			editFileName.setText(oldName);
			editBusSize.setText(Integer.toString(oldBusSize));
			editAddressSize.setText(Integer.toString(oldAddressSize));

			editAA.setText(Double.toString(oldAA));
			editACS.setText(Double.toString(oldACS));
			editCLZ.setText(Double.toString(oldCLZ));
			editOE.setText(Double.toString(oldOE));
			editOLZ.setText(Double.toString(oldOLZ));
			editCHZ.setText(Double.toString(oldCHZ));
			editOHZ.setText(Double.toString(oldOHZ));
			editOH.setText(Double.toString(oldOH));
			editAW.setText(Double.toString(oldAW));
			editAS.setText(Double.toString(oldAS));
			editWP.setText(Double.toString(oldWP));
			editWR.setText(Double.toString(oldWR));
			editWHZ.setText(Double.toString(oldWHZ));
			editDW.setText(Double.toString(oldDW));
			editDH.setText(Double.toString(oldDH));
			editOW.setText(Double.toString(oldOW));

			// tell the actors how to react
			browse.addActionListener(this);
			editFileName.addActionListener(this);
			editBusSize.addActionListener(this);
			editAddressSize.addActionListener(this);
			editAA.addActionListener(this);
			editACS.addActionListener(this);
			editCLZ.addActionListener(this);
			editOE.addActionListener(this);
			editOLZ.addActionListener(this);
			editCHZ.addActionListener(this);
			editOHZ.addActionListener(this);
			editOH.addActionListener(this);
			editAW.addActionListener(this);
			editAS.addActionListener(this);
			editWP.addActionListener(this);
			editWR.addActionListener(this);
			editWHZ.addActionListener(this);
			editDW.addActionListener(this);
			editDH.addActionListener(this);
			editOW.addActionListener(this);

			editFileName.addFocusListener(this);
			editBusSize.addFocusListener(this);
			editAddressSize.addFocusListener(this);
			editAA.addFocusListener(this);
			editACS.addFocusListener(this);
			editCLZ.addFocusListener(this);
			editOE.addFocusListener(this);
			editOLZ.addFocusListener(this);
			editCHZ.addFocusListener(this);
			editOHZ.addFocusListener(this);
			editOH.addFocusListener(this);
			editAW.addFocusListener(this);
			editAS.addFocusListener(this);
			editWP.addFocusListener(this);
			editWR.addFocusListener(this);
			editWHZ.addFocusListener(this);
			editDW.addFocusListener(this);
			editDH.addFocusListener(this);
			editOW.addFocusListener(this);

			Panel topPanel = new Panel(new BorderLayout(0, 15));
			Panel labelTop = new Panel(new BorderLayout());
			labelTop.add(content, BorderLayout.WEST);
			labelTop.add(new SimSeparator(), BorderLayout.CENTER);
			topPanel.add(labelTop, BorderLayout.NORTH);
			Panel contentFP = new Panel(new GridBagLayout());
			GridBagConstraints cons = new GridBagConstraints();
			cons.gridy = 0;
			cons.gridwidth = 1;
			cons.gridheight = 1;
			cons.anchor = GridBagConstraints.WEST;
			cons.weighty = 0;
			cons.fill = GridBagConstraints.HORIZONTAL;
			cons.weightx = 1;
			cons.gridx = 0;
			contentFP.add(editFileName, cons);
			cons.fill = GridBagConstraints.NONE;
			cons.weightx = 0;
			cons.gridx = 1;
			cons.insets = new Insets(0, 10, 0, 0);
			contentFP.add(browse, cons);
			topPanel.add(contentFP, BorderLayout.CENTER);
			cons.gridx = 0;
			cons.insets = new Insets(0, 0, 0, 0);
			cons.weightx = 1;
			cons.fill = GridBagConstraints.HORIZONTAL;
			add(topPanel, cons);

			topPanel = new Panel(new BorderLayout(0, 15));
			labelTop = new Panel(new BorderLayout());
			labelTop.add(this.busSize, BorderLayout.WEST);
			labelTop.add(new SimSeparator(), BorderLayout.CENTER);
			topPanel.add(labelTop, BorderLayout.NORTH);
			contentFP = new Panel(new GridBagLayout());
			Panel bitsFP = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			bitsFP.add(new Label("Data"));
			bitsFP.add(editBusSize);
			cons.fill = GridBagConstraints.NONE;
			contentFP.add(bitsFP, cons);
			bitsFP = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			bitsFP.add(new Label("Address"));
			bitsFP.add(editAddressSize);
			cons.anchor = GridBagConstraints.EAST;
			cons.gridx = 1;
			contentFP.add(bitsFP, cons);
			topPanel.add(contentFP, BorderLayout.CENTER);
			cons.gridx = 0;
			cons.gridy = 1;
			cons.insets = new Insets(15, 0, 15, 0);
			cons.fill = GridBagConstraints.HORIZONTAL;
			add(topPanel, cons);

			topPanel = new Panel(new BorderLayout(0, 15));
			labelTop = new Panel(new BorderLayout());
			labelTop.add(delays, BorderLayout.WEST);
			labelTop.add(new SimSeparator(), BorderLayout.CENTER);
			topPanel.add(labelTop, BorderLayout.NORTH);
			contentFP = new Panel(new GridBagLayout());
			cons.insets = new Insets(2, 5, 2, 0);
			cons.gridy = 0;
			contentFP.add(new Label("address access"), cons);
			cons.gridx = 1;
			contentFP.add(editAA, cons);
			cons.gridy = 1;
			cons.gridx = 0;
			contentFP.add(new Label("chip select access"), cons);
			cons.gridx = 1;
			contentFP.add(editACS, cons);
			cons.gridy = 2;
			cons.gridx = 0;
			contentFP.add(new Label("chip select to output"), cons);
			cons.gridx = 1;
			contentFP.add(editCLZ, cons);
			cons.gridy = 3;
			cons.gridx = 0;
			contentFP.add(new Label("output ebable to output valid"), cons);
			cons.gridx = 1;
			contentFP.add(editOE, cons);
			cons.gridy = 4;
			cons.gridx = 0;
			contentFP.add(new Label("output enable to output"), cons);
			cons.gridx = 1;
			contentFP.add(editOLZ, cons);
			cons.gridy = 5;
			cons.gridx = 0;
			contentFP.add(new Label("chip deselection to output"), cons);
			cons.gridx = 1;
			contentFP.add(editCHZ, cons);
			cons.gridy = 6;
			cons.gridx = 0;
			contentFP.add(new Label("chip disable to output"), cons);
			cons.gridx = 1;
			contentFP.add(editOHZ, cons);
			cons.gridy = 7;
			cons.gridx = 0;
			contentFP.add(new Label("output hold from output change"), cons);
			cons.gridx = 1;
			contentFP.add(editOH, cons);
			cons.gridy = 8;
			cons.gridx = 0;
			contentFP.add(new Label("address valid to end of write"), cons);
			cons.gridx = 1;
			contentFP.add(editAW, cons);
			cons.gridy = 9;
			cons.gridx = 0;
			contentFP.add(new Label("address set up"), cons);
			cons.gridx = 1;
			contentFP.add(editAS, cons);
			cons.gridy = 10;
			cons.gridx = 0;
			contentFP.add(new Label("write pulse width"), cons);
			cons.gridx = 1;
			contentFP.add(editWP, cons);
			cons.gridy = 11;
			cons.gridx = 0;
			contentFP.add(new Label("write recovery"), cons);
			cons.gridx = 1;
			contentFP.add(editWR, cons);
			cons.gridy = 12;
			cons.gridx = 0;
			contentFP.add(new Label("write to output"), cons);
			cons.gridx = 1;
			contentFP.add(editWHZ, cons);
			cons.gridy = 13;
			cons.gridx = 0;
			contentFP.add(new Label("data to write pulse overlap"), cons);
			cons.gridx = 1;
			contentFP.add(editDW, cons);
			cons.gridy = 14;
			cons.gridx = 0;
			contentFP.add(new Label("data hold from write"), cons);
			cons.gridx = 1;
			contentFP.add(editDH, cons);
			cons.gridy = 15;
			cons.gridx = 0;
			contentFP.add(new Label("output active from end of write"), cons);
			cons.gridx = 1;
			contentFP.add(editOW, cons);

			// The delay table is wrapped in a scroll pane so the window keeps the fixed size set
			// in addNotify.
			scroller.getVAdjustable().setBlockIncrement(50);
			scroller.getVAdjustable().setUnitIncrement(25);
			Panel aux = new Panel(new BulletinLayout());
			aux.add(contentFP);
			scroller.add(aux);
			topPanel.add(scroller, BorderLayout.CENTER);
			cons.gridx = 0;
			cons.gridy = 2;
			cons.insets = new Insets(0, 0, 0, 0);			
			add(topPanel, cons);
		}

		/*
		* Override to make sure that the component will be layed out at 
		* its preferred size in order to apear good on screen.
		*/
		public void addNotify() {
			super.addNotify();
			// The size is fixed at 290 pixels wide and a height taken from font-dependent heights.
			// The preferred, minimum and maximum sizes all return this size.
			setSize(290, editBusSize.getPreferredSize().height * 2 +
					delays.getPreferredSize().height * 3 + 175);
			scroller.validate();
		}

		/**
		* Reacts to the user's events. When the user press a key in one of 
		* the <code>TextField</code>s, the data is received here
		* and the event is delegated to the approppiate method that 
		* specializes in the treatment of that particular field.
		*/
		public void actionPerformed(ActionEvent e) {

			Component who = (Component) e.getSource();
			if (who == editFileName) {
				getFileName();
			} else if (who == editBusSize) {
				getBusSize();
			} else if (who == editAddressSize) {
				getAddressSize();
			} else if (who == editAA) {
				getAA();
			} else if (who == editACS) {
				getACS();
			} else if (who == editCLZ) {
				getCLZ();
			} else if (who == editOE) {
				getOE();
			} else if (who == editOLZ) {
				getOLZ();
			} else if (who == editCHZ) {
				getCHZ();
			} else if (who == editOHZ) {
				getOHZ();
			} else if (who == editOH) {
				getOH();
			} else if (who == editAW) {
				getAW();
			} else if (who == editAS) {
				getAS();
			} else if (who == editWP) {
				getWP();
			} else if (who == editWR) {
				getWR();
			} else if (who == editWHZ) {
				getWHZ();
			} else if (who == editDW) {
				getDW();
			} else if (who == editDH) {
				getDH();
			} else if (who == editOW) {
				getOW();
			} else if (who == browse) {
				SaveLoadShortcut.FILEDIALOG.setTitle("Open");
				SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
				SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
				SaveLoadShortcut.FILEDIALOG.setVisible(true);
				String localName = SaveLoadShortcut.FILEDIALOG.getFile();
				if (localName != null) {
					oldName = SaveLoadShortcut.FILEDIALOG.getDirectory() + localName;
					editFileName.setText(oldName);
				}
			}
		}

		/**
		* Makes sure the content of the text fields is right. 
		* Each time the user clicks outside of a <code>TextField</code>;
		* it's content is tested and a decition is made. If the input data is 
		* correct, that value becomes permanent, otherwise assign the previous 
		* permanent value to the text field and ignore the text just edited.
		*/
		public void focusGained(FocusEvent e) {}
		public void focusLost(FocusEvent e) {
			TextField who = (TextField) e.getSource();
			if (who == editFileName) {
				getFileName();
			} else if (who == editBusSize) {
				getBusSize();
			} else if (who == editAddressSize) {
				getAddressSize();
			} else if (who == editAA) {
				getAA();
			} else if (who == editACS) {
				getACS();
			} else if (who == editCLZ) {
				getCLZ();
			} else if (who == editOE) {
				getOE();
			} else if (who == editOLZ) {
				getOLZ();
			} else if (who == editCHZ) {
				getCHZ();
			} else if (who == editOHZ) {
				getOHZ();
			} else if (who == editOH) {
				getOH();
			} else if (who == editAW) {
				getAW();
			} else if (who == editAS) {
				getAS();
			} else if (who == editWP) {
				getWP();
			} else if (who == editWR) {
				getWR();
			} else if (who == editWHZ) {
				getWHZ();
			} else if (who == editDW) {
				getDW();
			} else if (who == editDH) {
				getDH();
			} else if (who == editOW) {
				getOW();
			}
			// Setting the text again makes any correction made by the getter take effect in the
			// field.
			who.setText(who.getText());
		}

		/**
		* Gets the bus size.
		*/
		public int getBusSize() {
			try {
				int aux = Integer.valueOf(editBusSize.getText()).intValue();
				// The data bus accepts 2 to 32 bits. Anything else, or text that is not a number,
				// puts back the last accepted value.
				if (aux > 1 && aux <= 32) {
					oldBusSize = aux;
				} else {
					editBusSize.setText(Integer.toString(oldBusSize));
				}
			} catch (NumberFormatException ex) {
				editBusSize.setText(Integer.toString(oldBusSize));
			}
			return oldBusSize;
		}

		/**
		* Gets the address size.
		*/
		public int getAddressSize() {
			try {
				int aux = Integer.valueOf(editAddressSize.getText()).intValue();
				// The address accepts 2 to 8 bits, which is 4 to 256 words.
				if (aux > 1 && aux <= 8) {
					oldAddressSize = aux;
				} else {
					editAddressSize.setText(Integer.toString(oldAddressSize));
				}
			} catch (NumberFormatException ex) {
				editAddressSize.setText(Integer.toString(oldAddressSize));
			}
			return oldAddressSize;
		}

		/**
		* Gets the file name.
		*/
		public String getFileName() {
			String aux = editFileName.getText();
			// When browsing is allowed, a file name is only accepted if the file can be opened for
			// append. Opening it creates the file if it does not exist.
			if (browse.isEnabled()) {
				try {
					FileWriter fw = new FileWriter(aux, true);
					fw.close();
					oldName = aux;
				} catch (IOException e) {
					editFileName.setText(oldName);
				}
			}
			return oldName;
		}

		/**
		* Gets the aa parameter.
		*/
		public double getAA() {
			try {
				double aux = Double.valueOf(editAA.getText()).doubleValue();
				if (aux >= 0) {
					oldAA = aux;
				} else {
					editAA.setText(Double.toString(oldAA));
				}
			} catch (NumberFormatException ex) {
				editAA.setText(Double.toString(oldAA));
			}
			return oldAA;
		}

		/**
		* Gets the acs parameter.
		*/
		public double getACS() {
			try {
				double aux = Double.valueOf(editACS.getText()).doubleValue();
				// The access time acs may not be shorter than the turn-on time clz. getCLZ checks
				// the same pair from the other side.
				if (aux >= 0 && aux >= oldCLZ) {
					oldACS = aux;
				} else {
					editACS.setText(Double.toString(oldACS));
				}
			} catch (NumberFormatException ex) {
				editACS.setText(Double.toString(oldACS));
			}
			return oldACS;
		}

		/**
		* Gets the clz parameter.
		*/
		public double getCLZ() {
			try {
				double aux = Double.valueOf(editCLZ.getText()).doubleValue();
				if (aux >= 0 && aux <= oldACS) {
					oldCLZ = aux;
				} else {
					editCLZ.setText(Double.toString(oldCLZ));
				}
			} catch (NumberFormatException ex) {
				editCLZ.setText(Double.toString(oldCLZ));
			}
			return oldCLZ;
		}

		/**
		* Gets the oe parameter.
		*/
		public double getOE() {
			try {
				double aux = Double.valueOf(editOE.getText()).doubleValue();
				// oe may not be shorter than olz, and the two getters check each other.
				if (aux >= 0 && aux >= oldOLZ) {
					oldOE = aux;
				} else {
					editOE.setText(Double.toString(oldOE));
				}
			} catch (NumberFormatException ex) {
				editOE.setText(Double.toString(oldOE));
			}
			return oldOE;
		}

		/**
		* Gets the olz parameter.
		*/
		public double getOLZ() {
			try {
				double aux = Double.valueOf(editOLZ.getText()).doubleValue();
				if (aux >= 0 && aux <= oldOE) {
					oldOLZ = aux;
				} else {
					editOLZ.setText(Double.toString(oldOLZ));
				}
			} catch (NumberFormatException ex) {
				editOLZ.setText(Double.toString(oldOLZ));
			}
			return oldOLZ;
		}

		/**
		* Gets the chz parameter.
		*/
		public double getCHZ() {
			try {
				double aux = Double.valueOf(editCHZ.getText()).doubleValue();
				if (aux >= 0) {
					oldCHZ = aux;
				} else {
					editCHZ.setText(Double.toString(oldCHZ));
				}
			} catch (NumberFormatException ex) {
				editCHZ.setText(Double.toString(oldCHZ));
			}
			return oldCHZ;
		}

		/**
		* Gets the ohz parameter.
		*/
		public double getOHZ() {
			try {
				double aux = Double.valueOf(editOHZ.getText()).doubleValue();
				if (aux >= 0) {
					oldOHZ = aux;
				} else {
					editOHZ.setText(Double.toString(oldOHZ));
				}
			} catch (NumberFormatException ex) {
				editOHZ.setText(Double.toString(oldOHZ));
			}
			return oldOHZ;
		}

		/**
		* Gets the oh parameter.
		*/
		public double getOH() {
			try {
				double aux = Double.valueOf(editOH.getText()).doubleValue();
				if (aux >= 0) {
					oldOH = aux;
				} else {
					editOH.setText(Double.toString(oldOH));
				}
			} catch (NumberFormatException ex) {
				editOH.setText(Double.toString(oldOH));
			}
			return oldOH;
		}

		/**
		* Gets the aw parameter.
		*/
		public double getAW() {
			try {
				double aux = Double.valueOf(editAW.getText()).doubleValue();
				// aw must lie between as and as + wp. These bounds are checked against the values
				// last accepted, so the order in which fields are edited matters.
				if (aux >= 0 && aux <= oldAS + oldWP && aux >= oldAS) {
					oldAW = aux;
				} else {
					editAW.setText(Double.toString(oldAW));
				}
			} catch (NumberFormatException ex) {
				editAW.setText(Double.toString(oldAW));
			}
			return oldAW;
		}

		/**
		* Gets the as parameter.
		*/
		public double getAS() {
			try {
				double aux = Double.valueOf(editAS.getText()).doubleValue();
				if (aux >= 0 && aux <= oldAW && aux <= oldAW - oldWP) {
					oldAS = aux;
				} else {
					editAS.setText(Double.toString(oldAS));
				}
			} catch (NumberFormatException ex) {
				editAS.setText(Double.toString(oldAS));
			}
			return oldAS;
		}

		/**
		* Gets the wp parameter.
		*/
		public double getWP() {
			try {
				double aux = Double.valueOf(editWP.getText()).doubleValue();
				// wp must cover both aw - as and whz + dw, so the outputs can float and the data
				// can settle inside the write pulse.
				if (aux >= 0 && aux >= oldAW - oldAS && aux >= oldWHZ + oldDW) {
					oldWP = aux;
				} else {
					editWP.setText(Double.toString(oldWP));
				}
			} catch (NumberFormatException ex) {
				editWP.setText(Double.toString(oldWP));
			}
			return oldWP;
		}

		/**
		* Gets the wr parameter.
		*/
		public double getWR() {
			try {
				double aux = Double.valueOf(editWR.getText()).doubleValue();
				// wr must lie between dh and ow. getDH also requires dh to be strictly below wr.
				if (aux >= 0 && aux <= oldOW && aux >= oldDH) {
					oldWR = aux;
				} else {
					editWR.setText(Double.toString(oldWR));
				}
			} catch (NumberFormatException ex) {
				editWR.setText(Double.toString(oldWR));
			}
			return oldWR;
		}

		/**
		* Gets the whz parameter.
		*/
		public double getWHZ() {
			try {
				double aux = Double.valueOf(editWHZ.getText()).doubleValue();
				if (aux >= 0 && aux <= oldWP - oldDW) {
					oldWHZ = aux;
				} else {
					editWHZ.setText(Double.toString(oldWHZ));
				}
			} catch (NumberFormatException ex) {
				editWHZ.setText(Double.toString(oldWHZ));
			}
			return oldWHZ;
		}

		/**
		* Gets the dw parameter.
		*/
		public double getDW() {
			try {
				double aux = Double.valueOf(editDW.getText()).doubleValue();
				if (aux >= 0 && aux <= oldWP - oldWHZ) {
					oldDW = aux;
				} else {
					editDW.setText(Double.toString(oldDW));
				}
			} catch (NumberFormatException ex) {
				editDW.setText(Double.toString(oldDW));
			}
			return oldDW;
		}

		/**
		* Gets the dh parameter.
		*/
		public double getDH() {
			try {
				double aux = Double.valueOf(editDH.getText()).doubleValue();
				if (aux >= 0 && aux < oldWR) {
					oldDH = aux;
				} else {
					editDH.setText(Double.toString(oldDH));
				}
			} catch (NumberFormatException ex) {
				editDH.setText(Double.toString(oldDH));
			}
			return oldDH;
		}

		/**
		* Gets the ow parameter.
		*/
		public double getOW() {
			try {
				double aux = Double.valueOf(editOW.getText()).doubleValue();
				if (aux >= 0 && aux >= oldWR) {
					oldOW = aux;
				} else {
					editOW.setText(Double.toString(oldOW));
				}
			} catch (NumberFormatException ex) {
				editOW.setText(Double.toString(oldOW));
			}
			return oldOW;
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
}
