/*
 * Models a seven-segment display in the circuit simulator. A seven-wide input junction feeds the
 * engine, and each evaluation copies the seven input bits into a boolean array that the paint
 * methods read to draw each segment red or dark. A drop method must run before createEnginePeer,
 * selected or checkAfterSelected, because it is what assigns the input junction those methods
 * dereference. Flipped orientations reuse the normal ones: flipped 90 and 270 swap with each
 * other, while 0 and 180 map to themselves.
 */
package sim.lib.outputs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * 7 segment 
 */
public class NumberDisplay extends RotatableFlippableWrapperPainted implements EngineModule
{
	/**
	 * Loaded once and shared by every instance; getIcon returns it.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/outputs/DisplayIcon.gif");
	/**
	 * Null until one of the dropedNormal methods assigns the seven-wide pin, so any method that
	 * dereferences it needs a prior drop.
	 */
	private Junction input = null;
	/**
	 * Segment states indexed 0 to 6, in the same order as engine input pins 0 to 6 and the seg
	 * blocks in the paint methods.
	 */
	private boolean[] value;
	/**
	 * Set true by createEnginePeer and false by reset.
	 */
	private boolean simulating = false;

	public NumberDisplay()
	{
		// New displays start with every segment dark until the first evaluation.
		value = new boolean[7];
		for (int i = 0; i < 7; i++)
		{
			value[i] = false;
		}
	}

	public void loadWrapper(String[] v) throws SimException
	{
		// Only one parameter is accepted, and it must be the literal text "null" that
		// getSpecificParameters writes. For example, {"null"} loads, {"0"} throws a type error,
		// and two values throw a count error.
		if (v.length == this.getNumberOfSpecificParameters())
		{
			if (v[0].equals("null") == false)
			{
				throw new SimException("incorrect parameter type");
			}
		}
		else
		{
			throw new SimException("incorrect number of parameters");
		}
	}

	public String getBubbleHelp()
	{
		return "Number display";
	}

