/*
 * Shifts a bus right by one place, filling with zero. evaluateOutput writes busSize+1 output pins
 * after the unit's delay: input bit 0 is dropped, the remaining bits move down one place, and
 * undefined bits stay undefined pin by pin. paint draws the same square body as ShiftLeft with a
 * ">>" caption.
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

public class ShiftRight extends Function1in1fat1thinOut {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/ShiftRightIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Shift right";
  }
  
  protected Wrapper getCopy()
  {
    ShiftRight newWrapper = new ShiftRight();
    newWrapper.changeDelay(this.delay);
    newWrapper.setBusSize(this.busSize);
    return newWrapper;
  }
  
  public void paint(Graphics g)
  {
    if (this.isVisible())
    {
      // Geometry scales with the grid gap: a square body from unit to 3·unit, a one-pixel left pin
      // line at height 2·unit, and bus bars centred on x = 2·unit.
      int unit = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int sub = unit / 4;
      int two = 2 * unit;
      g.setColor(brush);
      g.drawRect(unit, unit, two, two);
      g.drawLine(0, 2 * unit, unit, two);
      g.fillRect((two) - 1, 0, 3, unit);
      g.fillRect((two) - 1, 3 * unit, 3, unit);

      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      String funcCaption = ">>";
      int x = two - (fontMetrics.stringWidth(funcCaption) / 2);
      int y = two + (fontMetrics.getAscent() / 2);
      g.drawString(funcCaption, x, y);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    // The extra pin at index busSize is driven to a constant zero, and so is the top bit.
    enginePeer.setOutputPinValue(this.busSize, false, outputTime);
    enginePeer.setOutputPinValue(this.busSize - 1, false, outputTime);
    // Input bit i+1 moves to output pin i, with undefined bits kept undefined per pin.
    for (int i = 0; i < this.busSize - 1; i++)
    {
      // With busSize 3 and input pins 0,1,1 (value 6), pins 0 and 1 get 1,1 and pin 2 gets 0,
      // giving 3. The dropped bit 0 never reaches pin busSize, which stays low. With busSize 1 the
      // loop never runs and both pins are low.
      if (inputData[i+1].isUndefined())
      {
        enginePeer.setOutputPinUndefined(i, outputTime);
      }
      else
      {
        enginePeer.setOutputPinValue(i, inputData[i+1].getValue(), outputTime); 
      }
    }
  }
}
