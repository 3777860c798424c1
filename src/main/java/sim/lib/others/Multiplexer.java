/*
 * Models a bus multiplexer as a grid component that can be rotated and flipped: a binary select
 * bus picks one of inputSize data buses, each busSize bits wide, and copies it to the output bus
 * after a delay. When the component is dropped, one of eight droped* variants, each for one
 * rotation and flip, creates the input, select and output junctions. The matching canDrop* method
 * checks those same positions beforehand, and the matching paint method draws stubs and labels at
 * them. createEnginePeer then wires the junctions into an EnginePeer in the order select lines,
 * then input 0, 1 and so on, which is the order evaluateOutput reads its inputs array. The sizes
 * and delay are saved as three separator-joined parameters, and values read back from a
 * MuxProperties window replace them, with a one-time backup that restoreOriginalProperties can
 * reapply.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * Multiplexer
 */
public class Multiplexer extends RotatableFlippableWrapperPainted implements EngineModule
{


	public Multiplexer()
	{
		// Starts as a two-input, one-bit multiplexer; setInputSize also derives one select line
		// and sets the grid size through adjustToChanges.
		setInputSize(2);
		setBusSize(1);
	}

	/**
	 * Bubble Help message
	 */
	public String getBubbleHelp() {
		return "Multiplexer";
	}

	/**
	 * returns the Wrapper image which is displayed in the
	 * ToolBar.
	 *
	 * @return Wrapper-view of gate.
	 */
	public Image getIcon() {
		return GuiFileLink.getImage("sim/lib/others/MuxIcon.gif");
	}

	/**
	 * Both factory methods return a fresh component that carries over only the input count, bus
	 * size and delay; no junctions are copied, and the Point overload then places the copy at the
	 * given grid location.
	 */
	public Wrapper createWrapper() {
		return getCopy();
	}
	public Wrapper createWrapper(Point gridLocation) {
		Multiplexer c = getCopy();
		c.setGridLocation(gridLocation);
		return c;
	}
	/**
	 * The constructor's two-input defaults are overwritten here, so the copy's select count and
	 * grid size are recomputed from the copied input count by setInputSize.
	 */
	private Multiplexer getCopy() {
		Multiplexer c = new Multiplexer();
		c.setInputSize(inputSize);
		c.setBusSize(busSize);
		c.changeDelay(delay);
		return c;
	}

	/**
	 * Four columns by six rows is the footprint that adjustToChanges gives the default two inputs
	 * at angle 0: 2*(2/2)+4 = 6.
	 */
	public void initializeGridSize() {
		setGridSize(4,6);
	}
	
	// --------------------------------- sets and inits ---------------------------------------

	private int selectSize; //number of select lines
	/**
	 * Input junctions indexed by data input number, which is also the order createEnginePeer hands
	 * their nodes to the engine; only the droped* methods resize and fill it, so selected,
	 * checkAfterSelected and createEnginePeer need a drop at the current inputSize to have run.
	 */
	private JunctionList inputList = new JunctionList();
	/**
	 * Select and output junctions stay null until a droped* method places them, and selected,
	 * checkAfterSelected and createEnginePeer dereference both.
	 */
	private Junction selectJunc = null;
	private Junction outputJunc = null;
	/**
	 * Number of data inputs; it need not be a power of two when set directly or loaded, while the
	 * properties path in respondToChanges sets only powers of two.
	 */
	private int inputSize;

	/**
	 * Change input size
	 * @param newInputSize number of inputs
	 */
	public void setInputSize(int newInputSize) {
		inputSize = newInputSize;
		// selectSize is the ceiling of the base-2 logarithm of the input count: 2 inputs give 1
		// select line, 3 inputs give 2, and a single input gives 0, leaving no select pins;
		// adjustToChanges then resizes the footprint for the new count.
		selectSize = (int) Math.ceil(Math.log(newInputSize)/Math.log(2));
		adjustToChanges();
	}
	/**
	 * Bit width of every data input and of the output; changing it does not resize the grid,
	 * because adjustToChanges looks only at inputSize.
	 */
	private int busSize;

	/**
	 * Change size of input and output
	 * @param newBusSize set size of input and output
	 */
	public void setBusSize(int newBusSize) {
		busSize = newBusSize;
	}
	/**
	 * Removes the pins of every input, output and select junction and paints the component green;
	 * the loop runs to inputSize, so inputList must hold at least that many junctions.
	 */
	public void selected() {
		for (int i=0;i<inputSize;++i) inputList.getItemAt(i).removePin();
		outputJunc.removePin();
		selectJunc.removePin();
		changeColor(Color.green);
	}

