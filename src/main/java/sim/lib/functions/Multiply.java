/*
 * Multiplies two unsigned bus operands and paints the unit's symbol. evaluateOutput reads operand
 * A from the first busSize input pins and operand B from the next busSize, least significant bit
 * first. It then drives busSize product pins, plus one more pin at index busSize that goes high
 * when the product needs more than busSize bits. All outputs are scheduled delay after the input
 * time, and getCopy carries the delay and bus size over to the duplicate.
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

public class Multiply extends Function2in1fat1thinOut {

  private static Image ICON = GuiFileLink.getImage("sim/lib/functions/MultiplyUnitIcon.gif");
  
  public Image getIcon()
  {
    return ICON;
  }
  
  public String getBubbleHelp()
  {
    return "Multiply unit";
  }
  
  protected Wrapper getCopy()
  {
    Multiply newWrapper = new Multiply();
    newWrapper.changeDelay(this.delay);
    newWrapper.setBusSize(this.busSize);
    return newWrapper;
  }
  
  /**
   * Coordinates scale with the grid gap: the body spans unit+sub to 19·sub across and unit to
   * 3·unit down, with a V notch cut into the top edge between 10·sub and 14·sub.
   */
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
      
      // The one-pixel line at the left is a single pin line, while the three-pixel bars are bus
      // stubs for the two inputs on top and the result below.
      g.drawLine(0, 2 * unit, unit + sub, 2 * unit);
      g.fillRect((2 * unit) - 1, 0, 3, unit);
      g.fillRect((4 * unit) - 1, 0, 3, unit);
      g.fillRect((three) - 1, three, 3, unit);
      
      g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, sub * 3));
      String funcCaption = "*";
      FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
      int x = three - (fontMetrics.stringWidth(funcCaption) / 2);
      g.drawString(funcCaption, x, sub * 10);
    }
  }
  
  public void evaluateOutput(double inputTime, Data[] inputData, EnginePeer enginePeer)
  {
    double outputTime = this.delay + inputTime;
    int operandA = 0, operandB = 0; int weight = 1;
    boolean inputIsUndefined = false;
    // Bit i carries weight 2^i, and the loop stops at the first bit position where either operand
    // is undefined.
    for (int i = 0; i < this.busSize && !inputIsUndefined; i++)
    {
      if (inputData[i].isUndefined() || inputData[i + this.busSize].isUndefined())
      {
        inputIsUndefined = true;
      }
      else
      {
        if (inputData[i].getValue()) operandA += weight;
        if (inputData[i + this.busSize].getValue()) operandB += weight;
      }
      weight = weight * 2;
    }
    
    if (inputIsUndefined)
    {
      // Uses <= so the overflow pin at index busSize also goes undefined.
      for (int i = 0; i <= this.busSize; i++)
      {
        enginePeer.setOutputPinUndefined(i, outputTime);
      }
    }
    else
    {
      String result = Integer.toBinaryString(operandA * operandB);
      // With busSize 4, A=5 and B=6, the product 30 is "11110", five digits long, so the overflow
      // pin goes high and pins 0 to 3 get 0,1,1,1 read from the low end of the string.
      enginePeer.setOutputPinValue(this.busSize, (result.length() > this.busSize), outputTime);
      for (int i = result.length(); i < this.busSize; i++)
      {
        result = "0" + result;
      }
      for (int i = 0; i < this.busSize; i++)
      {
        enginePeer.setOutputPinValue(i, (result.charAt(result.length() - 1 - i) == '1'), outputTime);
      }
    }
  }
}
