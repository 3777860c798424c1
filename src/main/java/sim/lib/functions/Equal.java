/*
 * Bus component that drives one wire high when its two busSize-bit inputs, at 0..busSize-1 and
 * busSize..2*busSize-1, are equal bit for bit; it is drawn as a notched box with two thick inputs,
 * a thin output and an "=" label.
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

public class Equal extends Function2in1thinOut{
 //imagen:
 private static Image ICON=GuiFileLink.getImage("sim/lib/functions/EqualUnitIcon.gif");
 public Image getIcon(){
  return ICON;
 }
 public String getBubbleHelp(){
  return "Equal unit";
 }
 protected Wrapper getCopy(){
  Equal copia=new Equal();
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


   g.fillRect(g0X2-1,0,3,g0);
   g.fillRect(g0X2*2-1,0,3,g0);
   //la salida:
   g.drawLine(g0X3,g0X3,g0X3,g0X3+g0);

   
     //operacion
   g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*uX));
   FontMetrics fm=g.getFontMetrics(g.getFont());
   String cadena="=";
   g.drawString(cadena,
                g0X3-fm.stringWidth(cadena)/2,
		10*uX);

  }
 }
 
 public void evaluateOutput(double t,Data [] inputs, EnginePeer e){
  double T=t+delay;
  int i=0;
  boolean ind=false;
  boolean blanco=true;
  // The scan runs from bit 0 upward and stops at the first undefined bit or the first mismatch,
  // whichever comes first. So a mismatch in a lower bit gives a definite false even if a higher
  // bit is undefined, while an undefined lower bit gives undefined even if a higher bit differs.
  for(i=0;i<busSize&&!ind&&blanco;i++){
   if(inputs[i].isUndefined()||inputs[i+busSize].isUndefined())ind=true;
   else{
    // XOR is true when the two bits differ, so blanco stays true only while every bit so far
    // matches.
    blanco=!(inputs[i].getValue()^inputs[i+busSize].getValue());
   }
  }  
  if(ind)
   e.setOutputPinUndefined(0,T);
  else
   e.setOutputPinValue(0,blanco,T);
 }
}
