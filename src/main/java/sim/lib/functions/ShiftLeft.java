/*
 * Shifts a bus left by one place into an output one pin wider. evaluateOutput forces output pin 0
 * low and copies input bit i-1 to output pin i for i from 1 to busSize, so the top input bit lands
 * on pin busSize. Each undefined input bit makes only its own output pin undefined. paint draws a
 * square body with a "<<" caption.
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

public class ShiftLeft extends Function1in1fat1thinOut {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/ShiftLeftIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Shift left";
  }
  
  protected Wrapper getCopy()
  {
    ShiftLeft newWrapper = new ShiftLeft();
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
      int two = 2 * unit;
      g.setColor(brush);
      // The body is a square from unit to 3·unit, with a one-pixel pin line entering from the left
      // at height 2·unit and bus bars at x = 2·unit above and below. The caption's baseline is set
      // half an ascent below the centre so the text sits roughly centred.
      g.drawRect(unit, unit, two, two);
      g.drawLine(0, 2 * unit, unit, two);
      g.fillRect((two) - 1, 0, 3, unit);
      g.fillRect((two) - 1, 3 * unit, 3, unit);

      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      String funcCaption = "<<";
      int x = two - (fontMetrics.stringWidth(funcCaption) / 2);
      int y = two + (fontMetrics.getAscent() / 2);
      g.drawString(funcCaption, x, y);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    enginePeer.setOutputPinValue(0, false, outputTime);
    // With busSize 3 and input pins 1,0,1 (value 5), output pins 0 to 3 become 0,1,0,1 (value 10).
    for (int i = 1; i <= this.busSize; i++)
    {
      if (inputData[i-1].isUndefined())
      {
        enginePeer.setOutputPinUndefined(i, outputTime);
      }
      else
      {
        enginePeer.setOutputPinValue(i, inputData[i-1].getValue(), outputTime); 
      }
    }
  }
}