	protected void paintNormal_180(Graphics g)
	{
		// The body fills x from gap to 3*gap and y from gap to 4*gap. The pin stub is the only
		// part that differs among the four paint methods; here it is a 3-pixel strip from x 0 to
		// gap at y 2*gap-1, on the left edge.
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int length1 = 2 * gap;
		int length2 = 3 * gap;
		int length3 = gap / 4;
		g.setColor(WrapperPainted.BACKGROUND);
		g.fillRect(gap, gap, length1, length2);
		g.setColor(brush);
		g.drawRect(gap, gap, length1, length2);
		g.fillRect(0, length1 - 1, gap, 3);
		int temp1 = gap + length2;
		// The lighter top and left lines with the darker right and bottom lines give the body a
		// bevel. The right edge is at length2-1 because gap+length1 equals length2.
		g.setColor(WrapperPainted.BACKGROUND.brighter());
		g.drawLine(gap + 1, gap + 1, length2 - 1, gap + 1);
		g.drawLine(gap + 1, gap + 1, gap + 1, temp1 - 1);
		g.setColor(WrapperPainted.BACKGROUND.darker());
		g.drawLine(length2 - 1, gap + 1, length2 - 1, temp1 - 1);
		g.drawLine(gap + 2, temp1 - 1, length2 - 1, temp1 - 1);
		Color onColor = Color.red;
		// Unlit segments use a darker background shade rather than being skipped, so the outline
		// of the digit stays faintly visible.
		Color offColor = WrapperPainted.BACKGROUND.darker();
		// Worked example with gap 20: length3 is 5, seg is 15, and the base offset (11*5)/2 is 27
		// after integer division.
		int seg = length2 / 4;
		int x, y;
		// seg 0
		x = (11 * length3) / 2;
		y = (11 * length3) / 2;
		if (value[0])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (27,32,5,15), the upper-left vertical bar.
		g.fillRect(x, y + length3, length3, seg);
		// seg 1
		x = (11 * length3) / 2;
		y = (11 * length3) / 2 + (5 * length3);
		if (value[1])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (27,52,5,15), the lower-left vertical bar directly below segment 0.
		g.fillRect(x, y, length3, seg);
		// seg 2
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[2])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (32,27,15,5), the top horizontal bar.
		g.fillRect(x, y - length3, seg, length3);
		// seg 3
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[3])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (32,47,15,5), the middle bar.
		g.fillRect(x, y + seg, seg, length3);
		// seg 4
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[4])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (32,67,15,5), the bottom bar.
		g.fillRect(x, y + 7 * length3, seg, length3);
		// seg 5
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[5])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (47,32,5,15), the upper-right vertical bar.
		g.fillRect(x, y - seg, length3, seg);
		// seg 6
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[6])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		// With gap 20 this is (47,52,5,15), the lower-right vertical bar.
		g.fillRect(x, y + length3, length3, seg);
	}

	protected void paintNormal_270(Graphics g)
	{
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int length1 = 2 * gap;
		int length2 = 3 * gap;
		int length3 = gap / 4;
		g.setColor(WrapperPainted.BACKGROUND);
		g.fillRect(gap, gap, length1, length2);
		g.setColor(brush);
		g.drawRect(gap, gap, length1, length2);
		// The pin stub runs down from the bottom of the body, from y 4*gap to 5*gap at x 2*gap-1.
		// Everything else matches paintNormal_180.
		g.fillRect(length1 - 1, length2 + gap, 3, gap);
		int temp1 = gap + length2;
		g.setColor(WrapperPainted.BACKGROUND.brighter());
		g.drawLine(gap + 1, gap + 1, length2 - 1, gap + 1);
		g.drawLine(gap + 1, gap + 1, gap + 1, temp1 - 1);
		g.setColor(WrapperPainted.BACKGROUND.darker());
		g.drawLine(length2 - 1, gap + 1, length2 - 1, temp1 - 1);
		g.drawLine(gap + 2, temp1 - 1, length2 - 1, temp1 - 1);
		Color onColor = Color.red;
		Color offColor = WrapperPainted.BACKGROUND.darker();
		int seg = length2 / 4;
		int x, y;
		// seg 0
		x = (11 * length3) / 2;
		y = (11 * length3) / 2;
		if (value[0])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
		// seg 1
		x = (11 * length3) / 2;
		y = (11 * length3) / 2 + (5 * length3);
		if (value[1])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y, length3, seg);
		// seg 2
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[2])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - length3, seg, length3);
		// seg 3
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[3])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + seg, seg, length3);
		// seg 4
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[4])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + 7 * length3, seg, length3);
		// seg 5
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[5])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - seg, length3, seg);
		// seg 6
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[6])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
	}

	protected void paintNormal_90(Graphics g)
	{
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int length1 = 2 * gap;
		int length2 = 3 * gap;
		int length3 = gap / 4;
		g.setColor(WrapperPainted.BACKGROUND);
		g.fillRect(gap, gap, length1, length2);
		g.setColor(brush);
		g.drawRect(gap, gap, length1, length2);
		// The pin stub runs from the top edge, y 0 to gap, at x 2*gap-1. The segment layout does
		// not rotate.
		g.fillRect(length1 - 1, 0, 3, gap);
		int temp1 = gap + length2;
		g.setColor(WrapperPainted.BACKGROUND.brighter());
		g.drawLine(gap + 1, gap + 1, length2 - 1, gap + 1);
		g.drawLine(gap + 1, gap + 1, gap + 1, temp1 - 1);
		g.setColor(WrapperPainted.BACKGROUND.darker());
		g.drawLine(length2 - 1, gap + 1, length2 - 1, temp1 - 1);
		g.drawLine(gap + 2, temp1 - 1, length2 - 1, temp1 - 1);
		Color onColor = Color.red;
		Color offColor = WrapperPainted.BACKGROUND.darker();
		int seg = length2 / 4;
		int x, y;
		// seg 0
		x = (11 * length3) / 2;
		y = (11 * length3) / 2;
		if (value[0])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
		// seg 1
		x = (11 * length3) / 2;
		y = (11 * length3) / 2 + (5 * length3);
		if (value[1])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y, length3, seg);
		// seg 2
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[2])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - length3, seg, length3);
		// seg 3
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[3])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + seg, seg, length3);
		// seg 4
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[4])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + 7 * length3, seg, length3);
		// seg 5
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[5])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - seg, length3, seg);
		// seg 6
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[6])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
	}

	protected void paintNormal_0(Graphics g)
	{
		int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int length1 = 2 * gap;
		int length2 = 3 * gap;
		int length3 = gap / 4;
		g.setColor(WrapperPainted.BACKGROUND);
		g.fillRect(gap, gap, length1, length2);
		g.setColor(brush);
		g.drawRect(gap, gap, length1, length2);
		// The pin stub runs from the right edge of the body, x 3*gap to 4*gap, at y 2*gap-1.
		g.fillRect(length2, length1 - 1, gap, 3);
		int temp1 = gap + length2;
		g.setColor(WrapperPainted.BACKGROUND.brighter());
		g.drawLine(gap + 1, gap + 1, length2 - 1, gap + 1);
		g.drawLine(gap + 1, gap + 1, gap + 1, temp1 - 1);
		g.setColor(WrapperPainted.BACKGROUND.darker());
		g.drawLine(length2 - 1, gap + 1, length2 - 1, temp1 - 1);
		g.drawLine(gap + 2, temp1 - 1, length2 - 1, temp1 - 1);
		Color onColor = Color.red;
		Color offColor = WrapperPainted.BACKGROUND.darker();
		int seg = length2 / 4;
		int x, y;
		// seg 0
		x = (11 * length3) / 2;
		y = (11 * length3) / 2;
		if (value[0])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
		// seg 1
		x = (11 * length3) / 2;
		y = (11 * length3) / 2 + (5 * length3);
		if (value[1])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y, length3, seg);
		// seg 2
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[2])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - length3, seg, length3);
		// seg 3
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[3])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + seg, seg, length3);
		// seg 4
		x = (11 * length3) / 2 + length3;
		y = (11 * length3) / 2 + length3;
		if (value[4])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + 7 * length3, seg, length3);
		// seg 5
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[5])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y - seg, length3, seg);
		// seg 6
		x = (11 * length3) / 2 + length3 + seg;
		y = (11 * length3) / 2 + length3 + seg;
		if (value[6])
		{
			g.setColor(onColor);
		} else
		{
			g.setColor(offColor);
		}
		g.fillRect(x, y + length3, length3, seg);
	}

	protected boolean canDropNormal_90()
	{
		// Each drop check tests a 7-wide junction at the grid cell where that orientation's stub
		// ends. Here, with 90, that is (2,0), matching the stub drawn at pixel (2*gap, 0).
		return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, 7);
	}

	protected boolean canDropNormal_270()
	{
		// Grid (2,5) is the lower end of the bottom stub drawn by paintNormal_270.
		return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 5, 7);
	}

	protected boolean canDropNormal_180()
	{
		// Grid (0,2) is the left end of the stub drawn by paintNormal_180.
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 7);
	}

	protected boolean canDropNormal_0()
	{
		// Grid (4,2) is the right end of the stub drawn by paintNormal_0.
		return Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y + 2, 7);
	}

	protected void dropedNormal_270()
	{
		// Each drop method places the pin at the same cell its canDrop twin checked, then restores
		// the black color that selected replaces with green.
		input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 5, 7);
		changeColor(Color.black);
	}

	protected void dropedNormal_180()
	{
		input = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 7);
		changeColor(Color.black);
	}

	protected void dropedNormal_90()
	{
		input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, 7);
		changeColor(Color.black);
	}

	protected void dropedNormal_0()
	{
		input = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2, 7);
		changeColor(Color.black);
	}

	protected void paintFlipped_270(Graphics g)
	{
		// A flipped 270 is drawn like a normal 90. The canDrop and droped pairs below use the same
		// mapping, so the pin drawn and the pin placed stay at the same spot.
		paintNormal_90(g);
	}

	protected void paintFlipped_180(Graphics g)
	{
		paintNormal_180(g);
	}

	protected void paintFlipped_90(Graphics g)
	{
		// A flipped 90 is drawn like a normal 270.
		paintNormal_270(g);
	}

	protected void paintFlipped_0(Graphics g)
	{
		paintNormal_0(g);
	}

	protected boolean canDropFlipped_270()
	{
		return canDropNormal_90();
	}

	protected boolean canDropFlipped_180()
	{
		return canDropNormal_180();
	}

	protected boolean canDropFlipped_90()
	{
		return canDropNormal_270();
	}

	protected boolean canDropFlipped_0()
	{
		return canDropNormal_0();
	}

	protected void dropedFlipped_270()
	{
		dropedNormal_90();
	}

	protected void dropedFlipped_180()
	{
		dropedNormal_180();
	}

	protected void dropedFlipped_90()
	{
		dropedNormal_270();
	}

	protected void dropedFlipped_0()
	{
		dropedNormal_0();
	}

	/**
	 * Nothing is recomputed here, because the geometry depends only on the grid gap, which each
	 * paint reads fresh.
	 */
	protected void adjustToChanges()
	{
	}

	public Image getIcon()
	{
		return ICON;
	}

	public void initializeGridSize()
	{
		// The drawings reach at most 4 gaps in x (the right stub of the 0 orientation) and 5 gaps
		// in y (the bottom stub of 270).
		this.setGridSize(4, 5);
	}

	public int getNumberOfSpecificParameters()
	{
		return 1;
	}

	public String getSpecificParameters()
	{
		// Writes the one value "null" followed by the separator, which is the only content
		// loadWrapper accepts.
		StringBuffer p = new StringBuffer();
		p.append("null");
		p.append(Wrapper.SEPARATOR);
		return p.toString();
	}

	public void createEnginePeer(EnginePeerList elist)
	{
		// Builds a peer with seven inputs and binds junction node n to input pin n. The segment
		// that bit n controls is therefore fixed by the node order of the junction.
		EnginePeer peer = new EnginePeer(7, this);
		for (int n = 0; n < 7; n++)
		{
			peer.setInputPin(n, input.getNodes().getItemAt(n));
		}
		elist.insertItem(peer);
		simulating = true;
	}

	public void evaluateOutput(double eTime, Data[] inputValues, EnginePeer peer)
	{
		// An undefined input shows as an unlit segment rather than keeping its previous state.
		for (int n = 0; n < 7; n++)
		{
			if (inputValues[n].isUndefined() == false)
			{
				value[n] = inputValues[n].getValue();
			} else
			{
				value[n] = false;
			}
		}
		// The display is repainted on every evaluation so the digit tracks the inputs.
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void reset()
	{
		// The segments are cleared before the repaint, so the frame drawn shows them dark.
		simulating = false;
		for (int i = 0; i < 7; i++)
		{
			value[i] = false;
		}
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void selected()
	{
		// Detaches the pin while the component is selected and marks it green. The drop methods
		// later create a new pin and turn it black again.
		input.removePin();
		this.changeColor(Color.green);
	}

	public void checkAfterSelected()
	{
		// Runs on the junction that selected detached, so input must already have been set by a
		// drop.
		Wrapper.checkPin(input);
	}

	public Wrapper getParentWrapper()
	{
		return this;
	}

	public Wrapper createWrapper()
	{
		// Returns a fresh display with all segments off and no pin. The overload below also sets
		// the grid location, but input stays null until a drop method runs.
		return new NumberDisplay();
	}

	public Wrapper createWrapper(Point gridLocation)
	{
		NumberDisplay wrapper = new NumberDisplay();
		wrapper.setGridLocation(gridLocation);
		return wrapper;
	}
}
