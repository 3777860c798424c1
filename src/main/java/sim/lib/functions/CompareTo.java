/*
 * Base class for bus components that compare one busSize-bit input with a stored constant and
 * drive one single-bit output. Subclasses supply the icon, the drawing, the copy and
 * evaluateOutput. The component takes a 2x4 block of grid cells, with the bus pin one column right
 * of its origin at the top and the output pin four rows lower. Dropping the component attaches
 * both pins and selecting it detaches them; createEnginePeer then wires bus nodes 0..busSize-1 and
 * the output node into a simulation peer. Delay, bus size and constant are saved and loaded as
 * three strings in that order. They are edited through an inner property panel, and the previous
 * bus size and constant are kept so the changes can be undone.
 */
package sim.lib.functions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public abstract class CompareTo  extends WrapperPainted
                                 implements EngineModule{

 /**
  * Both factory methods hand back the subclass copy, so a new instance carries only the state that
  * getCopy transfers.
  */
 public Wrapper createWrapper(){
  return getCopy();
 }

 public Wrapper createWrapper(Point pos){
  Wrapper copia=getCopy();
  copia.setGridLocation(pos);
  return copia;
 }





/**
 * Value the bus is compared with; the property panel keeps it below 2^busSize and shows it in
 * hexadecimal.
 */
protected int constant=0;

 public CompareTo(){
  super();
  // The compared bus is 8 bits wide by default.
  setBusSize(8);
 }

 /**
  * Subclasses return a new instance of their own type carrying the state they choose to copy.
  */
 protected abstract Wrapper getCopy();


 public void initializeGridSize(){
  setGridSize(2,4);
 }

 public int getBusSize(){
  return busSize;
 }
 public void setBusSize(int b){
  busSize=b;
 }

 private Junction inputX=null;
 private Junction output=null;
 
 /**
  * Both pin spots must be free: a busSize-wide junction at the top, one column right of the
  * origin, and a one-wire junction four rows lower, the same places droped uses.
  */
 public boolean canDrop(){
  return Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y,busSize)&&
         Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y+4,1);
 }
 public void droped(){
  inputX=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y,busSize);
  output=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+4,1); 
  changeColor(Color.black);
  // Clearing the snapshot means the next property change will record the values it replaces.
  oldBusSize=0;
 }
public void selected(){  
 // Pins are detached while the component is selected; checkAfterSelected has Wrapper check both of
 // them again afterwards.
 output.removePin();
 inputX.removePin();
 changeColor(Color.green);;
}
public void checkAfterSelected(){
 Wrapper.checkPin(output);
 Wrapper.checkPin(inputX);
}
 
 protected int busSize;
 /**
  * Subclasses add this to the evaluation time to get the time at which outputs change.
  */
 protected double delay=1;
 


 public void createEnginePeer(EnginePeerList peerList){
  // One peer input per bus wire and one output. Bus node i feeds peer input i, which the
  // subclasses read as bit i with bit 0 least significant.
  EnginePeer comp=new EnginePeer(busSize,1,this);
  for(int i=0;i<busSize;i++){
   comp.setInputPin(i,
   inputX.getNodes().getItemAt(i));
  }
  comp.setOutputPin(0,output.getNodes().getItemAt(0));
  peerList.insertItem(comp);
 }

 public void reset(){}

 public Wrapper getParentWrapper(){
  return this;
 }



public double getDelay(){
 return delay;
}
public void changeDelay(double d){
 delay=d;
}


public String getSpecificParameters(){
 // This order must match the parse order in loadWrapper; for example delay 1, bus 8 and constant 5
 // give "1.0", "8" and "5", each followed by the separator.
 return Double.toString(delay)+Wrapper.SEPARATOR+
        busSize+Wrapper.SEPARATOR+
	constant+Wrapper.SEPARATOR;
}

public void loadWrapper(String [] par)throws SimException{
 // Any count other than three is rejected. Unparsable text is reported as a SimException, and
 // fields parsed before the bad one keep their new values. The constant is read in decimal here,
 // as getSpecificParameters writes it.
 if(par.length==getNumberOfSpecificParameters()){
  try{        
   delay=(new Double(par[0])).doubleValue();
   busSize=Integer.valueOf(par[1]).intValue();
   constant=Integer.valueOf(par[2]).intValue();
         
  }catch(NumberFormatException e){
   throw new SimException("incorrect parameter type");
  }
 }else throw new SimException("incorrect number of parameters");
}
public int getNumberOfSpecificParameters(){
 return 3;
}

