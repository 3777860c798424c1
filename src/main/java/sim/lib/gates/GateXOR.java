/*
 * Models a two-input XOR gate for a grid-based circuit editor and simulator. It draws itself in
 * four rotations, each normal or mirrored, places three connection pins on the grid, and computes
 * its output when the simulation engine asks. Placement runs in two steps: a canDrop method checks
 * the three pin cells, then a droped method creates the Junction pins. While the gate is selected,
 * selected removes those pins again. The three inversion flags and the delay are shared by
 * painting, evaluation, copying, saving and the inner property dialog, whose values
 * respondToChanges applies between an erase and a repaint.
 */
package sim.lib.gates;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Shape;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

/**
 * XOR gate with optionally inverted inputs and output.
 */
public class GateXOR extends RotatableFlippableWrapperPainted implements EngineModule
{
   /**
    * Loaded once for the class and shared by every instance; getIcon hands out this same Image.
    */
   private static Image ICON= GuiFileLink.getImage("sim/lib/gates/XorIcon.gif");

   public Image getIcon()
   {
      return ICON;
   }
   
   public Wrapper createWrapper()
   {
      // The copy carries over the three inversion flags and the delay but has no grid location
      // set.
      return this.getCopy();
   }
   
   public Wrapper createWrapper(Point location)
   {
      // Same copy as createWrapper(), then positioned at the given grid point before being
      // returned.
      GateXOR w= this.getCopy();
      w.setGridLocation(location);
      return w;
   }
   
   public String getBubbleHelp()
   {
      return "XOR gate";
   }

   private GateXOR getCopy()
   {
      // Copies only the settings that getSpecificParameters saves: the three inversion flags and
      // the delay. The pins of the new gate stay null until it is dropped, and rotation and flip
      // are not copied here.
      GateXOR gate= new GateXOR();
      gate.setOutputInvert(invertOutput);
      gate.setInput1Invert(invertInput1);
      gate.setInput2Invert(invertInput2);
      
      gate.changeDelay(delay);
      return gate;
   }
   
   public void initializeGridSize()
   {
      // Six grid cells wide by four high for angles 0 and 180; adjustToChanges swaps this to 4 by
      // 6 for 90 and 270. The pin cells used by the canDrop and droped methods sit on the edges of
      // this box.
      this.setGridSize(6, 4);
   }
   
   //pins and such
   private Junction input1= null;
   /**
    * These Junctions, with input1 above, stay null until a droped method creates them, so selected
    * and createEnginePeer need the gate to have been dropped first.
    */
   private Junction input2= null;
   private Junction output= null;
   
   //XOR properties
   private boolean invertOutput= false;
   /**
    * These flags, with invertOutput above, each invert one signal in evaluateOutput. In every
    * paint method a set flag also draws a small bubble where that pin line meets the body.
    */
   private boolean invertInput1= false;
   private boolean invertInput2= false;
   
   public void setOutputInvert(boolean invert)
   {
      // Only stores the flag; nothing is repainted here, unlike respondToChanges, which erases and
      // repaints around its change.
      invertOutput= invert;
   }
   
   public void setInput1Invert(boolean invert)
   {
      invertInput1= invert;
   }
   
   public void setInput2Invert(boolean invert)
   {
      invertInput2= invert;
   }
   
   
   public void selected()
   {
      // The pins are detached while the gate is selected so it can be moved; a later droped method
      // creates new Junctions at the new cells. Green marks the selected state, and each droped
      // method sets black again.
      input1.removePin();
      input2.removePin();
      output.removePin();
      
      this.changeColor(Color.green);
   }
   
   public void checkAfterSelected()
   {
      // Runs the inherited checkPin on each of the three Junctions, the same fields that selected
      // detaches.
      checkPin(input1);
      checkPin(input2);
      checkPin(output);
   }
   
