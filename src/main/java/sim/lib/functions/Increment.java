package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Adds one to the unsigned bus value. Pins 0 to busSize-1 carry the result and pin busSize is the
 * overflow bit.
 */
public class Increment extends Function1in1fat1thinOut
// Increments the binary number of input by 1
{	// Object variables
	private static Image ICON=GuiFileLink.getImage("sim/lib/functions/IncrementIcon.gif");
	public Image getIcon()
	// Returns the icon image of the Wrapper instance
	{	return ICON;
	}
	public String getBubbleHelp()
	// Returns the help text to be displayed with the tool tip
	{	return "Increment";
	}
	/**
	 * Only the delay and bus size are copied, since this component holds no constant.
	 */
	protected Wrapper getCopy()
	// Utility method that takes care of copying the object
	// The instantiation of this call is each class's responsibility
	{	// Variables
		Increment aux=new Increment();
		// Let's copy all my fields to the new instance
		aux.changeDelay(this.delay);
		aux.setBusSize(this.busSize);
		return aux;
	}
	// Methods
	public void paint(Graphics g)
	// Paints the increment symbol in the graphics component
	{	// Are we visible
		if (isVisible())
		{	// Variables
			int ggap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int hgg=ggap/4;
			int aux=2*ggap;
			// Select the drawing color of the given graphics
			g.setColor(brush);
			// Let's draw the rectangle the box
			g.drawRect(ggap,ggap,aux,aux);
			// The short line on the left is the bus input, and the stubs above and below are the
			// output pins.
			g.drawLine(0,2*ggap,ggap,aux);
			g.fillRect(aux-1,0,3,ggap);
			g.fillRect(aux-1,3*ggap,3,ggap);
			// Draw the text
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*hgg));
			// Obtain the FontMetrics
			FontMetrics fm = g.getFontMetrics(g.getFont());
			String localaux="+1";
			// Draw the +1 sign
			g.drawString(localaux,aux-fm.stringWidth(localaux)/2,aux+fm.getAscent()/2);
		}
	}
	/**
	 * An undefined input bit makes every output pin undefined, the overflow pin included.
	 */
	public void evaluateOutput(double eventtime,Data[] inputs_actual,EnginePeer dest)
	// Evaluates the output signals
	{	// Calculate the total delay
		double delay_total=delay+eventtime;
		// Check all the input values
		int i=0;
		int result=0;
		int mask=1;
		int value=0;
		boolean undefined=false;
		while ((i<busSize)&&!undefined)
		{	if (inputs_actual[i].isUndefined())
			{	undefined=true;
			}
			else
			// This bit is not undefined
			{	// Store the value of the current bit
				// Bit i has weight 2^i, so inputs false, true read as 2.
				if (inputs_actual[i].getValue()==true) value=value+mask;
				// Update the bit mask
				mask=2*mask;
				// Update the bit counter
				i++;
			}
		}
		// Do we have to set the output undefined?
		if (undefined)
		{	// Extend the undefined signal along the output
			// The bound is <= so that the overflow pin at index busSize is covered too.
			for (i=0;i<=busSize;i++) dest.setOutputPinUndefined(i,delay_total);
		}
		else
		// All input bits were defined
		{	// Before any other thing, we must calculate if the overflow bit has to be set
			result=value+1;
			// With busSize 4, an input of 15 gives 16, which does not fit in 4 bits, so the
			// overflow path is taken.
			if (result<Math.pow(2,busSize))
			// No overflow, restricted decimal expression
			{	// Overflow equal to zero
				dest.setOutputPinValue(busSize,false,delay_total);
				// Pad the binary expression with leading zeros up to the bus size
				String bits=Integer.toBinaryString(result);
				// Padding makes the string exactly busSize characters long, so charAt(busSize-1-i)
				// reads bit i.
				for (int length=bits.length();length<busSize;length++) bits="0"+bits;
				// Reflect the result along the body output
				for (i=0;i<busSize;i++)
				{	// Reflect the output in the output pin
					dest.setOutputPinValue(i,(bits.charAt(busSize-1-i)=='1'),delay_total);
				}
			}
			else
			// Overflow detected
			{	// Overflow equal to one
				// On overflow the body reads zero, which is the wrapped result: 15+1 in 4 bits
				// gives 0.
				dest.setOutputPinValue(busSize,true,delay_total);
				// Clear the body output
				for (i=0;i<busSize;i++) dest.setOutputPinValue(i,false,delay_total);
			}
		}
	}
}