//metodos del panelito----------------------------------------------


//parametros del componente en memoria, en caso de que se pongan los
//                     anteriores-----------------------------------
private int oldBusSize=0;
/**
 * An oldBusSize of zero marks that no snapshot is held; the panel only accepts bus sizes above 1.
 */
private int oldConstant=0;
public boolean hasProperties(){
 return true;
}
public Component getPropertyWindow(){
 // The panel starts from the current values and validates each edit on its own.
 return new CompareToProperties(busSize,delay,constant);
 
}
public void respondToChanges(Component propWin){
 CompareToProperties cp=(CompareToProperties)propWin;
 delay=cp.getDelay();

 // Only the first change after a drop or a restore records the values being replaced, so a restore
 // goes back to the state before the whole editing session, not just before the last edit; delay
 // is not part of this snapshot.
 if(oldBusSize==0){
  oldBusSize=busSize;
  oldConstant=constant;
 }
 // The component is erased before the change and repainted after it, so the drawing matches the
 // new bus size and constant.
 CentralPanel.ACTIVE_GRID.eraseComponent(this);
 // The bus size is read before the constant because getBusSize may reset the panel's constant to 0
 // when it no longer fits; reading it first makes getConstant return that reset value.
 setBusSize(cp.getBusSize());
 constant=cp.getConstant();
 CentralPanel.ACTIVE_GRID.paintComponent(this);;
}
public void restoreOriginalProperties(){
 // The bus size and constant are restored only when a snapshot exists, and the snapshot is then
 // cleared.
 if(oldBusSize!=0){
  setBusSize(oldBusSize);
  oldBusSize=0;
  constant=oldConstant;
 }
}

