/*
 * Models a one-bit half adder as a placeable circuit part with two input and two output pin
 * junctions and a single delay parameter. droped() creates the junctions at the cells canDrop()
 * checks. selected() removes them and createEnginePeer() wires their first nodes into a simulation
 * peer, so a part must be dropped before either of these runs. evaluateOutput() compares the two
 * inputs and schedules sum and carry one delay later. The delay is copied to new instances, saved
 * and loaded as one text field and edited through EditDelay.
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

public class HalfAdder extends WrapperPainted implements EngineModule {
   private static Image ICON = GuiFileLink.getImage("sim/lib/others/HalfAdderIcon.gif");

   /**
      Get icon.
      Get icon for this wrapper.
      Returns image as icon.
   */
   public Image getIcon() {
      return ICON;
   }
   public Wrapper createWrapper() {
      return getCopy();
   }
   public Wrapper createWrapper(Point p) {
      HalfAdder newHalfAdder = getCopy();
      newHalfAdder.setGridLocation(p);
      return newHalfAdder;
   }
   public String getBubbleHelp() {
      return "Half Adder";
   }
   /**
    * Only the delay is copied; location is set by createWrapper(Point) and the pins by a later
    * droped().
    */
   private HalfAdder getCopy() {
      HalfAdder newHalfAdder = new HalfAdder();
      newHalfAdder.changeDelay(delay);
      return newHalfAdder;
   }

   public void initializeGridSize() {
      super.setGridSize(5, 4);
   }
   public void paint(Graphics g) {
      if (isVisible()) {
         int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
         // With a grid gap of 16 the clearance is 4, giving a 48 by 48 box at (16, 8) and 12-point
         // labels.
         int clearance = gridGap / 4;
         
         // paint box
         g.setColor(brush);
         g.drawRect(gridGap, 2 * clearance, 3 * gridGap, 3 * gridGap);

         // paint inputs and outputs
         int firstPinX = 4 * gridGap;
         int secondPinX = 5 * gridGap;
         int firstPinY = 2 * gridGap;
         // Only rows gridGap and 3·gridGap get stubs, matching the junction rows y+1 and y+3 in
         // droped(); row 2 carries no pin.
         g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * clearance));
         // X port
         g.drawLine(firstPinX, gridGap, secondPinX, gridGap);
         g.drawString("x", 3 * gridGap + clearance, gridGap + clearance);
         // Y port
         g.drawLine(firstPinX, firstPinY + gridGap, secondPinX, firstPinY + gridGap);
         g.drawString("y", 3 * gridGap + clearance, firstPinY + gridGap + clearance);
         // outputs
         g.drawLine(0, firstPinY + gridGap, gridGap, firstPinY + gridGap);
         g.drawString("C", gridGap + clearance, firstPinY + gridGap + clearance);
         g.drawLine(0, gridGap, gridGap, gridGap);
         g.drawString("S", gridGap + clearance, gridGap + clearance);
      }
   }
   private Junction inputX = null;
   private Junction inputY = null;
   private Junction outputS = null;
   private Junction outputC = null;
   // droped
   public boolean canDrop() {
      // Checks exactly the four cells droped() fills, so pin positions must change in both places
      // together.
      return         canDropJuncion(gridLocation.x, gridLocation.y + 1, 1)
                  && canDropJuncion(gridLocation.x, gridLocation.y + 3, 1)
                  && canDropJuncion(gridLocation.x + 5, gridLocation.y + 1, 1)
                  && canDropJuncion(gridLocation.x + 5, gridLocation.y + 3, 1);
   }
   public void droped() {
      outputS = setPinAt(gridLocation.x, gridLocation.y + 1, 1);
      outputC = setPinAt(gridLocation.x, gridLocation.y + 3, 1);
      inputX = setPinAt(gridLocation.x + 5, gridLocation.y + 1, 1);
      inputY = setPinAt(gridLocation.x + 5, gridLocation.y + 3, 1);
      // set property colour
      changeColor(Color.black);
   }
   // delete
   public void selected() {
      // Relies on the junctions created in droped(); before a drop these fields are null.
      inputX.removePin();
      inputY.removePin();
      outputC.removePin();
      outputS.removePin();
      changeColor(Color.green);
   }
   public void checkAfterSelected() {
      checkPin(inputX);
      checkPin(inputY);
      checkPin(outputC);
      checkPin(outputS);
   }
   
   // -- BEGIN ENGINEMODULE METHODS --
   protected double delay = 1.0D;
   // evaluate outputs
   public void evaluateOutput(double time, Data[] input, EnginePeer peer) {
      // Outputs are scheduled at time plus delay, e.g. 2.5 + 1.0 = 3.5 with the default delay.
      double when = delay + time;
      if (input[0].isUndefined() || input[1].isUndefined()) {
         peer.setOutputPinUndefined(0, when);
         peer.setOutputPinUndefined(1, when);
      }
      // input[0] == 1 and input[1] == 1
      else if (input[0].getValue() && input[1].getValue()) {
         peer.setOutputPinValue(0, false, when);
         peer.setOutputPinValue(1, true, when);
      }
      // input[0] == 0 and input[1] == 0
      else if (!input[0].getValue() && !input[1].getValue()) {
         peer.setOutputPinValue(0, false, when);
         peer.setOutputPinValue(1, false, when);
      }
      else {
         peer.setOutputPinValue(0, true, when);
         peer.setOutputPinValue(1, false, when);
      }
   }
   /**
    * Input index 0 is x and 1 is y, output index 0 is sum and 1 is carry, the order
    * evaluateOutput() uses.
    */
   public void createEnginePeer(EnginePeerList engineList) {
      // instantiate with the number of inputs and number of outputs
      EnginePeer peer = new EnginePeer(2, 2, this);
      // configure pins
      peer.setInputPin(0, inputX.getNodes().getItemAt(0));
      peer.setInputPin(1, inputY.getNodes().getItemAt(0));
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
      // Saved as the delay's Double.toString text followed by the separator, the single field
      // loadWrapper() reads back.
      return Double.toString(delay) + Wrapper.SEPARATOR;
   }
   public void loadWrapper(String[] parameter) throws SimException {
      // Any count other than one, or text Double.valueOf rejects, raises SimException and leaves
      // the delay unchanged.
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
      // respondToChanges() casts the returned window back to EditDelay, so both methods must keep
      // using that type.
      return new EditDelay(delay);
   }
   public void respondToChanges(Component window) {
      // obtain changes
      delay = ((EditDelay)window).getDelay();
   }
   // -- END PROPERTIES METHODS --
}
