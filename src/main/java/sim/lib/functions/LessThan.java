package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Outputs true when the unsigned bus value is strictly below the inherited constant.
 */
public class LessThan extends CompareTo
// Evaluates to true if input value is less than the given constant
{	// Object variables
	private static Image ICON=GuiFileLink.getImage("sim/lib/functions/LessThanIcon.gif");
	public Image getIcon()
	// Returns the icon image of the Wrapper instance
	{	return ICON;
	}
	public String getBubbleHelp()
	// Returns the help text to be displayed with the tool tip
	{	return "Less than constant";
	}
	/**
	 * The constant is copied with the delay and bus size, so the duplicate compares the same way.
	 */
	protected Wrapper getCopy()
	// Utility method that takes care of copying the object
	// The instantiation of this call is each class's responsibility
	{	// Variables
		LessThan aux=new LessThan();
		// Let's copy all my fields to the new instance
		aux.changeDelay(this.delay);
		aux.setBusSize(this.busSize);
		aux.constant=this.constant;
		return aux;
	}
	// Methods
	public void paint(Graphics g)
	// Paints the less than symbol in the graphics component
	{	// Are we visible
		if (isVisible())
		{	// Variables
			int ggap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int hgg=ggap/4;
			// Select the drawing color of the given graphics
			g.setColor(brush);
			// Let's draw the rectangle the box
			g.drawRect(0,ggap,2*ggap-1,2*ggap-1);
			g.fillRect(ggap-1,0,3,ggap);
			g.drawLine(ggap,3*ggap,ggap,4*ggap);
			// Draw the text
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*hgg));
			// Obtain the FontMetrics
			FontMetrics fm = g.getFontMetrics(g.getFont());
			// Store the graphic's actual clip
			Shape old_clip=g.getClip();
			// The constant is shown in base 16. It is clipped to the box so wide values stay off
			// the pins.
			String aux="< "+Integer.toString(constant,16);
			// Truncate the drawing area so that it does not include the edges of the image
			g.setClip(0,ggap,2*ggap-1,2*ggap-1);
			// Draw the constant value
			g.drawString(aux,ggap-fm.stringWidth(aux)/2,2*ggap+fm.getAscent()/2);
			// Restore the graphic's clip
			g.setClip(old_clip);
		}
	}
	/**
	 * Input 0 holds the least significant bit. A single undefined bit makes the output undefined.
	 */
	public void evaluateOutput(double eventtime,Data[] inputs_actual,EnginePeer dest)
	// Evaluates the output signal
	{	// Calculate the total delay
		double delay_total=delay+eventtime;
		// Check all the input values
		int i=0;
		int weight=1;
		int value=0;
		boolean undefined=false;
		while ((i<busSize)&&!undefined)
		{	if (inputs_actual[i].isUndefined())
			{	undefined=true;
			}
			else
			// This bit is not undefined
			{	// Store the value of the current bit
				// Each set bit adds 2^i, so inputs false, false, true read as 4.
				if (inputs_actual[i].getValue()==true) value=value+weight;
				// Update the weight of the next bit
				weight=2*weight;
				// Update the bit counter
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
			// With constant 5, an input of 5 gives false and an input of 4 gives true.
			dest.setOutputPinValue(0,(value<constant),delay_total);
		}
	}
}