	/**
	 * Passes the same junctions that selected detached to Wrapper.checkPin, with the same need for
	 * inputList to cover inputSize entries.
	 */
	public void checkAfterSelected() {
		for (int i=0;i<inputSize;++i) Wrapper.checkPin(inputList.getItemAt(i));
		Wrapper.checkPin(outputJunc);
		Wrapper.checkPin(selectJunc);
	}
	// --------------------------------------- delay -------------------------------
	protected double delay = 1.0;

	// inputs hold the select lines first, then every input bus one after another
	public void evaluateOutput(double currentTime, Data[] inputs, EnginePeer peer) {
		// The select value is built with select line i weighing 2^i, so with two select lines,
		// inputs[0] high and inputs[1] low give selected = 1.
		boolean unDef = false;
		int selected = 0;
		int col = 1;
		// Every output change is scheduled delay time units after the evaluation time; with the
		// default delay of 1.0, an evaluation at 5.0 drives the outputs at 6.0.
		currentTime += delay;
		// The loop stops at the first undefined select line, because a single unknown bit leaves
		// the chosen input unknown.
		for (int i=0;i<selectSize && unDef==false;++i) {
			if (inputs[i].isUndefined()) {
				unDef = true;
			}
			else {
				if(inputs[i].getValue()) selected+=col;
				col = 2*col;
			}
		}
		// A select value at or above inputSize has no input to route, as with three inputs and
		// both select lines high (value 3); that case and an undefined select both make every
		// output bit undefined in the else branch.
		if (unDef == false && selected<inputSize) {
			// Input bus k starts right after the select pins: with 2 select lines, busSize 2 and
			// selected 1, bits are read from inputs[4] and inputs[5].
			int inPinIndex = selectSize+busSize*selected;
			for (int i=0;i<busSize;++i) {
				// Each bit is copied on its own, so an undefined bit in the chosen bus makes only
				// the matching output bit undefined.
				if (inputs[inPinIndex].isUndefined()) peer.setOutputPinUndefined(i,currentTime);
				else peer.setOutputPinValue(i, inputs[inPinIndex].getValue(),currentTime);
				inPinIndex++;
			}
		}
		else {
			for (int i=0;i<busSize;++i) {
				peer.setOutputPinUndefined(i,currentTime);
			}
		}


	}

	/**
	 * Builds the peer with selectSize + inputSize*busSize input pins and busSize output pins, in
	 * the layout evaluateOutput expects; for 4 inputs of 2 bits, pins 0-1 are select, 2-3 input 0,
	 * 4-5 input 1, up to 8-9 for input 3. The peer is registered with the model only after every
	 * pin is set.
	 */
	public void createEnginePeer(EnginePeerList model) {
		//inputs
		EnginePeer peer = new EnginePeer(inputSize*busSize + selectSize, busSize, this);
		// Node i of the select junction becomes select bit i, the bit that weighs 2^i in
		// evaluateOutput.
		for (int i=0;i<selectSize;++i) {
			peer.setInputPin(i, selectJunc.getNodes().getItemAt(i));
		}
		// counter continues after the select pins, so node i of input j lands on pin selectSize +
		// j*busSize + i.
		int counter = selectSize;
		for (int j=0;j<inputSize;++j) {
			for (int i=0;i<busSize;++i) {
				peer.setInputPin(counter,inputList.getItemAt(j).getNodes().getItemAt(i));
				counter++;
			}
		}
		//output
		for (int i=0;i<busSize;++i) {
			// Output bit i drives node i of the output junction, matching output pin i in
			// evaluateOutput.
			peer.setOutputPin(i, outputJunc.getNodes().getItemAt(i));
		}
		model.insertItem(peer);
	}

	/**
	 * resets the component. This only applies to Sequential components,
	 * where inner states are saved, such as Flip-Flops.
	 */
	public void reset() {;/*nothing*/}

	/**
	 * Returns parent wrapper
	 */
	public Wrapper getParentWrapper() {
		// This class is both the wrapper and the engine module, so it returns itself.
		return this;
	}

	// -------------------------------- wrapper file handling ------------------------------------

	public double getDelay() {return delay;}
	/**
	 * Sets the delay without any repaint or backup; getCopy uses it, while loadWrapper and
	 * respondToChanges assign delay directly.
	 */
	public void changeDelay(double d) {delay = d;}