   /**
    * Propagation delay added to the event time of every output change; defaults to 1, and the
    * property dialog only accepts non-negative values.
    */
   protected double delay= 1;
   // @see EngineModule
   public void evaluateOutput(double time, Data[] valueTable, EnginePeer enginePeer)
   {
      // eval result
      time+= delay;
      
      // The output is scheduled at time+delay. If either input is undefined the output becomes
      // undefined. Otherwise each input is XORed with its inversion flag, the two results are
      // XORed, and the result is XORed with invertOutput. Example: inputs true and false with only
      // invertInput1 set give b1=false, b2=false, b1^b2=false, so the output is false at
      // time+delay.
      if (!(valueTable[0].isUndefined() || valueTable[1].isUndefined()))
      {
         boolean b1= invertInput1^(valueTable[0].getValue());
         boolean b2= invertInput2^(valueTable[1].getValue());
         enginePeer.setOutputPinValue(0, invertOutput^(b1^b2), time);
      }
      else
      {
         enginePeer.setOutputPinUndefined(0, time);
      }
   }
   
   /**
    * EngineModule interface method
    * @see EngineModule
    */
   public void createEnginePeer(EnginePeerList peerList)
   {
      // Two inputs and one output. Input pin indexes 0 and 1 are the valueTable indexes that
      // evaluateOutput reads, so input1 feeds valueTable[0] and input2 feeds valueTable[1]. Each
      // pin connects through the first node of its Junction, which needs the gate to be dropped so
      // the fields are not null.
      EnginePeer en= new EnginePeer(2, 1, this);
      en.setInputPin(0, input1.getNodes().getItemAt(0));
      en.setInputPin(1, input2.getNodes().getItemAt(0));
      en.setOutputPin(0, output.getNodes().getItemAt(0));
      peerList.insertItem(en);
   }
   
   /**
    * @see Wrapper
    */
   public void reset()
   {}
   
   
   /**
    * @see Wrapper
    */
   public Wrapper getParentWrapper()
   {
      return this;
   }
   
   /**
    * @see Wrapper
    */
   public double getDelay() 
   {
      return delay;
   }
   
   /**
    * @see Wrapper
    */
   public void changeDelay(double delay) 
   {
      this.delay= delay;
   }
   
   /**
    * @see Wrapper
    */
   public String getSpecificParameters()
   {
      // Writes the four settings in the order loadWrapper reads them back: delay, invertOutput,
      // invertInput1, invertInput2, each followed by the separator. Example: delay 2.5 with only
      // the output inverted gives 2.5, true, false and false, each followed by Wrapper.SEPARATOR.
      return 
      Double.toString(delay)
      +Wrapper.SEPARATOR+invertOutput+Wrapper.SEPARATOR
      +invertInput1+Wrapper.SEPARATOR
      +invertInput2+Wrapper.SEPARATOR;
      
   }
   
   /**
    * @see Wrapper
    */
   public void loadWrapper(String[] spec)
   throws SimException
   {
      // The array must hold exactly as many entries as getNumberOfSpecificParameters reports; any
      // other length is rejected before any parsing.
      if (spec.length==getNumberOfSpecificParameters())
      {
         try
         {
            // Only the delay can fail to parse, and it is parsed first, so a bad number throws
            // before any field changes. Boolean.valueOf yields false for any text other than a
            // case-insensitive true, so a bad flag loads as not inverted instead of throwing.
            delay= Double.valueOf(spec[0]).doubleValue();
            
            this.setOutputInvert(Boolean.valueOf(
            spec[1]).booleanValue()
            );
            
            this.setInput1Invert(Boolean.valueOf(
            spec[2]).booleanValue()
            );
            
            this.setInput2Invert(Boolean.valueOf(
            spec[3]).booleanValue()
            );
            
         }
         
         catch (NumberFormatException nfe)
         {
            throw new SimException("incorrect parameter type");
         }
      }
      else
      {
         throw  new SimException("incorrect number of parameters");
      }
   }
   
   /**
    * @see Wrapper
    */
   public int getNumberOfSpecificParameters()
   {
      // Must match the four fields that getSpecificParameters writes and loadWrapper reads.
      return 4;
   }
   
