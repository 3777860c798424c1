/*
 * Computes the two's-complement negation of a bus value. evaluateOutput assembles the input bits,
 * least significant first, into an integer and subtracts it from 2^busSize. It writes the low
 * busSize bits of the difference to the output pins after the unit's delay, and any undefined
 * input bit makes every output pin undefined. paint draws a square body with bus stubs above and
 * below.
 */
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

public class Negate extends Function1in1fatOut {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/NegateIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Negate";
  }
  
  protected Wrapper getCopy()
  {
    Negate newWrapper = new Negate();
    newWrapper.changeDelay(this.delay);
    newWrapper.setBusSize(this.busSize);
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
      g.fillRect(unit - 1, 3 * unit, 3, unit);
      
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      String funcCaption = "_";
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      int x = unit - (fontMetrics.stringWidth(funcCaption) / 2);
      g.drawString(funcCaption, x, 2 * unit);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    int value = 0; int weight = 1;
    boolean inputIsUndefined = false;
    for (int i = 0; i < this.busSize && !inputIsUndefined; i++)
    {
      if (inputData[i].isUndefined())
      {
        inputIsUndefined = true;
      }
      else
      {
        if (inputData[i].getValue()) value += weight;
      }
      weight = weight * 2;
    }
    
    if (inputIsUndefined)
    {
      for (int i = 0; i < this.busSize; i++)
      {
        enginePeer.setOutputPinUndefined(i, outputTime);
      }
    }
    else
    {
      // With busSize 4 and input 3, 16 - 3 = 13, which is "1101", so pins 0 to 3 get 1,0,1,1,
      // which reads as -3 in four bits.
      String result = Integer.toBinaryString(((int)Math.pow(2, this.busSize)) - value);
      for (int i = result.length(); i < this.busSize; i++)
      {
        result = "0" + result;
      }
      // Reading from the string's end keeps only the low busSize bits: input 0 gives 16, which is
      // "10000", and the leading 1 is never read, so the output is all zeros.
      for (int i = 0; i < this.busSize; i++)
      {
        enginePeer.setOutputPinValue(i, (result.charAt(result.length() - 1 - i) == '1'), outputTime);
      }
    }
  }
}