	public String getSpecificParameters()
	{
		// Writes inputSize, busSize and delay in that order, each followed by Wrapper.SEPARATOR;
		// loadWrapper reads parameters[0] to [2] in the same order, so a 4-input, 8-bit mux with
		// delay 1.0 yields "4", "8" and "1.0" around the separators.
		return Integer.toString(inputSize)+Wrapper.SEPARATOR+Integer.toString(busSize)+Wrapper.SEPARATOR+Double.toString(delay)+Wrapper.SEPARATOR;
	}


	/**
	 * method is expected to assign the parameters to the wrapper.
	 * The parameter is the String-Array, that was
	 * generated by the split method.
	 *
	 * @param parameters String-Array that describes the wrapper
	 */
	public void loadWrapper(String[] parameters) throws SimException
	{
		// Only exactly getNumberOfSpecificParameters() values are accepted; any other count raises
		// SimException before any field changes.
		if (parameters.length == getNumberOfSpecificParameters())
		{
			// A value that does not parse becomes a SimException, but setInputSize may already
			// have run when busSize or delay fails, so the component then keeps the new input
			// count.
			try
			{
				setInputSize(Integer.valueOf(parameters[0]));
				setBusSize(Integer.valueOf(parameters[1]));
				delay = Double.valueOf(parameters[2]);
			}
			catch (NumberFormatException e)
			{
				throw new SimException("incorrect parameter type");
			}
		}
		else throw new SimException("incorrect number of parameters");
	}
	public int getNumberOfSpecificParameters()
	{
		// Three values, matching the three fields getSpecificParameters writes.
		return 3;
	}

	// ---------------------------------- paint ------------------------------------------
	protected void paintNormal_0(Graphics g) {
		// Draws the angle-0 symbol: a trapezoid with its wide edge at column 1, its shorter right
		// edge at column 3 inset by negx, the select stub on top at column 2, the output stub on
		// the right at mid-height, and one labelled input stub per data input on the left. With a
		// 12-pixel gap, digitSize is 3, the label font is 9 points and negx is 21.
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		// number is the count of inputs placed above the middle row.
		int number = inputSize/2;
		int xpoint = gap+digitSize;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int vertX = 3 * gap;
				int gatex = gap*getGridSize().height;
				g.drawLine(gap,gap,gap,gatex-gap);
				g.drawLine(vertX,negx,vertX,gatex-negx);
				g.drawLine(gap,gap,vertX,negx);
				g.drawLine(gap,gatex-gap,vertX,gatex-negx);
				int initY = 2*gap;
				// A single select line is drawn as a 1-pixel line; more select lines become a
				// 3-pixel bar, the same way multi-bit buses are shown below.
				if (selectSize==1)g.drawLine(initY,0,initY,gap+digitSize);
				else g.fillRect(initY-1,0,3,gap+digitSize);
				// vertY is the vertical centre; with 4 inputs the grid has 8 rows, so the output
				// sits on row 4, the row the input loop skips.
				int vertY = gatex/2;
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				// Bus stubs are 3 pixels wide and shifted back by one so they stay centred on the
				// wire line; single-bit stubs are 1 pixel wide.
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(3*gap,vertY+extraX,gap,width);
				int i;
				// Inputs take consecutive rows from row 2, and label i goes next to stub i, which
				// is entry i of inputList after dropedNormal_0.
				for (i=0;i<number;++i) {
					g.drawString(Integer.toString(i),xpoint,initY+digitSize);
					g.fillRect(0,initY+extraX,gap,width);
					initY = initY+gap;
				}
				// Odd counts put input number on the middle row, level with the output, and carry
				// on directly below; even counts skip the middle row so the output stub lies
				// between the two halves. Three inputs use rows 2, 3 and 4; four use rows 2, 3, 5
				// and 6.
				if (inputSize%2!=0) {
						g.drawString(Integer.toString(i),xpoint,initY+digitSize);
						g.fillRect(0,initY+extraX,gap,width);
						initY = initY+gap;
						for (i = number+1; i<inputSize;++i) {
							g.drawString(Integer.toString(i),xpoint,initY+digitSize);
							g.fillRect(0,initY+extraX,gap,width);
							initY = initY+gap;
						}
				}
				else {
					initY = initY+gap;
					for (i=number;i<inputSize;++i) {
							g.drawString(Integer.toString(i),xpoint,initY+digitSize);
							g.fillRect(0,initY+extraX,gap,width);
							initY = initY+gap;
					}
				}
	}