   /*
    Protected region of paint methods
    */
   protected void paintNormal_0(Graphics g)
   {
      // All coordinates are pixels inside the gate's box, derived from the current grid gap. h is
      // a quarter cell, n2 half a cell, n6 the full six-cell length and n2_m the two-cell midline
      // where the output sits. With a gap of 8 this gives h=2, n2=4, n6=48 and n2_m=16. Because h
      // uses integer division, gaps not divisible by 4 round h down.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         // With an inverted output the line starts past the bubble. The bubble spans x from 18h+1
         // to 20h+1 and y from 7h to 9h, so it is centred on the output row 2cg.
         g.drawLine(20*h+1, n2_m, n6, n2_m);
         g.drawOval(18*h+1, 7*h, n2, n2);
      }
      else
      {
         // Without inversion the line runs straight from 18h to the right edge.
         g.drawLine(18*h, n2_m, n6, n2_m); 
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         // Input 1 sits on row cg. Its bubble starts at x=cg-1 and spans 2h, at the inside end of
         // the pin line; without a bubble the line reaches 6h.
         g.drawLine(0, cg, cg-1, cg);
         g.drawOval(cg-1, 3*h, n2, n2);
      }
      else
      {
         g.drawLine(0, cg, 6*h, cg);
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(0, 3*cg, cg-1, 3*cg);
         g.drawOval(cg-1, 11*h, n2, n2);
      }
      else
      {
         g.drawLine(0, 3*cg, 6*h, cg*3);
      }
           
      // The original clip is saved so each curved part can be drawn through a narrow clip
      // rectangle. It is restored before each straight line and at the end, which leaves the
      // caller's Graphics clip as it was.
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(6*h, 3*h, 18*h, 10*h+1);
      // Two ovals, offset by half a cell horizontally and each clipped to a strip, form the double
      // curved back edge of the XOR symbol. The first strip starts at 6h, where the uninverted
      // input lines end.
      g.drawOval(-h, 0, n2_m, 4*cg);
      g.setClip(n2_m, 3*h, 4*cg, 10*h);
      g.drawOval(h, 0, n2_m, 4*cg);
      
