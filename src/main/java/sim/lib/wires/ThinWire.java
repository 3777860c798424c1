/*
 * Draws a one-node wire as a 1-pixel line, horizontal or vertical, 3 pixels in. Its colour follows
 * the signal value: black when undefined or reset, and the simulator's colours for one and zero.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.GuiFileLink;
import sim.SimulationProperties;
import sim.Wrapper;

public class ThinWire extends Wire
{
    public Image getIcon(){ return  GuiFileLink.getImage("sim/lib/wires/WireIcon.gif");}
    
    public Wrapper createWrapper(){ return new ThinWire(); }
    /**
     * Gives a new wire already placed at the given grid point.
     */
    public Wrapper createWrapper(Point p) { 
	ThinWire w = new ThinWire();
	w.setGridLocation(p);
	return w;
    }

    public String getBubbleHelp(){ return "Wire"; }

    public ThinWire(){ setNumberOfNodes(1); }

//{{{ paint(Graphics g) method
    public void paint(Graphics g)
    {
	if(isVisible()){
	    g.setColor(brush);

	    Dimension dimension = getSize();

	    // An offset of 3 matches the centre of a 7-pixel junction box. The horizontal branch draws
	    // a line, and the vertical branch fills a 1-pixel-wide rectangle, so both give a line one
	    // pixel thick.
	    int inset = 3;
	    if (orientation == HORIZONTAL_ORIENTATION) {
		g.drawLine(0, inset, dimension.width, inset);
	    } else {
		g.fillRect(inset, 0, 1, dimension.height);
	    }
	}
    }

    public void respondToUndefined(){ changeColor(Color.black);}
    public void respondToTrue(){changeColor(SimulationProperties.ONE_COLOR);}
    public void respondToFalse(){changeColor(SimulationProperties.ZERO_COLOR);}
    
    public void reset(){ changeColor(Color.black);}	
}