	/**
	 * Draws the symbol turned by 90 degrees: the wide edge along row 3, the narrow edge on top
	 * inset by negy, the select stub on the left at row 2, the output stub at the top of the
	 * middle column and input stubs running down from row 3. Labels count 0 upward from left to
	 * right, which is the order dropedNormal_90 stores the input junctions in.
	 */
	protected void paintNormal_90(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int vertY = 3*gap;
		g.setColor(brush);
				int negy = 7 * digitSize; //size of minus on y
				int xWidth = gap*getGridSize().width;
				int vertX = xWidth/2;
				g.drawLine(gap,vertY,xWidth-gap,vertY);
				g.drawLine(negy,gap,xWidth-negy,gap);
				g.drawLine(gap,vertY,negy,gap);
				g.drawLine(xWidth-gap,vertY,xWidth-negy,gap);
				int initX = 2*gap;
				if (selectSize==1) g.drawLine(0,initX,gap+digitSize,initX);
				else g.fillRect(0,initX-1,gap+digitSize,3);
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(vertX+extraX,0,width,gap);
				// Labels sit one digitSize above the wide edge, inside the body, and are centred
				// on their stub by subtracting half their measured width.
				int initY = vertY-digitSize;
				FontMetrics fm = g.getFontMetrics();

				int i;
				for (i=0;i<number;++i) {
					String s = Integer.toString(i);
					g.drawString(s,initX-fm.stringWidth(s)/2,initY);
					g.fillRect(initX+extraX,vertY,width,gap);
					initX = initX + gap;
				}
				// Same odd and even split as paintNormal_0, laid along columns instead of rows.
				if (inputSize%2!=0) {
						String s = Integer.toString(i);
						g.drawString(s,initX-fm.stringWidth(s)/2,initY);
						g.fillRect(initX+extraX,vertY,width,gap);
						initX = initX + gap;
						for (i = number+1; i<inputSize;++i) {
							s = Integer.toString(i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,vertY,width,gap);
							initX = initX + gap;
						}
				}
				else {
					initX = initX + gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,vertY,width,gap);
							initX = initX + gap;
					}
				}
	}
	/**
	 * Mirror of the angle-0 drawing: wide edge on the right at column 3, output on the left,
	 * select stub at the bottom and inputs on the right, labelled inputSize-1-i from the top down.
	 * That matches dropedNormal_180, which stores the junction on row 2+i under index
	 * inputSize-1-i.
	 */
	protected void paintNormal_180(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int vertX = 3*gap;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int gatex = gap*getGridSize().height;
				int vertY = gatex/2;
				g.drawLine(vertX,gap,vertX,gatex-gap);
				g.drawLine(gap,negx,gap,gatex-negx);
				g.drawLine(vertX,gap,gap,negx);
				g.drawLine(vertX,gatex-gap,gap,gatex-negx);
				int initY = 2*gap;
				// getSize().height is the bottom pixel edge, so the select stub reaches it from
				// one gap plus digitSize above.
				if (selectSize==1) g.drawLine(initY,getSize().height-gap-digitSize,initY,getSize().height);
				else g.fillRect(initY-1,getSize().height-gap-digitSize,3,gap+digitSize);
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(0,vertY+extraX,gap,width);
				// Labels end digitSize left of the wide edge; subtracting the measured width
				// right-aligns numbers of any digit count.
				int x = vertX-digitSize;
				int i;
				FontMetrics fm = g.getFontMetrics();

				for (i=0;i<number;++i) {
					String s = Integer.toString(inputSize-1-i);
					g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
					g.fillRect(vertX,initY+extraX,gap,width);
					initY = initY+gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(inputSize-1-i);
						g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
						g.fillRect(vertX,initY+extraX,gap,width);
						initY = initY+gap;
						for (i=number+1;i<inputSize;++i) {
							s = Integer.toString(inputSize-1-i);
							g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
							g.fillRect(vertX,initY+extraX,gap,width);
							initY = initY+gap;
						}
				}
				else {
					initY = initY+gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(inputSize-1-i);
							g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
							g.fillRect(vertX,initY+extraX,gap,width);
							initY = initY+gap;
					}
				}
	}
	/**
	 * Turned by 270 degrees: wide edge on top at row 1, inputs rising from the top border with
	 * labels inputSize-1-i from left to right, the output stub at the bottom of the middle column
	 * and the select stub on the right edge, as dropedNormal_270 places them.
	 */
	protected void paintNormal_270(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int xpoint = gap+digitSize;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int gatex = gap*getGridSize().width;
				int vertY = 3*gap;
				g.drawLine(gap,gap,gatex-gap,gap);
				g.drawLine(negx,vertY,gatex-negx,vertY);
				g.drawLine(gap,gap,negx,vertY);
				g.drawLine(gatex-gap,gap,gatex-negx,vertY);
				int initX = 2*gap;
				if (selectSize==1) g.drawLine(getSize().width-gap-digitSize,initX,getSize().width,initX);
				else g.fillRect(getSize().width-gap-digitSize,initX-1,gap+digitSize,3);
				int middleX = gatex/2;
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}
				g.fillRect(middleX+extraX,vertY,width,gap);
				FontMetrics fm = g.getFontMetrics();

				// The baseline is one font ascent below gap+digitSize, so the digits hang just
				// under the wide edge.
				int initY = xpoint + fm.getAscent();
				int i;
				for (i=0;i<number;++i) {
					String s = Integer.toString(inputSize-1-i);
					g.drawString(s,initX-fm.stringWidth(s)/2,initY);
					g.fillRect(initX+extraX,0,width,gap);
					initX = initX + gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(inputSize-1-i);
						g.drawString(s,initX-fm.stringWidth(s)/2,initY);
						g.fillRect(initX+extraX,0,width,gap);
						initX = initX + gap;
						for (i=number+1;i<inputSize;++i) {
							s = Integer.toString(inputSize-1-i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,0,width,gap);
							initX = initX + gap;
						}
				}
				else {
					initX = initX + gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(inputSize-1-i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,0,width,gap);
							initX = initX + gap;
					}
				}
	}
	/**
	 * Same outline, inputs and output as paintNormal_0, but the select stub leaves from the bottom
	 * and labels count down from inputSize-1 at the top, matching the reversed indexing in
	 * dropedFlipped_0.
	 */
	protected void paintFlipped_0(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int xpoint = gap+digitSize;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int vertX = 3 * gap;
				int gatex = gap*getGridSize().height;
				g.drawLine(gap,gap,gap,gatex-gap);
				g.drawLine(vertX,negx,vertX,gatex-negx);
				g.drawLine(gap,gap,vertX,negx);
				g.drawLine(gap,gatex-gap,vertX,gatex-negx);
				int initY = 2*gap;
				if (selectSize==1) g.drawLine(initY,getSize().height-gap-digitSize,initY,getSize().height);
				else g.fillRect(initY-1,getSize().height-gap-digitSize,3,gap+digitSize);
				int vertY = gatex/2;
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(3*gap,vertY+extraX,gap,width);
				int i;
				for (i=0;i<number;++i) {
					String s = Integer.toString(inputSize-1-i);
					g.drawString(s,xpoint,initY+digitSize);
					g.fillRect(0,initY+extraX,gap,width);
					initY = initY+gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(inputSize-1-i);
						g.drawString(s,xpoint,initY+digitSize);
						g.fillRect(0,initY+extraX,gap,width);
						initY = initY+gap;
						for (i = number+1; i<inputSize;++i) {
							s = Integer.toString(inputSize-1-i);
							g.drawString(s,xpoint,initY+digitSize);
							g.fillRect(0,initY+extraX,gap,width);
							initY = initY+gap;
						}
				}
				else {
					initY = initY+gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(inputSize-1-i);
							g.drawString(s,xpoint,initY+digitSize);
							g.fillRect(0,initY+extraX,gap,width);
							initY = initY+gap;
					}
				}
	}
	/**
	 * Like paintNormal_90 mirrored top to bottom: wide edge on top, inputs rising from the top
	 * border with labels 0 upward from left to right, output stub leaving the bottom at row 3 and
	 * select stub still on the left, as dropedFlipped_90 places them.
	 */
	protected void paintFlipped_90(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int xpoint = gap+digitSize;
		int vertY = 3*gap;
		g.setColor(brush);
				int negy = 7 * digitSize; //size of minus on y
				int xWidth = gap*getGridSize().width;
				int vertX = xWidth/2;
				g.drawLine(gap,gap,xWidth-gap,gap);
				g.drawLine(negy,vertY,xWidth-negy,vertY);
				g.drawLine(gap,gap,negy,vertY);
				g.drawLine(xWidth-gap,gap,xWidth-negy,vertY);
				int initX = 2*gap;
				if (selectSize==1) g.drawLine(0,initX,gap+digitSize,initX);
				else g.fillRect(0,initX-1,gap+digitSize,3);
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(vertX+extraX,3*gap,width,gap);
				FontMetrics fm = g.getFontMetrics();
				// The baseline is one font ascent below gap+digitSize, keeping the digits inside
				// the body under the wide top edge.
				int initY = xpoint + fm.getAscent();

				int i;
				for (i=0;i<number;++i) {
					String s = Integer.toString(i);
					g.drawString(s,initX-fm.stringWidth(s)/2,initY);
					g.fillRect(initX+extraX,0,width,gap);
					initX = initX + gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(i);
						g.drawString(s,initX-fm.stringWidth(s)/2,initY);
						g.fillRect(initX+extraX,0,width,gap);
						initX = initX + gap;
						for (i = number+1; i<inputSize;++i) {
							s = Integer.toString(i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,0,width,gap);
							initX = initX + gap;
						}
				}
				else {
					initX = initX + gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,0,width,gap);
							initX = initX + gap;
					}
				}
	}
	/**
	 * Like paintNormal_180 but with the select stub on top and labels counting 0 upward from the
	 * top, so input i sits on row 2+i, or 3+i past the middle for even counts, as
	 * dropedFlipped_180 stores it.
	 */
	protected void paintFlipped_180(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		int vertX = 3*gap;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int gatex = gap*getGridSize().height;
				int vertY = gatex/2;
				g.drawLine(vertX,gap,vertX,gatex-gap);
				g.drawLine(gap,negx,gap,gatex-negx);
				g.drawLine(vertX,gap,gap,negx);
				g.drawLine(vertX,gatex-gap,gap,gatex-negx);
				int initY = 2*gap;
				if (selectSize==1) g.drawLine(initY,0,initY,gap+digitSize);
				else g.fillRect(initY-1,0,3,gap+digitSize);
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}

				g.fillRect(0,vertY+extraX,gap,width);
				int x = vertX-digitSize;
				int i;
				FontMetrics fm = g.getFontMetrics();

				for (i=0;i<number;++i) {
					String s = Integer.toString(i);
					g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
					g.fillRect(vertX,initY+extraX,gap,width);
					initY = initY+gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(i);
						g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
						g.fillRect(vertX,initY+extraX,gap,width);
						initY = initY+gap;
						for (i=number+1;i<inputSize;++i) {
							s = Integer.toString(i);
							g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
							g.fillRect(vertX,initY+extraX,gap,width);
							initY = initY+gap;
						}
				}
				else {
					initY = initY+gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(i);
							g.drawString(s,x-fm.stringWidth(s),initY+digitSize);
							g.fillRect(vertX,initY+extraX,gap,width);
							initY = initY+gap;
					}
				}
	}
	/**
	 * Like paintNormal_90 mirrored left to right: wide edge at the bottom, inputs hanging below
	 * it, output stub at the top of the middle column, select stub on the right and labels
	 * counting down from inputSize-1 at the left, matching dropedFlipped_270.
	 */
	protected void paintFlipped_270(Graphics g) {
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int digitSize = gap/4;
		int number = inputSize/2;
		g.setColor(brush);
				int negx = 7 * digitSize; //size of minus on x
				int gatex = gap*getGridSize().width;
				int vertY = 3*gap;
				g.drawLine(gap,vertY,gatex-gap,vertY);
				g.drawLine(negx,gap,gatex-negx,gap);
				g.drawLine(gap,vertY,negx,gap);
				g.drawLine(gatex-gap,vertY,gatex-negx,gap);
				int initX = 2*gap;
				if (selectSize==1) g.drawLine(getSize().width-gap-digitSize,initX,getSize().width,initX);
				else g.fillRect(getSize().width-gap-digitSize,initX-1,gap+digitSize,3);
				int middleX = gatex/2;
				g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*digitSize));

				int extraX = 0;
				int width = 1;
				if(busSize!=1) {
					extraX = -1;
					width = 3;
				}
				g.fillRect(middleX+extraX,0,width,gap);
				FontMetrics fm = g.getFontMetrics();

				int initY = vertY-digitSize;
				int i;
				for (i=0;i<number;++i) {
					String s = Integer.toString(inputSize-1-i);
					g.drawString(s,initX-fm.stringWidth(s)/2,initY);
					g.fillRect(initX+extraX,vertY,width,gap);
					initX = initX + gap;
				}
				if (inputSize%2!=0) {
						String s = Integer.toString(inputSize-1-i);
						g.drawString(s,initX-fm.stringWidth(s)/2,initY);
						g.fillRect(initX+extraX,vertY,width,gap);
						initX = initX + gap;
						for (i=number+1;i<inputSize;++i) {
							s = Integer.toString(inputSize-1-i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,vertY,width,gap);
							initX = initX + gap;
						}
				}
				else {
					initX = initX + gap;
					for (i=number;i<inputSize;++i) {
							String s = Integer.toString(inputSize-1-i);
							g.drawString(s,initX-fm.stringWidth(s)/2,initY);
							g.fillRect(initX+extraX,vertY,width,gap);
							initX = initX + gap;
					}
				}
	}

	// ----------------------------------- Drop ----------------------------------------------
	protected boolean canDropNormal_0() {
		// Checks every junction position that dropedNormal_0 will use, with the same coordinates
		// and widths: inputs at column 0 from row 2 (row 3+i past the middle for even counts), the
		// selectSize-bit select bus at column 2 on row 0, and the output bus at column 4 on the
		// middle row. Each loop and later check runs only while result is still true, so the first
		// blocked position decides.
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+i,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+number,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+i,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+3+i,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+number,busSize);
		return result;
	}

	/**
	 * Counterpart of canDropNormal_0 for dropedNormal_90: inputs along row 4, select at column 0
	 * on row 2, output on row 0 of the middle column.
	 */
	protected boolean canDropNormal_90() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y+4,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+2+number,gridLocation.y+4,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y+4,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+3+i,gridLocation.y+4,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2 + number,gridLocation.y,busSize);
		return result;
	}
	/**
	 * Positions of dropedNormal_180: inputs on column 4, output on column 0, and select on row
	 * gridSize.height, which is row 8, the bottom edge, for 4 inputs.
	 */
	protected boolean canDropNormal_180() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+i,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+number,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+i,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+3+i,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+gridSize.height,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+number,busSize);
		return result;
	}
	/**
	 * Positions of dropedNormal_270: inputs along row 0, output on row 4 and select at column
	 * gridSize.width on row 2.
	 */
	protected boolean canDropNormal_270() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+2+number,gridLocation.y,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+3+i,gridLocation.y,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+2,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2+number,gridLocation.y+4,busSize);
		return result;
	}
	/**
	 * Same input and output positions as canDropNormal_0, with the select bus checked on the
	 * bottom edge where dropedFlipped_0 puts it.
	 */
	protected boolean canDropFlipped_0() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+i,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+number,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+i,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+3+i,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+gridSize.height,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+number,busSize);
		return result;
	}
	/**
	 * Positions of dropedFlipped_90: inputs along row 0, select on the left at row 2, output on
	 * row 4.
	 */
	protected boolean canDropFlipped_90() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+2+number,gridLocation.y,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+3+i,gridLocation.y,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2 + number,gridLocation.y+4,busSize);
		return result;
	}
	/**
	 * Positions of dropedFlipped_180: inputs on column 4, output on column 0, select on row 0.
	 */
	protected boolean canDropFlipped_180() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+i,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+number,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+2+i,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+4,gridLocation.y+3+i,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+number,busSize);
		return result;
	}
	/**
	 * Positions of dropedFlipped_270: inputs along row 4, select on the right edge at row 2,
	 * output on row 0.
	 */
	protected boolean canDropFlipped_270() {
		boolean result = true;
		int number = inputSize/2;
		int i;
		for (i=0;i<number && result==true;++i)
			result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y+4,busSize);
		if (result==true) {
			if (inputSize%2!=0) {
				result = Wrapper.canDropJuncion(gridLocation.x+2+number,gridLocation.y+4,busSize);
				for (i=number+1;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y+4,busSize);
			}
			else {
				for (i=number;i<inputSize && result==true;++i)
					result = Wrapper.canDropJuncion(gridLocation.x+3+i,gridLocation.y+4,busSize);
			}
		}
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+2,selectSize);
		if(result==true) result = Wrapper.canDropJuncion(gridLocation.x+2 + number,gridLocation.y,busSize);
		return result;
	}

	/**
	 * Places the junctions at the positions canDropNormal_0 checked: inputList is resized to
	 * inputSize, and input i gets the junction at column 0, row 2+i, or 3+i past the skipped
	 * middle row for even counts. For 4 inputs at grid (10,20), the inputs land at (10,22),
	 * (10,23), (10,25) and (10,26), the select at (12,20) and the output at (14,24).
	 */
	protected void dropedNormal_0() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(number,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+number,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+3+i,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+2,gridLocation.y,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+number,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Same scheme as dropedNormal_0 turned: input i at column 2+i (3+i past the middle for even
	 * counts) on row 4, select at the left edge, output on row 0 of the middle column.
	 */
	protected void dropedNormal_90() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+4,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(number,Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y+4,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+4,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+3+i,gridLocation.y+4,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs on the right column are stored in reverse: the junction on row 2+i becomes inputList
	 * entry inputSize-1-i, so with 4 inputs the top row holds input 3, as paintNormal_180 labels
	 * it, while createEnginePeer still feeds input 0 to the engine first.
	 */
	protected void dropedNormal_180() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+i,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(inputSize-1-number,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+number,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+i,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+3+i,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+gridSize.height,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+number,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs along the top row are stored in reverse, so the leftmost junction is input
	 * inputSize-1; select goes on the right edge and output on row 4.
	 */
	protected void dropedNormal_270() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(inputSize-1-number,Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+3+i,gridLocation.y,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+2,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y+4,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs on the left column are stored in reverse, top row holding input inputSize-1; select
	 * goes on the bottom edge and output on column 4.
	 */
	protected void dropedFlipped_0() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(inputSize-1-number,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+number,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x,gridLocation.y+3+i,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+gridSize.height,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+number,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs along the top row keep their order, leftmost being input 0; select goes on the left
	 * edge and output on row 4.
	 */
	protected void dropedFlipped_90() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(number,Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+3+i,gridLocation.y,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y+4,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs on the right column keep their order, top row being input 0; select goes on the top
	 * edge and output on column 0.
	 */
	protected void dropedFlipped_180() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+i,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(number,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+number,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+2+i,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(i,Wrapper.setPinAt(gridLocation.x+4,gridLocation.y+3+i,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+2,gridLocation.y,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+number,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/**
	 * Inputs along the bottom row are stored in reverse, leftmost being input inputSize-1; select
	 * goes on the right edge and output on row 0.
	 */
	protected void dropedFlipped_270() {
		int i;
		int number = inputSize/2;
		inputList.setSize(inputSize);
		for (i=0;i<number;++i)
			inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+4,busSize));
		if (inputSize%2!=0) {
			inputList.changeItem(inputSize-1-number,Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y+4,busSize));
			for (i=number+1;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+4,busSize));
		}
		else {
			for (i=number;i<inputSize;++i)
				inputList.changeItem(inputSize-1-i,Wrapper.setPinAt(gridLocation.x+3+i,gridLocation.y+4,busSize));
		}
		selectJunc = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+2,selectSize);
		outputJunc = Wrapper.setPinAt(gridLocation.x+2+number,gridLocation.y,busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	/**
	 * Sizes the footprint from inputSize alone: 4 cells across and 2*(inputSize/2)+4 along the
	 * input side, transposed when angle%180 is nonzero, as for 90 and 270. Integer division rounds
	 * odd counts down, so 3 inputs give 6 cells and 4 give 8, the extra one being the skipped
	 * middle row.
	 */
	@Override
	protected void adjustToChanges() {
		if (angle %180 == 0)
			setGridSize(4, 2*(inputSize/2)+4);
		else
			setGridSize(2*(inputSize/2)+4, 4);
	}


	// ----------------------------------- Properties --------------------------------------

	private int oldBusSize = 0;
	/**
	 * Backup of inputSize and delay, meaningful only while oldBusSize is nonzero.
	 */
	private int oldInputSize;
	private double oldDelay;
	public boolean hasProperties() {return true;}

	/**
	 * The window is seeded with the select count, not the input count, and respondToChanges turns
	 * its select count back into 2^n inputs.
	 */
	public Component getPropertyWindow() {
		return new MuxProperties(busSize,selectSize,delay);
	}

	/**
	 * reacts on changes according to Component provided.
	 * @param source window holding the possibly altered information.
	 */
	public void respondToChanges(Component source) {
		// The cast expects the MuxProperties window from getPropertyWindow; any other Component
		// throws ClassCastException.
		MuxProperties window = (MuxProperties) source;
		// A backup of the sizes and delay is taken only on the first change after a drop.
		// oldBusSize==0 marks "no backup pending", and every droped* method clears it again.
		if(oldBusSize==0) {
			oldBusSize = busSize;
			oldInputSize = inputSize;
			oldDelay = delay;
		}
		delay = window.getDelay();
		// Erasing happens before setInputSize changes the grid size through adjustToChanges, and
		// painting after it, so each grid call sees the footprint current at that moment.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(window.getBusSize());
		// A window value of 3 select lines gives 2^3 = 8 inputs, and setInputSize derives 3 select
		// lines again; inputList and the junctions are rebuilt only by a later drop.
		setInputSize((int) Math.pow(2,window.getSelectSize()));
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * In case changes are made to the properties, but the wrapper isn't
	 * used or to be used, the old values have to be restored from the
	 * backup.
	 */
	public void restoreOriginalProperties() {
		// Nothing is restored when no backup is pending, for example after a drop has cleared
		// oldBusSize.
		if (oldBusSize!=0) {
			// oldBusSize is cleared right after use, so a second restore does nothing.
			setBusSize(oldBusSize); oldBusSize=0;
			// The backup stores the input count itself, so a non-power-of-two count comes back
			// as it was.
			setInputSize(oldInputSize);
			// The delay comes back from the backup too, assigned directly rather than through
			// changeDelay.
			delay = oldDelay;
		}
	}
}