      //draw the little line inside the oval
      g.setClip(clip);
      // Horizontal lines at 13h and, further down, at 3h form the bottom and top edges of the
      // body, between the back curve and the front arcs.
      g.drawLine(n2_m, 13*h, 11*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(11*h, n2_m, 4*cg, n2_m);
      // Each front arc is clipped to one half of the height, rows 2cg to 4cg here and 0 to 2cg
      // below. Only the part of each offset oval that curves toward the output is kept.
      g.drawOval(n2, -5*h, 17*h, 18*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(n2_m, 3*h, 11*h, 3*h);
      
      //draw the half circle (quarter circle)
      g.setClip(11*h, 0, 4*cg, n2_m);
      g.drawOval(n2, 3*h, 17*h, 18*h);
      
      g.setClip(clip);
   }
   
   protected void paintNormal_90(Graphics g)
   {
      // Same geometry turned a quarter turn: the box is four cells wide and six high. The output
      // leaves through the top at x=2cg, and both inputs enter from the bottom at y=n6, input 1 at
      // x=cg and input 2 at x=3cg, matching dropedNormal_90.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(n2_m, cg-1, n2_m, 0);
         g.drawOval(7*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(n2_m, 6*h, n2_m, 0); 
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(cg, n6, cg, 20*h+1);
         g.drawOval(3*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(cg, n6, cg, 18*h);
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(3*cg, n6, 3*cg, 20*h+1);
         g.drawOval(11*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(3*cg, n6, 3*cg, 18*h);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(3*h, 0, 10*h+1, 18*h);
      g.drawOval(0, 17*h, 4*cg, n2_m);
      g.setClip(3*h, 0, 10*h, 4*cg);
      g.drawOval(0, 15*h, 4*cg, n2_m);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(13*h, 4*cg, 13*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(n2_m, -3*h, n2_m, 4*cg);
      g.drawOval(-5*h, 5*h, 18*h, 17*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(3*h, 4*cg, 3*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(0, -3*h, n2_m, 4*cg);
      g.drawOval(3*h, 5*h, 18*h, 17*h);
      
      g.setClip(clip);
   }
   
   protected void paintNormal_180(Graphics g)
   {
      // Mirror of paintNormal_0 across the vertical axis: the output is on the left at x=0 and the
      // inputs come in from x=n6. Input 2 is drawn on row cg and input 1 on row 3cg, matching the
      // cells chosen in dropedNormal_180.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(cg-1, n2_m, 0, n2_m);
         g.drawOval(cg-1, 7*h, n2, n2);
      }
      else
      {
         g.drawLine(6*h, n2_m, 0, n2_m); 
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(n6, cg, 20*h+1, cg);
         g.drawOval(18*h+1, 3*h, n2, n2);
      }
      else
      {
         g.drawLine(n6, cg, 18*h, cg);
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(n6, 3*cg, 20*h+1, 3*cg);
         g.drawOval(18*h+1, 11*h, n2, n2);
      }
      else
      {
         g.drawLine(n6, cg*3, 18*h, cg*3);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(0, 3*h, 18*h, 10*h+1);
      g.drawOval(17*h, 0, n2_m, 4*cg);
      g.setClip(0, 3*h, 4*cg, 10*h);
      g.drawOval(15*h, 0, n2_m, 4*cg);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(4*cg, 13*h, 13*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(-3*h, n2_m, 4*cg, n2_m);
      g.drawOval(5*h, -5*h, 17*h, 18*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(4*cg, 3*h, 13*h, 3*h);
      
      //draw the half circle (quarter circle)
      g.setClip(-3*h, 0, 4*cg, n2_m);
      g.drawOval(5*h, 3*h, 17*h, 18*h);
      
      g.setClip(clip);
   }
   
   protected void paintNormal_270(Graphics g)
   {
      // Output at the bottom edge and inputs from the top, with input 2 at x=cg and input 1 at
      // x=3cg as in dropedNormal_270. The outline equals paintFlipped_90; only which input line
      // gets which bubble differs.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(n2_m, 20*h+1, n2_m, n6);
         g.drawOval(7*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(n2_m, 18*h, n2_m, n6); 
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(cg, 0, cg, cg-1);
         g.drawOval(3*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(cg, 0, cg, 6*h);
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(3*cg, 0, 3*cg, cg-1);
         g.drawOval(11*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(3*cg, 0, 3*cg, 6*h);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(3*h, 6*h, 10*h+1, 18*h);
      g.drawOval(0, -h, 4*cg, n2_m);
      g.setClip(3*h, n2_m, 10*h, 4*cg);
      g.drawOval(0, h, 4*cg, n2_m);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(13*h, n2_m, 13*h, 11*h);
      
      //draw the half circle (quarter circle)
      g.setClip(n2_m, 11*h, n2_m, 4*cg);
      g.drawOval(-5*h, n2, 18*h, 17*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(3*h, n2_m, 3*h, 11*h);
      
      //draw the half circle (quarter circle)
      g.setClip(0, 11*h, n2_m, 4*cg);
      g.drawOval(3*h, n2, 18*h, 17*h);
      
      g.setClip(clip);
   }
   
   protected void paintFlipped_0(Graphics g)
   {
      // Same outline as paintNormal_0, but the inputs are swapped: input 2 is on row cg and input
      // 1 on row 3cg, matching dropedFlipped_0.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(20*h+1, n2_m, n6, n2_m);
         g.drawOval(18*h+1, 7*h, n2, n2);
      }
      else
      {
         g.drawLine(18*h, n2_m, n6, n2_m); 
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(0, cg, cg-1, cg);
         g.drawOval(cg-1, 3*h, n2, n2);
      }
      else
      {
         g.drawLine(0, cg, 6*h, cg);
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(0, 3*cg, cg-1, 3*cg);
         g.drawOval(cg-1, 11*h, n2, n2);
      }
      else
      {
         g.drawLine(0, 3*cg, 6*h, cg*3);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(6*h, 3*h, 18*h, 10*h+1);
      g.drawOval(-h, 0, n2_m, 4*cg);
      g.setClip(n2_m, 3*h, 4*cg, 10*h);
      g.drawOval(h, 0, n2_m, 4*cg);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(n2_m, 13*h, 11*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(11*h, n2_m, 4*cg, n2_m);
      g.drawOval(n2, -5*h, 17*h, 18*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(n2_m, 3*h, 11*h, 3*h);
      
      //draw the half circle (quarter circle)
      g.setClip(11*h, 0, 4*cg, n2_m);
      g.drawOval(n2, 3*h, 17*h, 18*h);
      
      g.setClip(clip);
   }
   
   protected void paintFlipped_90(Graphics g)
   {
      // Same outline as paintNormal_270, with the output at the bottom, but input 1 is at x=cg and
      // input 2 at x=3cg, matching dropedFlipped_90.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(n2_m, 20*h+1, n2_m, n6);
         g.drawOval(7*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(n2_m, 18*h, n2_m, n6); 
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(cg, 0, cg, cg-1);
         g.drawOval(3*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(cg, 0, cg, 6*h);
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(3*cg, 0, 3*cg, cg-1);
         g.drawOval(11*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(3*cg, 0, 3*cg, 6*h);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(3*h, 6*h, 10*h+1, 18*h);
      g.drawOval(0, -h, 4*cg, n2_m);
      g.setClip(3*h, n2_m, 10*h, 4*cg);
      g.drawOval(0, h, 4*cg, n2_m);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(13*h, n2_m, 13*h, 11*h);
      
      //draw the half circle (quarter circle)
      g.setClip(n2_m, 11*h, n2_m, 4*cg);
      g.drawOval(-5*h, n2, 18*h, 17*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(3*h, n2_m, 3*h, 11*h);
      
      //draw the half circle (quarter circle)
      g.setClip(0, 11*h, n2_m, 4*cg);
      g.drawOval(3*h, n2, 18*h, 17*h);
      
      g.setClip(clip);
   }
   
   protected void paintFlipped_180(Graphics g)
   {
      // Same outline as paintNormal_180 with the inputs swapped: input 1 on row cg and input 2 on
      // row 3cg, matching dropedFlipped_180.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(cg-1, n2_m, 0, n2_m);
         g.drawOval(cg-1, 7*h, n2, n2);
      }
      else
      {
         g.drawLine(6*h, n2_m, 0, n2_m); 
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(n6, cg, 20*h+1, cg);
         g.drawOval(18*h+1, 3*h, n2, n2);
      }
      else
      {
         g.drawLine(n6, cg, 18*h, cg);
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(n6, 3*cg, 20*h+1, 3*cg);
         g.drawOval(18*h+1, 11*h, n2, n2);
      }
      else
      {
         g.drawLine(n6, cg*3, 18*h, cg*3);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(0, 3*h, 18*h, 10*h+1);
      g.drawOval(17*h, 0, n2_m, 4*cg);
      g.setClip(0, 3*h, 4*cg, 10*h);
      g.drawOval(15*h, 0, n2_m, 4*cg);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(4*cg, 13*h, 13*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(-3*h, n2_m, 4*cg, n2_m);
      g.drawOval(5*h, -5*h, 17*h, 18*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(4*cg, 3*h, 13*h, 3*h);
      
      //draw the half circle (quarter circle)
      g.setClip(-3*h, 0, 4*cg, n2_m);
      g.drawOval(5*h, 3*h, 17*h, 18*h);
      
      g.setClip(clip);
   }
   
   protected void paintFlipped_270(Graphics g)
   {
      // Same outline as paintNormal_90, with the output at the top, but input 2 is at x=cg and
      // input 1 at x=3cg, matching dropedFlipped_270.
      int cg= CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int h= cg/4;
      int n2= 2*h;
      int n6= 6*cg;
      int n2_m= 2*cg;
      
      g.setColor(brush);
      
      //first draw the strait lines and "invert-ovals"
      
      //output pin and output invert
      if (invertOutput)
      {
         g.drawLine(n2_m, cg-1, n2_m, 0);
         g.drawOval(7*h, cg-1, n2, n2);
      }
      else
      {
         g.drawLine(n2_m, 6*h, n2_m, 0); 
      }
      
      //Input 2 pin and Input 2 invert
      if (invertInput2)
      {
         g.drawLine(cg, n6, cg, 20*h+1);
         g.drawOval(3*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(cg, n6, cg, 18*h);
      }
      
      //Input 1 pin and Input 1 invert
      if (invertInput1)
      {
         g.drawLine(3*cg, n6, 3*cg, 20*h+1);
         g.drawOval(11*h, 18*h+1, n2, n2);
      }
      else
      {
         g.drawLine(3*cg, n6, 3*cg, 18*h);
      }
           
      Shape clip= g.getClip();
            
      //draw the half oval
      g.setClip(3*h, 0, 10*h+1, 18*h);
      g.drawOval(0, 17*h, 4*cg, n2_m);
      g.setClip(3*h, 0, 10*h, 4*cg);
      g.drawOval(0, 15*h, 4*cg, n2_m);
      
      //draw the little line inside the oval
      g.setClip(clip);
      g.drawLine(13*h, 4*cg, 13*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(n2_m, -3*h, n2_m, 4*cg);
      g.drawOval(-5*h, 5*h, 18*h, 17*h);
      
      //draw the other little line
      g.setClip(clip);
      g.drawLine(3*h, 4*cg, 3*h, 13*h);
      
      //draw the half circle (quarter circle)
      g.setClip(0, -3*h, n2_m, 4*cg);
      g.drawOval(3*h, 5*h, 18*h, 17*h);
      
      g.setClip(clip);
   }
   
   /*
    Protected region of canDrop methods
    */
   protected boolean canDropNormal_0()
   {
      // Checks the three pin cells in the order input, input, output. Once b is false the later
      // cells are not checked. The cells are the left edge at rows 1 and 3 and the right edge at
      // row 2, the same cells that dropedNormal_0 and dropedFlipped_0 claim.
      boolean b=  Wrapper.canDropJuncion(
      gridLocation.x, 
      gridLocation.y+1, 
      1
      );
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x, 
         gridLocation.y+3, 
         1
         );
      }
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+6, 
         gridLocation.y+2, 
         1
         );
      }
      
      return b;
   }
   
   protected boolean canDropNormal_90()
   {
      // Rotated cells: inputs on the bottom edge at columns 1 and 3, output on the top edge at
      // column 2.
      boolean b=  Wrapper.canDropJuncion(
      gridLocation.x+1, 
      gridLocation.y+6, 
      1
      );
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+3, 
         gridLocation.y+6, 
         1
         );
      }
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+2, 
         gridLocation.y, 
         1
         );
      }
      
      return b;
   }
   
   protected boolean canDropNormal_180()
   {
      // Inputs on the right edge at column 6, rows 1 and 3; output on the left edge at row 2.
      boolean b=  Wrapper.canDropJuncion(
      gridLocation.x+6, 
      gridLocation.y+1, 
      1
      );
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+6, 
         gridLocation.y+3, 
         1
         );
      }
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x, 
         gridLocation.y+2, 
         1
         );
      }
      
      return b;
   }
   
   protected boolean canDropNormal_270()
   {
      // Inputs on the top edge at columns 1 and 3, output on the bottom edge at column 2.
      boolean b=  Wrapper.canDropJuncion(
      gridLocation.x+1, 
      gridLocation.y, 
      1
      );
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+3, 
         gridLocation.y, 
         1
         );
      }
      
      if (b)
      {
         b= Wrapper.canDropJuncion(
         gridLocation.x+2, 
         gridLocation.y+6, 
         1
         );
      }
      
      return b;
   }
   
   protected boolean canDropFlipped_0()
   {
      // Flipping only swaps which input takes which of the two input cells, so each flipped
      // variant needs the same three cells as some normal angle. Flipped 0 and 180 keep their own
      // angle's cells.
      return this.canDropNormal_0();
   }
   
   protected boolean canDropFlipped_90()
   {
      // dropedFlipped_90 uses the top-edge inputs and bottom output of angle 270, so the same
      // check applies.
      return this.canDropNormal_270();
   }
   
   protected boolean canDropFlipped_180()
   {
      return this.canDropNormal_180();
   }
   
   protected boolean canDropFlipped_270()
   {
      // dropedFlipped_270 uses the same cells as angle 90: inputs at the bottom, output at the
      // top.
      return this.canDropNormal_90();
   }
   
   /*
    Protected region of droped methods
    */
   protected void dropedNormal_0()
   {
      // Creates the Junctions at the cells canDropNormal_0 checked, with input 1 on the upper row.
      // createEnginePeer later reads these Junctions, and selected removes them again. Black marks
      // the placed state, replacing the green set by selected.
      input1=  Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+1, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+3, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+2, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedNormal_90()
   {
      input1= Wrapper.setPinAt(
      gridLocation.x+1, 
      gridLocation.y+6, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+3, 
      gridLocation.y+6, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+2, 
      gridLocation.y, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedNormal_180()
   {
      // At 180 degrees input 1 takes the lower cell (y+3) and input 2 the upper one, the reverse
      // of angle 0, which matches paintNormal_180.
      input1= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+3, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+1, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+2, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedNormal_270()
   {
      // At 270 degrees input 1 takes column 3 and input 2 column 1 on the top edge.
      input1= Wrapper.setPinAt(
      gridLocation.x+3, 
      gridLocation.y, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+1, 
      gridLocation.y, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+2, 
      gridLocation.y+6, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedFlipped_0()
   {
      // Flipping at angle 0 swaps the inputs: input 1 takes the lower cell and input 2 the upper
      // one.
      input1= Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+3, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+1, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+2, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedFlipped_90()
   {
      // Inputs on the top edge with input 1 at column 1, output at the bottom, the reverse input
      // order of dropedNormal_270.
      input1= Wrapper.setPinAt(
      gridLocation.x+1, 
      gridLocation.y, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+3, 
      gridLocation.y, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+2, 
      gridLocation.y+6, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedFlipped_180()
   {
      // Flipped 180 puts input 1 in the upper cell, reversing dropedNormal_180.
      input1= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+1, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+6, 
      gridLocation.y+3, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x, 
      gridLocation.y+2, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   protected void dropedFlipped_270()
   {
      // Inputs on the bottom edge with input 1 at column 3, output at the top, the reverse input
      // order of dropedNormal_90.
      input1= Wrapper.setPinAt(
      gridLocation.x+3, 
      gridLocation.y+6, 
      1
      );
      
      input2= Wrapper.setPinAt(
      gridLocation.x+1, 
      gridLocation.y+6, 
      1
      );
      
      output= Wrapper.setPinAt(
      gridLocation.x+2, 
      gridLocation.y, 
      1
      );
      
      this.changeColor(Color.black);
   }
   
   
   protected void adjustToChanges()
   {
      // angle%180 separates the horizontal orientations (0, 180) from the vertical ones (90, 270).
      // The box dimensions swap so the pin cells used by the droped methods lie on its edges.
      if (angle%180==0)
      {
         //angle is 0 or 180
         this.setGridSize(6, 4);
      }
      else
      {
         //angle is 90 or 270
         this.setGridSize(4, 6);
      }
   }
   
   
   public boolean hasProperties()
   {
      return true;
   }
   
   public Component getPropertyWindow()
   {
      // The dialog starts from the current settings, and respondToChanges reads the values back
      // from this same object.
      return new XorProperties(delay, invertInput1, invertInput2, invertOutput);
   }
   
   public void respondToChanges(Component propertyWindow)
   {
      // Erasing happens while the flags still describe what is on screen; the repaint after the
      // updates draws the new shape with its new bubbles.
      CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
      
      // The cast needs the Component that getPropertyWindow returned; any other type throws
      // ClassCastException.
      XorProperties xp= (XorProperties)propertyWindow;
      
      // getDelay parses the text field once more, so a value typed without pressing Enter or
      // leaving the field is still picked up.
      delay= xp.getDelay();
      
      invertInput1= xp.getInvertInput1();
      invertInput2= xp.getInvertInput2();
      invertOutput= xp.getInvertOutput();
      
      CentralPanel.ACTIVE_GRID.paintComponent(this);
   }
   /*
    ********************************************
    Inner classes
    ********************************************
    */
   private class XorProperties extends Container
   implements ActionListener, FocusListener
   {
      /**
       * Inside this class input1, input2 and output name these checkboxes, hiding the outer gate's
       * Junction fields with the same names.
       */
      private TextField editDelay= new TextField(10);
      private Checkbox input1= new Checkbox("Invert Input 1");
      private Checkbox input2= new Checkbox("Invert Input 2");
      private Checkbox output= new Checkbox("Invert Output");
      
      /**
       * Last delay accepted as valid. Whenever the text field holds a negative or unparsable
       * value, the field is reset to this value.
       */
      private double old;
      private Label simulation= new Label("Simulation");
      private Label pins= new Label("Pins");
      
      public XorProperties
      (
      double old, 
      boolean invertInput1, 
      boolean invertInput2, 
      boolean invertOutput)
      {
         this.setLayout(new BorderLayout(0, 15));
         
         input1.setState(invertInput1);
         input2.setState(invertInput2);
         output.setState(invertOutput);
         
         this.old= old;
         
         editDelay.addActionListener(this);
         editDelay.addFocusListener(this);
         editDelay.setText(Double.toString(old));
         
         Panel pinsPanel= new Panel(new BorderLayout(0, 15));
         
         Panel temp= new Panel(new BorderLayout());
         
         temp.add(pins, BorderLayout.WEST);
         temp.add(new SimSeparator(), BorderLayout.CENTER);
         
         pinsPanel.add(temp, BorderLayout.NORTH);
         
         // A two by two grid filled row by row: input 1 and output on the first row, input 2 alone
         // on the second.
         temp= new Panel(new GridLayout(2, 2));
         temp.add(input1);
         temp.add(output);
         temp.add(input2);
         
         pinsPanel.add(temp, BorderLayout.CENTER);
         
         add(pinsPanel, BorderLayout.NORTH);
         
         Panel simPanel= new Panel(new BorderLayout(0, 15));
         
         temp= new Panel(new BorderLayout());
         
         temp.add(simulation, BorderLayout.WEST);
         temp.add(new SimSeparator(), BorderLayout.CENTER);
         
         simPanel.add(temp, BorderLayout.NORTH);
         
         temp= new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         temp.add(new Label("Propagation Delay"));
         temp.add(editDelay);
         simPanel.add(temp, BorderLayout.CENTER);
         
         add(simPanel, BorderLayout.CENTER);
      }
      
      public void addNotify()
      {
         // The size is computed after super.addNotify, once the components have peers and their
         // preferred sizes reflect real font metrics. The height sums two checkbox rows, the text
         // field, twice the label height and 45 pixels; the width is fixed at 290.
         super.addNotify();
         int height= 
         (input1.getPreferredSize().height*2)
         +editDelay.getPreferredSize().height
         +(simulation.getPreferredSize().height*2)+45;
         
         this.setSize(290, height);
      }
      
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // Fired when Enter is pressed in the delay field. A negative value, or text that fails
            // to parse, puts the last accepted value back in the field; otherwise the value
            // becomes the new accepted one. Example: typing -2 with old=1.0 restores the text 1.0.
            double d= Double.valueOf(editDelay.getText()).doubleValue();
            if (d<0)
            {
               editDelay.setText(Double.toString(old));
            }
            else
            {
               old= d;
            }
         }
         catch (NumberFormatException nfe)
         {
            editDelay.setText(Double.toString(old));
         }
      }
      
      public void focusGained(FocusEvent e)
      {}
      
      public void focusLost(FocusEvent e)
      {
         try
         {
            // The same validation runs when the field loses focus, so leaving the field without
            // pressing Enter also checks it.
            double d= Double.valueOf(editDelay.getText()).doubleValue();
            if (d<0)
            {
               editDelay.setText(Double.toString(old));
            }
            else
            {
               old= d;
               editDelay.setText(editDelay.getText());
            }
         }
         catch (NumberFormatException nfe)
         {
            editDelay.setText(Double.toString(old));
         }
      }
      
      public double getDelay()
      {
         try
         {
            // Falls back to old when the text is negative or unparsable, so a rejected entry is
            // never returned. Example: text abc with old=3.0 returns 3.0.
            double n= Double.valueOf(editDelay.getText()).doubleValue();
            if (n>=0)
            {
               old= n;
            }
         }
         catch (NumberFormatException nfe)
         {}
         
         return old;
      }
      
      public boolean getInvertInput1()
      {
         return input1.getState();
      }
      
      public boolean getInvertInput2()
      {
         return input2.getState();
      }
      
      public boolean getInvertOutput()
      {
         return output.getState();
      }
      
      public Dimension getPreferredSize()
      {
         // All three size queries return the size set in addNotify, so layout managers keep the
         // dialog at that fixed size.
         return this.getSize();
      }
      
      public Dimension getMinimumSize()
      {
         return this.getSize();
      }
      
      public Dimension getMaximumSize()
      {
         return this.getSize();
      }
   }
}
