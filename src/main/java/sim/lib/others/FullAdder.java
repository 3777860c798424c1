/*
 * Models a one-bit full adder as a placeable circuit part that draws itself, owns five pin
 * junctions and feeds a simulation peer. droped() creates the junctions at the same grid cells
 * canDrop() tests. createEnginePeer() and selected() then read those junctions, so both need the
 * part to have been dropped first. evaluateOutput() counts the true inputs and schedules sum and
 * carry one delay after the input time. The delay is the single stored parameter: it is copied to
 * new instances, saved as text, reloaded and edited through an EditDelay window.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditDelay;
import sim.lib.wires.Junction;

public class FullAdder extends WrapperPainted implements EngineModule {
   private static Image ICON = GuiFileLink.getImage("sim/lib/others/FullAdderIcon.gif");


   
   public Image getIcon() {
      return ICON;
   }

   public Wrapper createWrapper() {
      return getCopy();
   }
   public Wrapper createWrapper(Point p) {
      FullAdder newFullAdder = getCopy();
      newFullAdder.setGridLocation(p);
      return newFullAdder;
   }
   
   public String getBubbleHelp() {
      return "Full Adder";
   }
   
   /**
    * New instances carry over only the delay; grid location and junctions stay unset, so
    * createWrapper(Point) places the copy and droped() must later create its pins.
    */
   private FullAdder getCopy() {
      FullAdder newFullAdder = new FullAdder();
      newFullAdder.changeDelay(delay);
      return newFullAdder;
   }
   
   /**
    * The 5 by 4 size matches the pin offsets, which reach column 5 and row 3 relative to
    * gridLocation.
    */
   public void initializeGridSize() {
      super.setGridSize(5, 4);
   }
   public void paint(Graphics g) {
      if (isVisible()) {
         int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
         // Every size scales with the grid gap: with a gap of 16 the clearance is 4, the box spans
         // x 16 to 64 and y 8 to 56, labels use a 12-point font, and pin stubs run from x 64 to 80
         // on the right and 0 to 16 on the left.
         int clearance = gridGap / 4;
         
         // paint box
         g.setColor(brush);
         g.drawRect(gridGap, 2 * clearance, 3 * gridGap, 3 * gridGap);

         // paint inputs and outputs
         int firstPinX = 4 * gridGap;
         int secondPinX = 5 * gridGap;
         // Rows at gridGap, 2·gridGap and 3·gridGap carry x, y and c on the right and S and C on
         // the left, the same rows droped() gives the junctions.
         int firstPinY = 2 * gridGap;
         g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * clearance));
         // X port
         g.drawLine(firstPinX, gridGap, secondPinX, gridGap);
         g.drawString("x", 3 * gridGap + clearance, gridGap + clearance);
         // Y port
         g.drawLine(firstPinX, firstPinY, secondPinX, firstPinY);
         g.drawString("y", 3 * gridGap + clearance, firstPinY + clearance);
         // C port
         g.drawLine(firstPinX, firstPinY + gridGap, secondPinX, firstPinY + gridGap);
         g.drawString("c", 3 * gridGap + clearance, firstPinY + gridGap + clearance);
         // outputs
         g.drawLine(0, firstPinY + gridGap, gridGap, firstPinY + gridGap);
         g.drawString("C", gridGap + clearance, firstPinY + gridGap + clearance);
         g.drawLine(0, gridGap, gridGap, gridGap);
         g.drawString("S", gridGap + clearance, gridGap + clearance);
      }
   }
   private Junction inputC = null;
   private Junction inputX = null;
   private Junction inputY = null;
   private Junction outputS = null;
   private Junction outputC = null;

   // droped
   public boolean canDrop() {
      // Tests exactly the five cells where droped() places pins, so a pin moved in one method must
      // be moved in the other.
      return canDropJuncion(gridLocation.x, gridLocation.y + 1, 1)
                && canDropJuncion(gridLocation.x, gridLocation.y + 3, 1)
                && canDropJuncion(gridLocation.x + 5, gridLocation.y + 1, 1)
                && canDropJuncion(gridLocation.x + 5, gridLocation.y + 2, 1)
                && canDropJuncion(gridLocation.x + 5, gridLocation.y + 3, 1);
   }
   public void droped() {
      outputS = setPinAt(gridLocation.x, gridLocation.y + 1, 1);
      outputC = setPinAt(gridLocation.x, gridLocation.y + 3, 1);
      inputX = setPinAt(gridLocation.x + 5, gridLocation.y + 1, 1);
      inputY = setPinAt(gridLocation.x + 5, gridLocation.y + 2, 1);
      inputC = setPinAt(gridLocation.x + 5, gridLocation.y + 3, 1);
      changeColor(Color.black);
   }
   // delete
   public void selected() {
      // Needs the junctions set by droped(); on a part never dropped these fields are still null.
      inputC.removePin();
      inputX.removePin();
      inputY.removePin();
      outputC.removePin();
      outputS.removePin();
      changeColor(Color.green);
   }
   public void checkAfterSelected() {
      checkPin(inputC);
      checkPin(inputX);
      checkPin(inputY);
      checkPin(outputC);
      checkPin(outputS);
   }
   
   // -- BEGIN ENGINEMODULE METHODS --
   protected double delay = 1.0D;
   // evaluate outputs
   public void evaluateOutput(double time, Data[] input, EnginePeer peer) {
      // Both outputs are scheduled at the input time plus this part's delay, e.g. time 4.0 with
      // the default delay 1.0 gives 5.0.
      double when = delay + time;
      // A single undefined input makes both sum and carry undefined, whatever the other inputs
      // hold.
      if (input[0].isUndefined() || input[1].isUndefined() || input[2].isUndefined()) {
         peer.setOutputPinUndefined(0, when);
         peer.setOutputPinUndefined(1, when);
      }
      else {
         int numOn = 0;
         if (input[0].getValue())
            numOn++;
         if (input[1].getValue())
            numOn++;
         if (input[2].getValue())
            numOn++;
         // Output 0 is the sum, true when an odd number of inputs are on, and output 1 is the
         // carry, true when two or more are on; for x=1, y=1, c=0, numOn is 2, so sum is false and
         // carry is true.
         if (numOn == 0) {
            peer.setOutputPinValue(0, false, when);
            peer.setOutputPinValue(1, false, when);
         }
         else if (numOn == 1) {
            peer.setOutputPinValue(0, true, when);
            peer.setOutputPinValue(1, false, when);
         }
         else if (numOn == 2) {
            peer.setOutputPinValue(0, false, when);
            peer.setOutputPinValue(1, true, when);
         }
         else if (numOn == 3) {
            peer.setOutputPinValue(0, true, when);
            peer.setOutputPinValue(1, true, when);
         }
      }
   }
   /**
    * Input indexes 0, 1 and 2 are x, y and carry-in, and output indexes 0 and 1 are sum and
    * carry-out, the order evaluateOutput() reads and writes; each junction contributes only its
    * first node.
    */
   public void createEnginePeer(EnginePeerList engineList) {
      // instantiate with the number of inputs and number of outputs
      EnginePeer peer = new EnginePeer(3, 2, this);
      // configure pins
      peer.setInputPin(0, inputX.getNodes().getItemAt(0));
      peer.setInputPin(1, inputY.getNodes().getItemAt(0));
      peer.setInputPin(2, inputC.getNodes().getItemAt(0));
      peer.setOutputPin(0, outputS.getNodes().getItemAt(0));
      peer.setOutputPin(1, outputC.getNodes().getItemAt(0));
      // insert
      engineList.insertItem(peer);
   }
   public void reset() {
   }
   // -- END ENGINEMODULE METHODS --
   // -- BEGIN PROPERTIES METHODS --
   public Wrapper getParentWrapper() {
      return this;
   }
   public double getDelay() {
      return delay;
   }
   public void changeDelay(double newDelay) {
      delay = newDelay;
   }
   public String getSpecificParameters() {
      return Double.toString(delay) + SEPARATOR;
   }
   public void loadWrapper(String[] parameter) throws SimException {
      // Exactly one field is accepted; a wrong count or text that Double.valueOf cannot parse
      // raises SimException and leaves the delay unchanged.
      if (parameter.length == getNumberOfSpecificParameters()) {
         // try to parse
         try {
            delay = Double.valueOf(parameter[0]).doubleValue();
         } catch (NumberFormatException e) {
            throw new SimException("incorrect parameter type");
         }
      } else {
         throw new SimException("incorrect number of parameters");
      }
   }
   // the number of (specific) properties associated with this wrapper
   public int getNumberOfSpecificParameters() {
      return 1;
   }
   // properties
   public boolean hasProperties() {
      return true;
   }

   public Component getPropertyWindow() {
      // The window starts from the current delay, and respondToChanges() casts the window it gets
      // back to EditDelay to read the new value.
      return new EditDelay(delay);
   }
   public void respondToChanges(Component window) {
      // obtain changes
      delay = ((EditDelay)window).getDelay();
   }
   // -- END PROPERTIES METHODS --
}
