/*
 * Bus component that subtracts one from its busSize-bit input. It drives busSize result wires plus
 * one extra wire at index busSize, which goes high when the subtraction underflows. It is drawn as
 * a box labelled "-1", with thick bus lines above and below and a thin line on its left.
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

public class Decrement extends Function1in1fat1thinOut{
 //imagen:
 private static Image ICON=GuiFileLink.getImage("sim/lib/functions/DecrementIcon.gif");
 public Image getIcon(){
  return ICON;
 }
 public String getBubbleHelp(){
  return "Decrement";
 }
 protected Wrapper getCopy(){
  Decrement copia=new Decrement();
  copia.changeDelay(delay);
  copia.setBusSize(busSize);
  return copia;
 }
 public void paint(Graphics g){
  if(isVisible()){
   int g0=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
   int uX=g0/4;
   int g0X2=g0*2;
   g.setColor(brush);
   //la caja
   g.drawRect(g0,g0,g0X2,g0X2);
   //lineas:
   g.drawLine(0,g0X2,g0,g0X2);
   g.fillRect(2*g0-1,0,3,g0);
   g.fillRect(2*g0-1,3*g0,3,g0);

   //operacion
   g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*uX));
   FontMetrics fm=g.getFontMetrics(g.getFont());
   String cadena="-1";
   g.drawString(cadena,
                2*g0-fm.stringWidth(cadena)/2,
		2*g0+fm.getAscent()/2);

  }
 }
 
 public void evaluateOutput(double t,Data [] inputs, EnginePeer e){
  double T=t+delay;
  int x=0,pot=1,i=0;
  boolean ind=false;
  for(i=0;i<busSize&&!ind;i++){
   if(inputs[i].isUndefined())ind=true;
   else{
    if(inputs[i].getValue()){
     x+=pot;
    }
   }
   pot*=2;
  }
  if(ind){
   // Undefined input makes all busSize+1 outputs undefined, the extra wire included.
   for(i=0;i<=busSize;i++)e.setOutputPinUndefined(i,T);
  }
  else{
   // A non-negative result keeps the extra wire low, and it fits in busSize bits because it is
   // below the input.
   x--;
   if(x>=0){
    e.setOutputPinValue(busSize,false,T);
    String cadena=Integer.toBinaryString(x);
    for(i=cadena.length();i<busSize;i++)cadena="0"+cadena;
    for(i=0;i<busSize;i++){
     e.setOutputPinValue(i,
			    (cadena.charAt(busSize-1-i)=='1'),
			    T);}
   }
   else{
    // Only an input of 0 reaches here. It wraps to all ones with the extra wire high, so busSize 4
    // gives 1111 and a flag of 1.
    e.setOutputPinValue(busSize,true,T);
    for(i=0;i<busSize;i++)e.setOutputPinValue(i,true,T);
   }
  }
 }
}
