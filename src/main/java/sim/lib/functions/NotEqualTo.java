/*
 * Compares one bus with the constant inherited from CompareTo and drives a single output bit high
 * when the two differ. evaluateOutput pads the constant's binary form to busSize digits and checks
 * each input bit against it, least significant first. getCopy carries the constant over along with
 * the delay and bus size. paint shows the constant in hexadecimal inside a clipped body.
 */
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

public class NotEqualTo extends CompareTo {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/NotEqualToIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Not equal to constant";
  }
  
  protected Wrapper getCopy()
  {
    NotEqualTo newWrapper = new NotEqualTo();
    newWrapper.changeDelay(this.delay);
    newWrapper.setBusSize(this.busSize);
    newWrapper.constant = this.constant;
    return newWrapper;
  }
  
  public void paint(Graphics g)
  {
    if (this.isVisible())
    {
      int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int sub = unit / 4;
      g.setColor(brush);
      g.drawRect(0, unit, (2 * unit) - 1, (2 * unit) - 1);
      
      g.fillRect(unit - 1, 0, 3, unit);
      g.drawLine(unit, 3 * unit,  unit, 4 * unit);

      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      // The previous clip is saved and restored after drawing, so clipping to the body, which cuts
      // off long captions, does not affect later painting.
      Shape temp = g.getClip();
      String funcCaption = "= " + Integer.toString(this.constant, 16);
      g.setClip(0, unit, (2 * unit) - 1, (2 * unit) - 1);
      int x = unit - (fontMetrics.stringWidth(funcCaption) / 2);
      int y = (2 * unit) + (fontMetrics.getAscent() / 2);
      g.drawString(funcCaption, x, y);
      // The "/" must sit over the "=" at the caption's left end: the caption starts at unit - W/2,
      // and shifting by half the width gap between "=" and "/" gives unit - (W - w(=) + w(/))/2.
      int centeringOffset = (fontMetrics.stringWidth(funcCaption) - 
                             fontMetrics.stringWidth("=") + 
                             fontMetrics.stringWidth("/")) / 2;
      x = unit - centeringOffset;
      g.drawString("/", x, y);
      g.setClip(temp);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    String value = Integer.toBinaryString(this.constant);
    for (int i = value.length(); i < this.busSize; i++)
      value = "0" + value;
    
    boolean inputIsUndefined = false;
    boolean someBitDiffers = false;
    // The loop stops as soon as a bit differs but not on an undefined bit, so a known difference
    // wins: the output is high even if other bits are undefined. It is undefined only when no bit
    // differs and at least one bit is undefined.
    for (int i = 0; i < this.busSize && !someBitDiffers; i++)
    {
      if (inputData[i].isUndefined())
      {
        inputIsUndefined = true;
      }
      else
      {
        if (inputData[i].getValue())
        {
          // Bit i of the constant sits at string index busSize-1-i; for constant 5 and busSize 4
          // the string is "0101", so input bit 0 is checked against index 3.
          someBitDiffers = (value.charAt(this.busSize - 1 - i) == '0');
        }
        else
        {
          someBitDiffers = (value.charAt(this.busSize - 1 - i) == '1');
        }
      }
    }
    
    if (someBitDiffers)
    {
      enginePeer.setOutputPinValue(0, true, outputTime);
    }
    else
    {
      if (inputIsUndefined)
      {
        enginePeer.setOutputPinUndefined(0, outputTime);
      }
      else
      {
        enginePeer.setOutputPinValue(0, false, outputTime);
      }
    }
  }
}
