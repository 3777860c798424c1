package sim.lib.functions;

import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Outputs true when A (inputs 0 to busSize-1) is at most B (inputs busSize to 2*busSize-1). Both
 * are unsigned.
 */
public class LessOrEqual extends Function2in1thinOut
// Determines if the first binary number in inputs 0 to (busSize-1), is less or equal than the second one in inputs busSize to (2*busSize-1)
{	// Object variables
	private static Image ICON=GuiFileLink.getImage("sim/lib/functions/LessOrEqualUnitIcon.gif");
	public Image getIcon()
	// Returns the icon image of the Wrapper instance
	{	return ICON;
	}
	public String getBubbleHelp()
	// Returns the help text to be displayed with the tool tip
	{	return "Less or equal unit";
	}
	/**
	 * Only the delay and bus size are copied, since there is no constant to carry over.
	 */
	protected Wrapper getCopy()
	// Utility method that takes care of copying the object
	// The instantiation of this call is each class's responsibility
	{	// Variables
		LessOrEqual aux=new LessOrEqual();
		// Let's copy all my fields to the new instance
		aux.changeDelay(this.delay);
		aux.setBusSize(this.busSize);
		return aux;
	}
	// Methods
	public void paint(Graphics g)
	// Paints the Less or equal symbol in the graphics component
	{	// Are we visible
		if (isVisible())
		{	// Variables
			int ggap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int hgg=ggap/4;
			int aux=3*ggap;
			// Select the drawing color of the given graphics
			g.setColor(brush);
			// The outline and pin stubs match the Less unit. Only the symbol inside differs.
			g.drawLine(ggap+hgg,ggap,10*hgg,ggap);
			g.drawLine(14*hgg,ggap,19*hgg,ggap);
			g.drawLine(10*hgg,ggap,aux,6*hgg);
			g.drawLine(14*hgg,ggap,aux,6*hgg);
			g.drawLine(ggap+hgg,aux,19*hgg,aux);
			g.drawLine(ggap+hgg,ggap,ggap+hgg,aux);
			g.drawLine(19*hgg,ggap,19*hgg,aux);
			g.fillRect(2*ggap-1,0,3,ggap);
			g.fillRect(4*ggap-1,0,3,ggap);
			g.drawLine(aux,aux,aux,aux+ggap);
			g.drawLine(aux-hgg,9*hgg,aux+hgg,aux-ggap);
			g.drawLine(aux-hgg+1,9*hgg+1,aux+hgg,10*hgg);
			// This extra stroke under the < sign is the "or equal" bar.
			g.drawLine(aux-hgg,10*hgg,aux+hgg,11*hgg);
		}
	}
	/**
	 * A and B are read bit by bit together. Any undefined bit in either one makes the output
	 * undefined.
	 */
	public void evaluateOutput(double eventtime,Data[] inputs_actual,EnginePeer dest)
	// Evaluates the output signal
	{	// Calculate the total delay
		double delay_total=delay+eventtime;
		// Check all the input values
		int i=0;
		int mask=1;
		int num1=0;
		int num2=0;
		boolean undefined=false;
		while ((i<busSize)&&!undefined)
		{	if (inputs_actual[i].isUndefined()||inputs_actual[i+busSize].isUndefined())
			{	undefined=true;
			}
			else
			// This bit is not undefined
			{	// Store the value of the current bit
				// Bit i has weight 2^i for both numbers, so A true, true gives 3.
				if (inputs_actual[i].getValue()==true) num1=num1+mask;
				// Store the value of the current bit
				if (inputs_actual[i+busSize].getValue()==true) num2=num2+mask;
				// Update the bit mask
				mask=2*mask;
				// Update the index
				i++;
			}
		}
		// Do we have to set the output undefined?
		if (undefined)
		{	// Reflect the output in the output pin
			dest.setOutputPinUndefined(0,delay_total);
		}
		else
		// No input bit was undefined
		{	// Reflect the output in the output pin
			// Equal values give true, which is the only case where this differs from the Less
			// unit.
			dest.setOutputPinValue(0,(num1<=num2),delay_total);
		}
	}
}
