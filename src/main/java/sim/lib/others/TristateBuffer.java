package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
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
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class TristateBuffer 
				extends RotatableFlippableWrapperPainted
				implements EngineModule
{
	/*
	 * Icon shown in the catalog.
	 */
	private static Image ICON = GuiFileLink.getImage(
									"sim/lib/others/TristateIcon.gif");
	
	public Image getIcon()
	{
		return ICON;
	}
	
	public Wrapper createWrapper()
	{
		return getCopy();
	}
	
	public Wrapper createWrapper(Point gridLocation)
	{
		TristateBuffer nm = getCopy();
		nm.setGridLocation(gridLocation);
		return nm;
	}
	
	public String getBubbleHelp()
	{
		return "Tristate Buffer";
	}
	
	public TristateBuffer()
	{
		// A new buffer starts with an 8-pin bus.
		setBusSize(8);
	}
	
	/**
	 * Only bus size and delay are copied. The copy has no grid location and no pins until it is
	 * placed and dropped.
	 */
	public TristateBuffer getCopy()
	{
		TristateBuffer nm = new TristateBuffer();
		nm.setBusSize(busSize);
		nm.changeDelay(delay);
		return nm;
	}
	
	/*
	 * BusSize specifies the number of so called DATA pins that are
	 * to be added to the tristate buffer.
	 */
	private int busSize;
	
	public void setBusSize(int busSize)
	{
		this.busSize = busSize;
	}
	
	/*---------------------Grid Paraphernalia----------------*/
	public void initializeGridSize()
	{
		setGridSize(4, 3);
	}
	/*--------------------/Grid Paraphernalia----------------*/
	
	/*---------------------Edit Paraphernalia--------------------*/
	private Junction input = null;
	private Junction output = null;
	private Junction drive = null;
	
	public void selected()
	{
		// input, output and drive are set only by the droped* methods, so this needs the buffer to
		// have been dropped at least once.
		input.removePin();
		output.removePin();
		drive.removePin();
		changeColor(Color.green);
	}
	
	public void checkAfterSelected()
	{
		Wrapper.checkPin(input);
		Wrapper.checkPin(output);
		Wrapper.checkPin(drive);
	}
	/*--------------------/Edit Paraphernalia-------------------*/
	
	/*---------------------Engine Paraphernalia-----------------*/
	//propagation delay of the buffer
	protected double delay = 0.0;
	
	/**
	 * Drive undefined makes every output undefined. Drive high copies each data input to the
	 * matching output, and an undefined input gives an undefined output. Drive low floats every
	 * output. Output i always follows input i.
	 */
	public void evaluateOutput(double now,
											Data[] inputPins,
											EnginePeer peer)
	{
		// Every output change below is scheduled at now + delay. With delay 2.5 and now 10.0, all
		// outputs change at 12.5.
		now += delay;
		
		//look for the status of the drive pin
		if (inputPins[busSize].isUndefined())
		{
			//if drive is undefined then all outputs are undefined too
			for (int i = 0; i < busSize; ++i)
				peer.setOutputPinUndefined(i, now);
		}
		else if (inputPins[busSize].getValue())
		{
			//if drive is enabled then check the input pins
			for (int i = 0; i < busSize; ++i)
			{
				//if input is undefined set output undefined
				if (inputPins[i].isUndefined())
					peer.setOutputPinUndefined(i, now);
				else
					peer.setOutputPinValue(i, inputPins[i].getValue(),
															now);
			}
		}
		else
		{
			//if drive is disabled then set all outputs floating
			for (int i = 0; i < busSize; ++i)
				peer.floatOutputPin(i, now);
		}
	}
	
	public void createEnginePeer(EnginePeerList pList)
	{
		//create the peer as a generic peer
		EnginePeer peer = new EnginePeer(busSize + 1, busSize, this);
		
		//link the peer with the input and ouput pins
		for (int i = 0; i < busSize; ++i)
		{
			peer.setInputPin(i, input.getNodes().getItemAt(i));
			peer.setOutputPin(i, output.getNodes().getItemAt(i));
		}
		peer.setInputPin(busSize, drive.getNodes().getItemAt(0));
		
		//insert the peer
		pList.insertItem(peer);
	}
	
	public void reset()
	{
		
	}
	/*------------------------/Engine Paraphernalia--------------*/
	
	/*----------------Wrapper Paraphernalia---------------------*/
	public Wrapper getParentWrapper()
	{
		return this;
	}

	public double getDelay()
	{
		return delay;
	}
	
	public void changeDelay(double newDelay)
	{
		delay = newDelay;
	}

	public String getSpecificParameters()
	{
		// The order is delay, then bus size, and each is followed by SEPARATOR. loadWrapper reads
		// them back in this order, and getNumberOfSpecificParameters must stay equal to the number
		// of fields written.
		return Double.toString(delay) + Wrapper.SEPARATOR +
				busSize + Wrapper.SEPARATOR;
	}

	public int getNumberOfSpecificParameters()
	{
		return 2;
	}

	public void loadWrapper(String[] params)
		throws SimException
	{
		// Any count other than exactly two fails. A field that does not parse as a number also
		// fails with SimException, and delay may already be changed when busSize fails to parse.
		if (params.length == getNumberOfSpecificParameters())
		{
			try
			{
				delay = Double.valueOf(params[0]).doubleValue();
				busSize = Integer.valueOf(params[1]).intValue();
			}
			catch (NumberFormatException ne)
			{
				throw new SimException(
					"incorrect parameter type");
			}
		}
		else
			throw new SimException(
				"incorrect number of parameters");
	}
	/*------------------/Wrapper Paraphernalia---------------------*/
	
	/*---------------------Painting Paraphernalia-----------------------------------------*/
	
	/*
	 * The following methods draw the buffer triangle, the data and
	 * output pins and the drive pin for each orientation.
	 */
	
	/*
	 * Identity orientation (0 degrees rotation).
	 */
	protected void paintNormal_0(Graphics g)
	{
		// smallUnit is a quarter grid gap, with integer division. With unit 20, smallUnit is 5:
		// the triangle's back edge runs at x 25 from y 25 to 55, and its tip is at (55, 40). The
		// drive line reaches down to y 30.
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
		
		g.setColor(brush);
		
		g.drawLine(unit+smallUnit, unit+smallUnit, unit+smallUnit, 11*smallUnit);
		g.drawLine(unit+smallUnit, unit+smallUnit, 11*smallUnit, 2*unit);
		g.drawLine(unit+smallUnit, 11*smallUnit, 11*smallUnit+1, 2*unit);
		g.drawLine(2*unit, 0, 2*unit, 6*smallUnit);
		
		/*
		 * now adds the data and output pins 
		*/
		int length;
		//the data pin lines on the grid
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(0, 2*unit, unit+smallUnit, 2*unit);
			
			//output pin
			g.drawLine(11*smallUnit, 2*unit, 4*unit, 2*unit);
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit;
			// The bar is 3 pixels thick, from 2*unit-1 to 2*unit+1, so it stays centered on the
			// pin row. It marks a bus of more than one pin.
			g.fillRect(0, 2*unit-1, length, 3);
			
			//for output pins
			g.fillRect(11*smallUnit, 2*unit-1, length, 3);
		}
	}
	
	protected void paintNormal_90(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
		
		g.setColor(brush);
		
		g.drawLine(unit+smallUnit, 11*smallUnit, 11*smallUnit, 11*smallUnit);
		g.drawLine(unit+smallUnit, 11*smallUnit, 2*unit, unit+smallUnit);
		g.drawLine(11*smallUnit, 11*smallUnit, 2*unit, unit+smallUnit);
		g.drawLine(0, 2*unit, 6*smallUnit, 2*unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(2*unit, 0, 2*unit, unit+ smallUnit);
			
			//output pin
			g.drawLine(2*unit, 11*smallUnit, 2*unit, 4*unit );
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit+2;
			g.fillRect(2*unit-1, 0, 3, length);
			
			//for output pins
			g.fillRect(2*unit-1, 11*smallUnit, 3, unit+smallUnit);
		}
	}
	
	protected void paintNormal_180(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
		
		g.setColor(brush);
		
		g.drawLine(11*smallUnit,smallUnit, 11*smallUnit,7*smallUnit);
		g.drawLine(unit+smallUnit, unit, 11*smallUnit, smallUnit);
		g.drawLine(unit+smallUnit-1, unit, 11*smallUnit, 7*smallUnit);
		g.drawLine(2 * unit, 6*smallUnit, 2 * unit, 3 * unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(0, unit, unit+ smallUnit, unit);
			
			//output pin
			g.drawLine(11*smallUnit, unit, 4*unit, unit );
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit+1;
			g.fillRect(0, unit-1, length, 3);
			
			//for output pins
			g.fillRect(11*smallUnit, unit-1, unit+smallUnit, 3);
		}
	}
	
	protected void paintNormal_270(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
	
		g.setColor(brush);
		
		g.drawLine(smallUnit, unit+smallUnit, 7*smallUnit, unit+smallUnit);
		g.drawLine(unit, 11*smallUnit, smallUnit, unit+smallUnit);
		g.drawLine(unit, 11*smallUnit, 7*smallUnit, unit+smallUnit);
		g.drawLine(6*smallUnit, 2*unit, 3*unit, 2*unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(unit, 0, unit, unit+ smallUnit);
			
			//output pin
			g.drawLine(unit, 11*smallUnit, unit, 4*unit);
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit;
			g.fillRect(unit-1, 0, 3, length);
			
			//for output pins
			g.fillRect(unit-1, 11*smallUnit, 3, length);
		}
	}
	
	//if the tristatebuffer orientation is in flipped position
	protected void paintFlipped_0(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
		
		g.setColor(brush);
		
		g.drawLine(unit+smallUnit, smallUnit, unit+smallUnit, 7*smallUnit);
		g.drawLine(11*smallUnit, unit, unit+smallUnit, smallUnit);
		g.drawLine(11*smallUnit+1, unit, unit+smallUnit, 7*smallUnit);
		g.drawLine(2*unit, 6*smallUnit, 2*unit, 3*unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(0, unit, unit+ smallUnit, unit);
			
			//output pin
			g.drawLine(11*smallUnit, unit, 4*unit, unit );
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit;
			g.fillRect(0, unit-1, length, 3);
			
			//for output pins
			g.fillRect(11*smallUnit, unit-1, length, 3);
		}
	}
	
	protected void paintFlipped_90(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
	
		g.setColor(brush);
		
		g.drawLine(unit+smallUnit, unit+smallUnit, 11*smallUnit, unit+smallUnit);
		g.drawLine(unit+smallUnit, unit+smallUnit, 2*unit, 11*smallUnit);
		g.drawLine(11*smallUnit, unit+smallUnit, 2*unit, 11*smallUnit);
		g.drawLine(0, 2*unit, 6*smallUnit, 2*unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(2*unit, 0, 2*unit, unit+ smallUnit);
			
			//output pin
			g.drawLine(2*unit, 11*smallUnit, 2*unit, 4*unit );
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit;
			g.fillRect(2*unit-1, 0, 3, length);
			
			//for output pins
			g.fillRect(2*unit-1, 11*smallUnit, 3, length);
		}
	}
	
	protected void paintFlipped_180(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
		
		g.setColor(brush);
		
		g.drawLine(11*smallUnit, unit+smallUnit, 11*smallUnit, 11*smallUnit);
		g.drawLine(11*smallUnit, unit+smallUnit, unit+smallUnit, 2*unit);
		g.drawLine(11*smallUnit, 11*smallUnit, unit+smallUnit-1, 2*unit);
		g.drawLine(2*unit, 0, 2*unit, 6*smallUnit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(0, 2*unit, unit+ smallUnit, 2*unit);
			
			//output pin
			g.drawLine(11*smallUnit, 2*unit, 4*unit, 2*unit );
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit+1;
			g.fillRect(0, 2*unit-1, length, 3);
			
			//for output pins
			g.fillRect(11*smallUnit, 2*unit-1, unit+smallUnit, 3);
		}
	}
	
	protected void paintFlipped_270(Graphics g)
	{
		int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int smallUnit = unit/4;
	
		g.setColor(brush);
		
		g.drawLine(smallUnit, 11*smallUnit, 7*smallUnit, 11*smallUnit);
		g.drawLine(unit, unit+smallUnit, smallUnit, 11*smallUnit);
		g.drawLine(unit, unit+smallUnit, 7*smallUnit, 11*smallUnit);
		g.drawLine(6*smallUnit, 2*unit, 3*unit, 2*unit);
		
		int length;
		if (busSize == 1)
		{
			//for 1 pin no need to make a fat line
			g.drawLine(unit, 0, unit, unit+ smallUnit);
			
			//output pin
			g.drawLine(unit, 11*smallUnit, unit, 4*unit);
		}
		else
		{
			//fill the region to signify the presence of many pins
			length = unit+smallUnit+2;
			g.fillRect(unit-1, 0, 3, length);
			
			//for output pins
			g.fillRect(unit-1, 11*smallUnit, 3, unit+smallUnit);
		}
	}
	/*---------------------/Painting Paraphernalia----------------------------------------*/
	
	
	/*---------------------Dropping Paraphernalia------------------*/
	//here all possibly valid locations where the TristateBuffer maybe
	//dropped are enumerated. To drop a Wrapper two conditions must be
	//satisfied. 1. All the pins are in a valid drop site. 2. no junction
	//is at the visible nodes of the pins.
	
	//when the Tristate orientation is in it's identity position
	protected boolean canDropNormal_0()
	{
		// The input and output sites on the left and right edges are checked for busSize nodes.
		// The drive site at the top center is checked for a single node. All three must be free.
		boolean can = Wrapper.canDropJuncion(gridLocation.x,
								gridLocation.y + 2, busSize) &&
						Wrapper.canDropJuncion(gridLocation.x + 4,
								gridLocation.y + 2, busSize);
		can = can && Wrapper.canDropJuncion(gridLocation.x + 2,
									gridLocation.y, 1);
		return can;
	}
	
	protected boolean canDropNormal_90()
	{
		boolean can = Wrapper.canDropJuncion(gridLocation.x + 2,
								gridLocation.y, busSize) &&
						Wrapper.canDropJuncion(gridLocation.x + 2,
								gridLocation.y + 4, busSize);
		can = can && Wrapper.canDropJuncion(gridLocation.x,
									gridLocation.y + 2, 1);
		return can;
	}
	
	protected boolean canDropNormal_180()
	{
		boolean can = Wrapper.canDropJuncion(gridLocation.x + 4,
								gridLocation.y + 1, busSize) &&
						Wrapper.canDropJuncion(gridLocation.x,
								gridLocation.y + 1, busSize);
		can = can && Wrapper.canDropJuncion(gridLocation.x + 2,
									gridLocation.y + 3, 1);
		return can;
	}
	
	protected boolean canDropNormal_270()
	{
		boolean can = Wrapper.canDropJuncion(gridLocation.x + 1,
								gridLocation.y + 4, busSize) &&
						Wrapper.canDropJuncion(gridLocation.x + 1,
								gridLocation.y, busSize);
		can = can && Wrapper.canDropJuncion(gridLocation.x + 3,
									gridLocation.y + 2, 1);
		return can;
	}
	
	//now the rules for the flipped version of the Wrapper
	protected boolean canDropFlipped_0()
	{
		// A drop check only asks whether the three sites are free, not which one is input. Flipped
		// 0 uses the same sites as normal 180, with input and output swapped, so that check can be
		// reused. The other flipped checks work the same way.
		return canDropNormal_180();
	}
	
	protected boolean canDropFlipped_90()
	{
		return canDropNormal_90();
	}
	
	protected boolean canDropFlipped_180()
	{
		return canDropNormal_0();
	}
	
	protected boolean canDropFlipped_270()
	{
		return canDropNormal_270();
	}
	
	//we now have computed all possible valid drop locations.
	//There remains a need to actually drop a pin if we satisfy
	//the first two conditions.
	
	protected void dropedNormal_0()
	{
		// The pins are placed at the same sites canDropNormal_0 checked. Color goes back to black
		// after the green selection highlight.
		input = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 4,
									gridLocation.y + 2, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedNormal_90()
	{
		input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y, busSize);
		drive = Wrapper.setPinAt(gridLocation.x,
									gridLocation.y + 2, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedNormal_180()
	{
		input = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 1,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x,
									gridLocation.y + 1, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y + 3, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedNormal_270()
	{
		input = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 1,
									gridLocation.y + 4, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 3,
									gridLocation.y + 2, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedFlipped_0()
	{
		input = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 4,
									gridLocation.y + 1, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y + 3, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedFlipped_90()
	{
		input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y + 4, busSize);
		drive = Wrapper.setPinAt(gridLocation.x,
									gridLocation.y + 2, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedFlipped_180()
	{
		input = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x,
									gridLocation.y + 2, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 2,
									gridLocation.y, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	
	protected void dropedFlipped_270()
	{
		input = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y + 4,
										busSize);
		output = Wrapper.setPinAt(gridLocation.x + 1,
									gridLocation.y, busSize);
		drive = Wrapper.setPinAt(gridLocation.x + 3,
									gridLocation.y + 2, 1);
		changeColor(Color.black);
		oldBusSize = 0;
	}
	/*--------------------/Dropping Paraphernalia------------------*/
	
	/*-------------------Rotation Paraphernalia------------------*/
	protected void adjustToChanges()
	{
		// At 0 and 180 degrees the body is 4 wide and 3 tall. At 90 and 270 the sizes swap, so
		// initializeGridSize and this method must agree.
		if (angle % 180 == 0)
			setGridSize(4, 3);
		else
			setGridSize(3, 4);
	}
	/*------------------/Rotation Paraphernalia--------------------*/
		
	/*------------------Undo Redo Paraphernalia-----------------*/
	private int oldBusSize = 0;
	/*-----------------/Undo Redo Paraphernalia-----------------*/
	
	/*-------------------Property Paraphernalia------------------*/
	public boolean hasProperties()
	{
		return true;
	}
	
	
	
	public Component getPropertyWindow()
	{
		return new TristateProperties(busSize, delay);
	}
	
	public void respondToChanges(Component c)
	{
		// The bus size before the first change is saved only while oldBusSize is 0. Later edits in
		// the same session keep the first value, so restoreOriginalProperties returns to it and
		// not to an in-between size.
		delay = ((TristateProperties)c).getDelay();
		//remember the original bus size only once, so it can be restored
		if (oldBusSize == 0)
			oldBusSize = busSize;
		// The component is erased while busSize still has the old value, and painted again after
		// the change. This clears the old drawing, whose bus bars depend on busSize.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(((TristateProperties)c).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	/**
	 * oldBusSize of 0 means nothing is saved. Every droped* method sets it back to 0, so once the
	 * buffer is dropped the current size stays and cannot be restored. Delay is not restored here.
	 */
	public void restoreOriginalProperties()
	{
		if (oldBusSize != 0)
		{
			setBusSize(oldBusSize);
			oldBusSize = 0;
		}
	}
	
	private class TristateProperties extends Container
		implements ActionListener, FocusListener
	{
		
		public TristateProperties(int bus, double delay)
		{
			setLayout(new BorderLayout(0, 15));
			oldBus = bus;
			editBus.addActionListener(this);
			editBus.addFocusListener(this);
			editBus.setText(Integer.toString(oldBus));
			oldDelay = delay;
			editDelay.addActionListener(this);
			editDelay.addFocusListener(this);
			editDelay.setText(Double.toString(oldDelay));
			
			//insert visual part
			Panel p = new Panel(new BorderLayout(0, 15));
			Panel d = new Panel(new BorderLayout());
			d.add(pins, BorderLayout.WEST);
			d.add(new SimSeparator(), BorderLayout.CENTER);
			p.add(d, BorderLayout.NORTH);
			Panel p3 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p3.add(new Label("Bus Size"));
			p3.add(editBus);
			p.add(p3, BorderLayout.CENTER);
			add(p, BorderLayout.NORTH);
			
			//insert functional part
			p = new Panel(new BorderLayout(0, 15));
			Panel e = new Panel(new BorderLayout());
			e.add(simulation, BorderLayout.WEST);
			e.add(new SimSeparator(), BorderLayout.CENTER);
			p.add(e, BorderLayout.NORTH);
			Panel p2 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p2.add(new Label("Propagation Delay"));
			p2.add(editDelay);
			p.add(p2, BorderLayout.CENTER);
			add(p, BorderLayout.CENTER);
		}
		
		public void addNotify()
		{
			super.addNotify();
			// Width is fixed at 290. Height allows for two text field rows, two heading rows and
			// 45 pixels for gaps.
			setSize(290, (2 * editBus.getPreferredSize().height +
					2 * pins.getPreferredSize().height + 45));
		}
		
		public void actionPerformed(ActionEvent ae)
		{
			TextField tf = (TextField)ae.getSource();
			if (tf == editDelay)
				getDelay();
			else if (tf == editBus)
				getBusSize();
		}
		
		public void focusGained(FocusEvent fe)
		{
			//do nothing
		
		}
		
		public void focusLost(FocusEvent fe)
		{
			TextField tf = (TextField)fe.getSource();
			if (tf == editDelay)
				getDelay();
			else if (tf == editBus)
				getBusSize();
			tf.setText(tf.getText());
		}
		
		public int getBusSize()
		{
			try
			{
				// Values below 1 and text that is not a number put back the last accepted value.
				// The method always returns a value of at least 1 when the constructor got one.
				int bus = Integer.valueOf(editBus.getText()).intValue();
				if (bus >= 1)
					oldBus = bus;
				else
					editBus.setText(Integer.toString(oldBus));
			}
			catch (NumberFormatException ne)
			{
				editBus.setText(Integer.toString(oldBus));
			}
			
			return oldBus;
		}
		
		public double getDelay()
		{
			try
			{
				// Negative or non-numeric text is rejected the same way, so the returned delay is
				// never below 0 once the starting value was not.
				double d = Double.valueOf(editDelay.getText()
										).doubleValue();
				if (d >= 0.0)
					oldDelay = d;
				else
					editDelay.setText(Double.toString(oldDelay));
			}
			catch (NumberFormatException ne)
			{
				editDelay.setText(Double.toString(oldDelay));
			}
			
			return oldDelay;
		}
		
		private TextField editBus = new TextField(10);
		private TextField editDelay = new TextField(10);
		private double oldDelay;
		private int oldBus;
		private Label pins = new Label("Pins");
		private Label simulation = new Label("Simulation");
		
		public Dimension getPreferredSize()
		{
			// Preferred, minimum and maximum size all return the size set in addNotify, so layouts
			// keep the panel at that fixed size.
			return getSize();
		}
		
		public Dimension getMinimumSize()
		{
			return getSize();
		}
		
		public Dimension getMaximumSize()
		{
			return getSize();
		}
		
		
	}
	/*--------------/Property Paraphernalia-------------------*/
		
}
