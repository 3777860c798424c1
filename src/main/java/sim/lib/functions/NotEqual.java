/*
 * Compares two equal-width buses and drives one single-bit output high when any bit pair differs.
 * Operand A is the first busSize input pins and operand B the next busSize, matched index by
 * index. An undefined bit in either operand makes the output undefined, and the result is
 * scheduled delay after the input time. paint draws the same notched body as Multiply, with a thin
 * output line below.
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

public class NotEqual extends Function2in1thinOut {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/NotEqualUnitIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Not equal unit";
  }
  
  protected Wrapper getCopy()
  {
    NotEqual newWrapper = new NotEqual();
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
      int three = 3 * unit;
      g.setColor(brush);
      g.drawLine(sub + unit, unit, sub * 10, unit);
      g.drawLine(sub * 14, unit, sub * 19, unit);
      g.drawLine(sub * 10, unit, three, sub * 6);
      g.drawLine(sub * 14, unit, three, sub * 6);
      g.drawLine(sub + unit, three, sub * 19, three);
      g.drawLine(sub + unit, unit, sub + unit, three);
      g.drawLine(sub * 19, unit, sub * 19, three);
      
      g.fillRect((2 * unit) - 1, 0, 3, unit);
      g.fillRect((4 * unit) - 1, 0, 3, unit);
      
      // A one-pixel line rather than a bus bar, since the output is a single bit.
      g.drawLine(three, three, three, three + unit);
      
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      // "=" and "/" are both centred on x = 3·unit at the same baseline, so they overlap into a
      // not-equal sign.
      String funcCaption = "=";
      int x = three - (fontMetrics.stringWidth(funcCaption) / 2);
      g.drawString(funcCaption, x, sub * 10);
      funcCaption = "/";
      x = three - (fontMetrics.stringWidth(funcCaption) / 2);
      g.drawString(funcCaption, x, sub * 10);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    boolean inputIsUndefined = false;
    boolean differentValues = false;
    // The loop ends on the first undefined bit, so that bit decides the result even over a
    // difference found earlier: with A = 1,U and B = 0,0 the output is undefined, not high.
    for (int i = 0; i < this.busSize && !inputIsUndefined; i++)
    {
      if (inputData[i].isUndefined() || inputData[i + this.busSize].isUndefined())
      {
        inputIsUndefined = true;
      }
      else
      {
        differentValues = (differentValues || (inputData[i].getValue() ^ inputData[i + this.busSize].getValue()));
      }   
    }
    
    if (inputIsUndefined)
    {
      enginePeer.setOutputPinUndefined(0, outputTime); 
    }
    else
    {
      enginePeer.setOutputPinValue(0, differentValues, outputTime); 
    }
  }
}