//panelito:.............................................
private class CompareToProperties extends Container
                                  implements ActionListener,
				             FocusListener{
 
 /**
  * The bus size is entered in decimal, the delay as a decimal number and the constant in
  * hexadecimal.
  */
 private TextField editBus=new TextField(10);
 private TextField editDelay=new TextField(5);
 private TextField editConstant=new TextField(5);

 /**
  * Last accepted values; a rejected entry in a text field is replaced by the matching value here.
  */
 private double oldDelay;
 private int oldBus;
 private int oldConstant;

 private Label pins=new Label("Pins");
 private Label simulation=new Label("Simulation");

 public CompareToProperties(int oldb,double delay,int constant){
  setLayout(new BorderLayout(0,15));
  oldBus=oldb;
  editBus.addActionListener(this);
  editBus.addFocusListener(this);
  editBus.setText(Integer.toString(oldb));
  
  oldDelay=delay;
  editDelay.addActionListener(this);
  editDelay.addFocusListener(this);
  editDelay.setText(Double.toString(oldDelay));

  oldConstant=constant;
  editConstant.addActionListener(this);
  editConstant.addFocusListener(this);
  // The constant is shown in base 16, so 255 appears as ff.
  editConstant.setText(Integer.toString(oldConstant,16));
  
  Panel pinsPanel=new Panel(new BorderLayout(0,15));
  Panel sup=new Panel(new BorderLayout());
  sup.add(pins,BorderLayout.WEST);
  sup.add(new SimSeparator(),BorderLayout.CENTER);
  pinsPanel.add(sup,BorderLayout.NORTH);

  Panel pinsfin=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
  pinsfin.add(new Label("Bus Size"));
  pinsfin.add(editBus);
  
  
  pinsPanel.add(pinsfin,BorderLayout.CENTER);
  
  add(pinsPanel,BorderLayout.NORTH);

  Panel simPanel=new Panel(new BorderLayout(0,15));
  sup=new Panel(new BorderLayout());
  sup.add(simulation,BorderLayout.WEST);
  sup.add(new SimSeparator(),BorderLayout.CENTER);
  simPanel.add(sup,BorderLayout.NORTH);


  Panel simTrim=new Panel(new GridBagLayout());
  GridBagConstraints c=new GridBagConstraints();
  c.fill=GridBagConstraints.NONE;
  c.gridheight=1;
  c.gridwidth=1;
  c.weightx=1;
  c.weighty=0;

  //grilla:-----------------------------------------------------

  //1er fila
  c.gridy=0;
  c.gridx=0;
  c.anchor=GridBagConstraints.WEST;
  Panel leftpanel=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
  leftpanel.add(new Label("Delay"));
  leftpanel.add(editDelay);
  simTrim.add(leftpanel,c);

  c.gridx=1;
  c.anchor=GridBagConstraints.EAST;
  leftpanel=new Panel(new FlowLayout(FlowLayout.RIGHT,0,0));
  leftpanel.add(new Label("Constant"));
  leftpanel.add(editConstant);
  simTrim.add(leftpanel,c);

  simPanel.add(simTrim,BorderLayout.CENTER);
  add(simPanel,BorderLayout.CENTER); 
 } 
 
 public void addNotify(){
  super.addNotify();
  // The panel is fixed at 290 pixels wide, with a height made of two text-field rows, two label
  // rows and 45 pixels of gaps. The size getters below report this same size to layout managers.
  setSize(290,
   editBus.getPreferredSize().height*2+
   pins.getPreferredSize().height*2+
   45);
 }
   
   /**
    * Pressing Enter in a field validates it at once, and focusLost does the same when the field
    * loses focus; each getter both validates the field and stores the result.
    */
   public void actionPerformed(ActionEvent e){
  TextField t=(TextField)e.getSource();
  if(t==editDelay){
   getDelay();
  }
  else if(t==editBus){
   getBusSize();
  }
  else if(t==editConstant){
   getConstant();
  }
 }
 public void focusGained(FocusEvent e){
 }
 public void focusLost(FocusEvent e){
  TextField t=(TextField)e.getSource();
  if(t==editDelay){
   getDelay();
  }
  else if(t==editBus){
   getBusSize();
  }
  else if(t==editConstant){
   getConstant();
  }
  t.setText(t.getText());
 }
 
 /**
  * Only sizes above 1 are accepted; anything else, including non-numbers, puts the last accepted
  * size back in the field. A smaller accepted size drops the constant to 0 when the constant no
  * longer fits: constant ff (255) with size 4 gives 255 >= 16, so the constant becomes 0.
  */
 public int getBusSize(){
  try{
   int b=Integer.valueOf(editBus.getText()).intValue();
   if(b>1){
    oldBus=b;
    if(oldConstant>=Math.pow(2,oldBus)){
     oldConstant=0;
     editConstant.setText("0");
    }
   }
   else{
    editBus.setText(Integer.toString(oldBus));
   }
  }catch(NumberFormatException e){
   editBus.setText(Integer.toString(oldBus));
  }
  return oldBus;
 }
 
 /**
  * Any non-negative delay is accepted; negative or unparsable text is replaced with the last
  * accepted delay.
  */
 public double getDelay(){
  try{
   double d=Double.valueOf(editDelay.getText()).doubleValue();
   if(d>=0)oldDelay=d;
   else editDelay.setText(Double.toString(oldDelay));
  }catch(NumberFormatException e){
   editDelay.setText(Double.toString(oldDelay));
  }

  return oldDelay;
 }

 /**
  * The text is parsed as hex and accepted from 0 through 2^oldBus - 1 for the last accepted bus
  * size. With bus 8, "1ff" (511) is rejected and the old constant is written back.
  */
 public int getConstant(){
  try{
   int d=Integer.valueOf(editConstant.getText(),16).intValue();
   if(d<0 || d>=Math.pow(2,oldBus)){
    editConstant.setText(Integer.toString(oldConstant,16));
   }
   else oldConstant=d;
  }catch(NumberFormatException e){
   editConstant.setText(Integer.toString(oldConstant,16));
  }

  return oldConstant;
 }

 
 /**
  * Returning the current size as the preferred, minimum and maximum size keeps layouts from
  * resizing the panel away from what addNotify set.
  */
 public Dimension getPreferredSize(){
  return getSize();
 }
 public Dimension getMinimumSize(){
  return getSize();
 }
 

 public Dimension getMaximumSize(){
  return getSize();
 }
}


}
