/*
 * Models a square-wave clock source for the grid editor and the simulation engine. When dropped,
 * it places one output pin on the grid, and it draws a clock face that is rotated or flipped to
 * match. createEnginePeer seeds edges at 0 and halfPeriod and a wake-up at halfPeriod. Each later
 * evaluateOutput toggles past and schedules the next edge one half-period on. The period is stored
 * and saved as halfPeriod, but the inner EditPeriod panel shows and accepts the full period. A
 * droped method must set output before selected, checkAfterSelected or createEnginePeer use it.
 */
package sim.lib.sorces;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Clock extends RotatableFlippableWrapperPainted implements EngineModule {
    /**
     * Loaded once and shared by every Clock through getIcon.
     */
    private static Image ICON=GuiFileLink.getImage("sim/lib/sorces/ClockIcon.gif");
    public Image getIcon() { return ICON;}
    
    public Wrapper createWrapper() { return new Clock(); }
    public Wrapper createWrapper(Point gl){
        Clock g=new Clock();
        g.setGridLocation(gl);
        return g;
    }
    
    public String getBubbleHelp() { return "Clock";}
        
    public void initializeGridSize() {setGridSize(4,4);}
    
    
    /**
     * Stays null until one of the droped methods places the pin; selected, checkAfterSelected and
     * createEnginePeer all dereference it.
     */
    private Junction output=null;
    public void selected(){
        output.removePin();
        changeColor(Color.green);
    }
    public void checkAfterSelected(){
        Wrapper.checkPin(output);
    }
    
    // engine things:
    
    protected double halfPeriod=4.0;
    /**
     * Level of the most recently scheduled edge; createEnginePeer sets it true because the last
     * seeded edge, at halfPeriod, is true.
     */
    protected boolean past;
    
	/**
	 * Runs at each wake-up and ignores input. With halfPeriod 4 the seeds give false@0 and true@4
	 * with a wake at 4. At 4, past turns false and false@8 is scheduled with a wake at 8. At 8,
	 * true@12 follows, and so on.
	 */
	public void evaluateOutput(double currenttime,Data[] input,EnginePeer enginepeer){
        past=!past;
        enginepeer.normalTransaction(0,new Signal(past,currenttime+halfPeriod,false,enginepeer,0));
	    // Re-arming the wake-up here is what keeps the clock running; without it the output would
	    // stop after one more edge.
	    enginepeer.setWakeUp(currenttime+halfPeriod);
    }
	public void createEnginePeer(EnginePeerList epl){
        EnginePeer enginepeer=new EnginePeer(0,1,this);
        // Binds engine output 0 to the first node of the junction placed when the clock was
        // dropped.
        enginepeer.setOutputPin(0,output.getNodes().getItemAt(0));
        // Both initial edges are queued before the first wake-up, so the waveform is defined from
        // time 0.
        enginepeer.normalTransaction(0,new Signal(false,0.0,false,enginepeer,0));
        enginepeer.normalTransaction(0,new Signal(true,halfPeriod,false,enginepeer,0));
        past=true;
        enginepeer.setWakeUp(halfPeriod);    
        epl.insertItem(enginepeer);
    }
	public void reset(){}
    public Wrapper getParentWrapper() { return this;}
    
    /**
     * The default halfPeriod of 4.0 gives a period of 8.0.
     */
    public double getPeriod(){
        return 2*halfPeriod;
    }
    
    /**
     * A period of 10 stores halfPeriod 5.0.
     */
    public void changePeriod(double period){
        halfPeriod=period/2.0;
    }

    //store wrapper
    public String getSpecificParameters(){
        // The half-period, not the full period, is what gets written; loadWrapper reads the same
        // value back.
        return Double.toString(halfPeriod)+Wrapper.SEPARATOR;
    }
    public void loadWrapper(String parameters[])  throws SimException{
        // Exactly one parameter is required; a wrong count or a non-numeric value both end in
        // SimException.
        if(parameters.length==getNumberOfSpecificParameters()){
            try{
                halfPeriod=Double.valueOf(parameters[0]).doubleValue();
            }catch(NumberFormatException e){
                throw new SimException("incorrect parameter type");
            }
        }else throw new SimException("incorrect number of parameters");
    }    
    public int getNumberOfSpecificParameters(){ return 1;}

    

    //drawn
    protected void paintNormal_0(Graphics g){
        int gg=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        // With a grid gap of 8: diam is 6 and rect is 32-12=20, so the circle spans 6..26 inside
        // the 4x4-cell (32-pixel) square.
        int diam=3*gg/4;
        int rect=4*gg-2*diam;
        g.setColor(brush);
        g.drawOval(diam,diam,rect,rect);
        // detail
        int c1=2*gg;
        // Lead from the circle's right edge (rect+diam) to the right border (4*gg) at mid-height,
        // where the 0-degree pin sits.
        g.drawLine(rect+diam,c1,2*c1,c1);
        int c4=c1+gg;
        // The two hands run from the centre up to one gap from the top and right to 3*gg; the
        // short strokes below mark their tips.
        g.drawLine(c1,c1,c1,gg);
        g.drawLine(c1,c1,c4,c1);
        int c2=c1-1;
        int c5=c1+1;
        g.drawLine(c4-2,c2,c4-2,c5);
        int c3=gg+2;
        g.drawLine(c2,c3,c5,c3);
    }
    protected void paintNormal_90(Graphics g){
        int gg=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int diam=3*gg/4;
        int rect=4*gg-2*diam;
        g.setColor(brush);
        g.drawOval(diam,diam,rect,rect);
        // detail
        int c1=2*gg;
        // Lead from the top border down to the circle, matching the pin placed at the top middle.
        g.drawLine(c1,0,c1,diam);
        int c4=c1+gg;
        g.drawLine(c1,c1,c1,gg);
        g.drawLine(c1,c1,c4,c1);
        int c2=c1-1;
        int c5=c1+1;
        g.drawLine(c4-2,c2,c4-2,c5);
        int c3=gg+2;
        g.drawLine(c2,c3,c5,c3);
    }
    protected void paintNormal_180(Graphics g){
        int gg=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int diam=3*gg/4;
        int rect=4*gg-2*diam;
        g.setColor(brush);
        g.drawOval(diam,diam,rect,rect);
        // detail
        int c1=2*gg;
        // Lead from the left border to the circle, matching the pin placed at the left middle.
        g.drawLine(0,c1,diam,c1);
        int c4=c1+gg;
        g.drawLine(c1,c1,c1,gg);
        g.drawLine(c1,c1,c4,c1);
        int c2=c1-1;
        int c5=c1+1;
        g.drawLine(c4-2,c2,c4-2,c5);
        int c3=gg+2;
        g.drawLine(c2,c3,c5,c3);
    }
    protected void paintNormal_270(Graphics g){
        int gg=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int diam=3*gg/4;
        int rect=4*gg-2*diam;
        g.setColor(brush);
        g.drawOval(diam,diam,rect,rect);
        // detail
        int c1=2*gg;
        // Lead from the circle's bottom edge to the bottom border, matching the pin placed at the
        // bottom middle.
        g.drawLine(c1,rect+diam,c1,2*c1);
        int c4=c1+gg;
        g.drawLine(c1,c1,c1,gg);
        g.drawLine(c1,c1,c4,c1);
        int c2=c1-1;
        int c5=c1+1;
        g.drawLine(c4-2,c2,c4-2,c5);
        int c3=gg+2;
        g.drawLine(c2,c3,c5,c3);
    }
    /**
     * At 0 and 180 the pin lies on the flip axis, so nothing changes; at 90 and 270 flipping swaps
     * top and bottom, so the opposite drawing is reused.
     */
    protected void paintFlipped_0(Graphics g){ paintNormal_0(g); }
    protected void paintFlipped_90(Graphics g){ paintNormal_270(g); }
    protected void paintFlipped_180(Graphics g){ paintNormal_180(g); }
    protected void paintFlipped_270(Graphics g){ paintNormal_90(g); }
    
    /**
     * The checked cell is the pin spot that dropedNormal_0 uses; with a grid size of 4, offset 2
     * is mid-side.
     */
    protected boolean canDropNormal_0(){ return Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+2,1);}
    protected boolean canDropNormal_90(){ return Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y,1); }
    protected boolean canDropNormal_180(){ return Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,1); }
    protected boolean canDropNormal_270(){ return Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+gridSize.height,1); }
    /**
     * Same top/bottom swap as the flipped paint methods, so the check matches where the pin will
     * go.
     */
    protected boolean canDropFlipped_0(){ return canDropNormal_0(); }
    protected boolean canDropFlipped_90(){ return canDropNormal_270(); }
    protected boolean canDropFlipped_180(){ return canDropNormal_180(); }
    protected boolean canDropFlipped_270(){ return canDropNormal_90(); }
    
    
    protected void dropedNormal_0(){
        // Places the pin on the cell canDropNormal_0 checked and returns the colour to black.
        output=Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+2,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_90(){
        output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_180(){
        output=Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,1);
        changeColor(Color.black);
    }
    protected void dropedNormal_270(){
        output=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+gridSize.height,1);
        changeColor(Color.black);
    }
    protected void dropedFlipped_0(){ dropedNormal_0(); }
    protected void dropedFlipped_90(){ dropedNormal_270(); }
    protected void dropedFlipped_180(){ dropedNormal_180(); }
    protected void dropedFlipped_270(){ dropedNormal_90(); }
    protected void adjustToChanges(){}
    
    // parameter edition    
    
    public boolean hasProperties(){ return true;}
    public Component getPropertyWindow(){
    
        // The editor works with the full period, so the half-period is doubled here and halved
        // again in getHalfPeriod.
        return new EditPeriod(2*halfPeriod);
    }
    
    public void respondToChanges(Component panel){
        // The cast assumes panel is the EditPeriod built by getPropertyWindow.
        halfPeriod=((EditPeriod)panel).getHalfPeriod();
    }
    
    private class EditPeriod extends Container implements ActionListener{
        
        private TextField editPeriod=new TextField(10);
        private Label simulation=new Label("Simulation");
        
        /**
         * Last accepted full period; it starts as the value shown when the panel opens.
         */
        private double old;
        
        public EditPeriod(double old){

            setLayout(new BorderLayout(0,15));
            this.old=old;
            Panel Line1=new Panel(new BorderLayout());
            Line1.add(simulation,BorderLayout.WEST);
            Line1.add(new SimSeparator(),BorderLayout.CENTER);
            add(Line1,BorderLayout.NORTH);
            
            Panel Line2=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
            Line2.add(new Label("Clock Period"));
            Line2.add(editPeriod);
            add(Line2,BorderLayout.CENTER);
            
            editPeriod.addActionListener(this);
            editPeriod.setText(Double.toString(old));
        }
        public void addNotify(){
            super.addNotify();
            // The height is the field plus the label plus the 15-pixel BorderLayout gap; the size
            // getters below return it so layouts keep it fixed.
            setSize(290,editPeriod.getPreferredSize().height+simulation.getPreferredSize().height+15);
        }
        public void actionPerformed(ActionEvent e){
            try{
                double t=Double.valueOf(editPeriod.getText()).doubleValue();
                // A zero or negative entry or non-number restores the last accepted value, as
                // getHalfPeriod does.
                if(t<=0.0) editPeriod.setText(Double.toString(old));
                else old=t;
            }catch(NumberFormatException nfe){ editPeriod.setText(Double.toString(old));}
        }
        /**
         * Reads the field again so a value typed without pressing Enter still counts; a value of 0
         * or less, or a non-number, keeps old. Entering "10" returns 5.0.
         */
        public double getHalfPeriod(){
            double t=0.0;
            try{
                t=Double.valueOf(editPeriod.getText()).doubleValue();
                if(t>0.0) old=t;
            }catch(NumberFormatException e){}
            return old/2.0;
        }
        public Dimension getPreferredSize(){ return getSize();}
        public Dimension getMinimumSize(){ return getSize();}
        public Dimension getMaximumSize(){ return getSize();}
    }
    
}
