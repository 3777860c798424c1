/*
 * Bus component that drives one wire high when its busSize-bit input equals the stored constant;
 * it is drawn as a box labelled "=" followed by the constant in hexadecimal.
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

public class EqualTo extends CompareTo{
 //imagen:
 private static Image ICON=GuiFileLink.getImage("sim/lib/functions/EqualToIcon.gif");
 public Image getIcon(){
  return ICON;
 }
 public String getBubbleHelp(){
  return "Equal to constant";
 }
 protected Wrapper getCopy(){
  EqualTo copia=new EqualTo();
  copia.changeDelay(delay);
  copia.setBusSize(busSize);
  copia.constant=constant;
  return copia;
 }
 public void paint(Graphics g){
  if(isVisible()){
   int g0=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
   int uX=g0/4;
   g.setColor(brush);
   //la caja
   g.drawRect(0,g0,2*g0-1,2*g0-1);
   //lineas:
   g.fillRect(g0-1,0,3,g0);
   g.drawLine(g0,3*g0,g0,4*g0);
 
   //igual
   g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*uX));
   FontMetrics fm=g.getFontMetrics(g.getFont());
   // The label is clipped to the box so a long hex constant cannot be drawn outside it, and the
   // previous clip is then restored.
   Shape s=g.getClip();
   String cadena="= "+Integer.toString(constant,16);
   g.setClip(0,g0,2*g0-1,2*g0-1);
   g.drawString(cadena,
                g0-fm.stringWidth(cadena)/2,
		2*g0+fm.getAscent()/2);
   g.setClip(s);
  }
 }
 
 public void evaluateOutput(double t,Data [] inputs, EnginePeer e){
  double T=t+delay;
  int i=0;
  boolean ind=false;
  boolean blanco=false;
  // The constant's binary form is padded to busSize characters, so character busSize-1-i is bit i
  // when the constant fits in busSize bits, as the property panel requires. With busSize 4,
  // constant A gives "1010".
  String cadena=Integer.toBinaryString(constant);
  for(i=cadena.length();i<busSize;i++)cadena="0"+cadena;
  // A mismatch ends the scan, while undefined bits are only noted and the scan goes on.
  for(i=0;i<busSize&&!blanco;i++){
   if(inputs[i].isUndefined())ind=true;
   else{
    if(inputs[i].getValue()){
     blanco=(cadena.charAt(busSize-1-i)=='0');
    }
    else
     blanco=(cadena.charAt(busSize-1-i)=='1');
            
   }   
  }
  // A definite mismatch wins over undefined bits: the output is false on a mismatch, otherwise
  // undefined if any bit was undefined, otherwise true.
  if(blanco)e.setOutputPinValue(0,false,T);
  else if(ind)e.setOutputPinUndefined(0,T);
  else e.setOutputPinValue(0,true,T);
 }
}
