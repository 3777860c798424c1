/*
 * Bus component for unsigned integer division of two busSize-bit operands. The dividend comes from
 * inputs 0..busSize-1 and the divisor from inputs busSize..2*busSize-1. It drives the quotient on
 * wires 0..busSize-1 and a flag wire at index busSize. The drawing is a box with a notch between
 * two thick input lines at the top, a thick output at the bottom, a thin line on the left and a
 * "/" label.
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

public class Divide extends Function2in1fat1thinOut{
 //imagen:
 private static Image ICON=GuiFileLink.getImage("sim/lib/functions/DivideUnitIcon.gif");
 public Image getIcon(){
  return ICON;
 }
 public String getBubbleHelp(){
  return "Divide unit";
 }
 protected Wrapper getCopy(){
  Divide copia=new Divide();
  copia.changeDelay(delay);
  copia.setBusSize(busSize);
  return copia;
 }
 public void paint(Graphics g){
  if(isVisible()){
   int g0=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
   int uX=g0/4;
   int g0X3=g0*3;
   int g0X2=g0*2;
   g.setColor(brush);
   //la caja y las entradas:
   g.drawLine(g0+uX,g0,10*uX,g0);
   g.drawLine(14*uX,g0,19*uX,g0);
   g.drawLine(10*uX,g0,g0X3,6*uX);
   g.drawLine(14*uX,g0,g0X3,6*uX);
   g.drawLine(g0+uX,g0X3,19*uX,g0X3);
   g.drawLine(g0+uX,g0,g0+uX,g0X3);
   g.drawLine(19*uX,g0,19*uX,g0X3);

   g.drawLine(0,g0X2,g0+uX,g0X2);

   g.fillRect(g0X2-1,0,3,g0);
   g.fillRect(g0X2*2-1,0,3,g0);
   //la salida:
   g.fillRect(g0X3-1,g0X3,3,g0);

     //operacion
   g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*uX));
   FontMetrics fm=g.getFontMetrics(g.getFont());
   String cadena="/";
   g.drawString(cadena,
                g0X3-fm.stringWidth(cadena)/2,
		10*uX);

  }
 }
 
 public void evaluateOutput(double t,Data [] inputs, EnginePeer e){
  double T=t+delay;
  int x=0,y=0,pot=1,i=0;
  boolean ind=false;
  // Operand bits are read in pairs, with bit i weighted 2^i; the first undefined bit in either
  // operand stops the scan.
  for(i=0;i<busSize&&!ind;i++){
   if(inputs[i].isUndefined()||inputs[i+busSize].isUndefined())ind=true;
   else{
    if(inputs[i].getValue())x+=pot;
    if(inputs[i+busSize].getValue())y+=pot;
   }
   pot*=2;
  }  
  if(ind){ 
   for(i=0;i<=busSize;i++)e.setOutputPinUndefined(i,T);
  }
  else{
   // Dividing by zero yields 0 with the flag wire high; otherwise the flag stays low. For example,
   // with busSize 4, 13/4 gives 3 (0011) and a flag of 0. The quotient never exceeds the dividend,
   // so it always fits in busSize bits.
   if(y!=0)x/=y;
   else x=0;
   e.setOutputPinValue(busSize,(y==0),T);
   String cadena=Integer.toBinaryString(x);
   for(i=cadena.length();i<busSize;i++)cadena="0"+cadena;
   for(i=0;i<busSize;i++){
    e.setOutputPinValue(i,(cadena.charAt(busSize-1-i)=='1'),T);}
  }
 }
}
