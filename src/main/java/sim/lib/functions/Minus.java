package sim.lib.functions;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * Computes A-B, where A is on inputs 0 to busSize-1 and B is on busSize to 2*busSize-1. Pins 0 to
 * busSize-1 carry the low busSize bits and pin busSize carries the sign.
 */
public class Minus extends Function2in1fat1thinOut
// Subtracts the binary number in inputs busSize to (2*busSize-1) from the one in inputs 0 to (busSize-1) outputting also a thin sign bit
{	// Object variables
	private static Image ICON=GuiFileLink.getImage("sim/lib/functions/SubtractUnitIcon.gif");
	public Image getIcon()
	// Returns the icon image of the Wrapper instance
	{	return ICON;
	}
	public String getBubbleHelp()
	// Returns the help text to be displayed with the tool tip
	{	return "Subtract unit";
	}
	/**
	 * Only the delay and bus size are copied, since the component has no constant.
	 */
	protected Wrapper getCopy()
	// Utility method that takes care of copying the object
	// The instantiation of this call is each class's responsibility
	{	// Variables
		Minus aux=new Minus();
		// Let's copy all my fields to the new instance
		aux.changeDelay(this.delay);
		aux.setBusSize(this.busSize);
		return aux;
	}
	// Methods
	public void paint(Graphics g)
	// Paints the subtract symbol in the graphics component
	{	// Are we visible
		if (isVisible())
		{	// Variables
			int ggap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int hgg=ggap/4;
			int aux=3*ggap;
			// Select the drawing color of the given graphics
			g.setColor(brush);
			g.drawLine(ggap+hgg,ggap,10*hgg,ggap);
			g.drawLine(14*hgg,ggap,19*hgg,ggap);
			g.drawLine(10*hgg,ggap,aux,6*hgg);
			g.drawLine(14*hgg,ggap,aux,6*hgg);
			g.drawLine(ggap+hgg,aux,19*hgg,aux);
			g.drawLine(ggap+hgg,ggap,ggap+hgg,aux);
			g.drawLine(19*hgg,ggap,19*hgg,aux);
			// The horizontal line on the left is the sign output. The stub below the box is the
			// result bus.
			g.drawLine(0,2*ggap,ggap+hgg,2*ggap);
			g.fillRect(2*ggap-1,0,3,ggap);
			g.fillRect(4*ggap-1,0,3,ggap);
			g.fillRect(aux-1,aux,3,ggap);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*hgg));
			// The "_" near the centre is drawn as the minus sign.
			g.drawString("_",aux-g.getFontMetrics(g.getFont()).stringWidth("_")/2,2*ggap);
		}
	}
	/**
	 * An undefined bit in A or B makes all busSize+1 outputs undefined.
	 */
	public void evaluateOutput(double eventtime,Data[] inputs_actual,EnginePeer dest)
	// Evaluates the output signals
	{	// Calculate the total delay
		double delay_total=delay+eventtime;
		// Check all the input values
		int i=0;
		int result=0;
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
		{	// Extend the undefined signal along the output
			// The bound is <= so that the sign pin at index busSize is included.
			for (i=0;i<=busSize;i++) dest.setOutputPinUndefined(i,delay_total);
		}
		else
		// All input bits were defined
		{	// Before any other thing, we must calculate if the sign bit has to be set
			// The sign is set from the true difference, before the wrap to busSize bits.
			result=num1-num2;
			// Sign is set for a negative result
			if (result<0) dest.setOutputPinValue(busSize,true,delay_total);
			else       dest.setOutputPinValue(busSize,false,delay_total);
			// Calculate the 2's complement
			result=result+(int)Math.pow(2,busSize);
			// Pad the binary expression with leading zeros up to the bus size
			String bits=Integer.toBinaryString(result);
			for (int length=bits.length();length<busSize;length++) bits="0"+bits;
			// Reflect the result along the body output
			for (i=0;i<busSize;i++)
			{	// Reflect the output in the output pin
				// Bits are read from the string end because adding 2^busSize to a non-negative
				// result adds one extra high bit. With busSize 4, 3-5=-2 becomes 14 (1110), and
				// 5-3=2 becomes 18 (10010), whose low 4 bits are 0010.
				dest.setOutputPinValue(i,(bits.charAt(bits.length()-1-i)=='1'),delay_total);
			}
		}
	}
}
