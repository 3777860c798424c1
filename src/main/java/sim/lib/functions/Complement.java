/*
 * Bus component that outputs the bitwise complement of its busSize-bit input after the configured
 * delay; it is drawn as a box labelled "not", with thick bus lines above and below.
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

public class Complement extends Function1in1fatOut{
 //imagen:
 private static Image ICON=GuiFileLink.getImage("sim/lib/functions/ComplementIcon.gif");
 public Image getIcon(){
  return ICON;
 }
 public String getBubbleHelp(){
  return "Complement";
 }
 protected Wrapper getCopy(){
  Complement copia=new Complement();
  copia.changeDelay(delay);
  copia.setBusSize(busSize);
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
   g.fillRect(g0-1,3*g0,3,g0);

   //no
   g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*uX));
   FontMetrics fm=g.getFontMetrics(g.getFont());
   String cadena="not";
   g.drawString(cadena,
                g0-fm.stringWidth(cadena)/2,
		2*g0+fm.getAscent()/2);

  }
 }
 
 /**
  * Input i carries weight 2^i. The scan stops at the first undefined wire, and in that case every
  * output becomes undefined.
  */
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
   for(i=0;i<busSize;i++){
    e.setOutputPinUndefined(i,T);
   }     
  }
  else{
   // Subtracting the input from all ones flips every bit; with busSize 4 and input 5 (0101),
   // 15-5=10 gives "1010". The result is below 2^busSize, so padding gives exactly busSize
   // characters, and output i takes character busSize-1-i so that bit 0 is least significant.
   String cadena=Integer.toBinaryString((int)Math.pow(2,busSize)-1-x);
   for(i=cadena.length();i<busSize;i++){
    cadena="0"+cadena;
   }
   for(i=0;i<busSize;i++){
    e.setOutputPinValue(i,(cadena.charAt(busSize-1-i)=='1'),T);
   }
  } 
 }

}
