/*
 * Models a shift register of busSize bits in the circuit editor and simulator. A rising clock edge
 * loads a parallel word from the top bus. A rising edge on either shift input moves the stored
 * bits one place, takes a serial bit in and sends the bit pushed out to a serial output. The
 * editor side places nine junctions and draws the symbol with the stored word in hex.
 * createEnginePeer wires those junctions to engine pin indices and resets the edge-tracking state
 * that evaluateOutput then updates on each input change, keeping store and the displayed value in
 * step.
 */
package sim.lib.memory;

import java.awt.Color;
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
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public class ShiftRegister extends RegisterStructure {
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/ShiftRegisterIcon.gif");

    public Image getIcon() {
        return ICON;
    }

    public String getBubbleHelp() {
        return "Shift Register";
    }

    public ShiftRegister(){
        super.name="Shift Register";
    }

    /**
     * The copy gets only delay and bus size; stored bits and the shown value are not carried over.
     */
    protected Wrapper getCopy() {
        ShiftRegister r = new ShiftRegister();
        r.changeDelay(delay);
        r.setBusSize(busSize);
        return r;
    }

    /**
     * Sizes come from the current grid gap, so the drawing scales with zoom; side pins sit on rows
     * 2 to 5 and the buses at top and bottom centre, matching the offsets used in canDrop and
     * droped.
     */
    public void paint(Graphics g) {
        if(isVisible()){
            int density = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            int density_one_fourth = density / 4;
            int n = density * gridSize.width;
            int shiftY = 3 * density;
            g.setColor(brush);
            g.drawRect(density, density + density_one_fourth, n - 2 * density, 17*density_one_fourth);
            g.drawLine(0, shiftY, density, shiftY);
            g.drawLine(0, 4 * density, density, 4 * density);
            g.drawLine(0, 5 * density, density, 5 * density);
            g.drawLine(n - density, 2 * density, n, 2 * density);
            g.drawLine(n - density, shiftY, n, shiftY);
            g.drawLine(n - density, 4 * density, n, 4 * density);
            g.drawLine(n - density, 5 * density, n, 5 * density);
            // Three-pixel-wide stubs centred on the middle column mark the multi-bit bus pins at
            // top and bottom.
            int xx=density * (gridSize.width / 2)-1;
            g.fillRect(xx, 0, 3, density + density_one_fourth);
            g.fillRect(xx, 22 * density_one_fourth, 3, 6 * density_one_fourth);
            g.drawRect(10 * density_one_fourth, 4 * density, n - 5 * density, 6 * density_one_fourth);

            g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN, 3*density_one_fourth));
            FontMetrics fm=g.getFontMetrics(g.getFont());
            g.drawString("<<", density_one_fourth + density, 3 * density + density_one_fourth);
            g.drawString("iL", density_one_fourth + density, 4 * density + density_one_fourth);
            g.drawString("oL", density_one_fourth + density, 5 * density + density_one_fourth);
            g.drawString("ld", n - 5 * density_one_fourth - fm.stringWidth("ld"), 2 * density + density_one_fourth);
            g.drawString(">>", n - 5 * density_one_fourth - fm.stringWidth(">>"), 3 * density + density_one_fourth);
            g.drawString("iR", n - 5 * density_one_fourth - fm.stringWidth("iR"), 4 * density + density_one_fourth);
            g.drawString("oR", n - 5 * density_one_fourth - fm.stringWidth("oR"), 5 * density + density_one_fourth);
            // The value box is cleared inside its border before the hex text is drawn, so no
            // earlier value shows through.
            g.clearRect(10 * density_one_fourth + 1, 4 * density + 1, n - 5 * density - 2, 6 * density_one_fourth - 2);
            g.drawString(value, (n-fm.stringWidth(value))/2, 5 * density);
            Shape prevClip=g.getClip();
            // The bold name is clipped to the header strip so a long name cannot spill over the
            // pins; the previous clip is restored afterwards.
            g.setClip(2*density, density, n- 4 * density, 2 * density);
            g.setFont(new Font(Wrapper.FONT_NAME,Font.BOLD, 3*density_one_fourth));
            fm=g.getFontMetrics(g.getFont());
            g.drawString(name, (n-fm.stringWidth(name))/2, 10*density_one_fourth);
            g.setClip(prevClip);
        }
    }

    /**
     * Side-pin junctions: RE and LE are the shift inputs, iR and iL the serial inputs, oR and oL
     * the serial outputs.
     */
    private Junction RE = null, LE = null, iR = null, oR = null, iL = null, oL = null;
    /**
     * Last seen level of each shift input; an undefined level is stored as true so it cannot start
     * a rising edge.
     */
    protected boolean pastLE,pastRE;
    /**
     * Simulation time of the most recent rising edge on each shift input.
     */
    private double leGoesHigh,reGoesHigh;
    /**
     * Set once a shift has been done for the current edge, so repeated evaluations at the same
     * time do not shift again.
     */
    private boolean handleShift;

    public boolean canDrop() {
        // Each offset here must match the one droped uses; the two bus junctions are checked at
        // busSize width, the rest at width 1.
        boolean rv = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 3, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 4, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 5, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 2, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 3, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 4, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 5, 1);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
        rv = rv && Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y + 7, busSize);
        return rv;
    }

    /**
     * oldValue and oldStore are cleared on each drop.
     */
    public void droped() {
        LE = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 3, 1);
        iL = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 4, 1);
        oL = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 5, 1);
        clock = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 2, 1);
        RE = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 3, 1);
        iR = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 4, 1);
        oR = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 5, 1);
        input = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y + 7, busSize);
        changeColor(Color.black);
        oldValue = null;
        oldStore = null;
    }

    /**
     * All nine junctions are released while the part is being moved, and green marks it as
     * selected.
     */
    public void selected() {
        input.removePin();
        output.removePin();
        clock.removePin();
        RE.removePin();
        LE.removePin();
        iL.removePin();
        oL.removePin();
        iR.removePin();
        oR.removePin();
        changeColor(Color.green);
    }

    public void checkAfterSelected() {
        Wrapper.checkPin(input);
        Wrapper.checkPin(output);
        Wrapper.checkPin(clock);
        Wrapper.checkPin(RE);
        Wrapper.checkPin(LE);
        Wrapper.checkPin(iL);
        Wrapper.checkPin(oL);
        Wrapper.checkPin(iR);
        Wrapper.checkPin(oR);
    }


    /**
     * Input indices: 0 to busSize-1 parallel bus, busSize clock, busSize+1 RE, busSize+2 iR,
     * busSize+3 LE, busSize+4 iL. Output busSize is oR and busSize+1 is oL.
     */
    public void evaluateOutput(double when, Data[] data, EnginePeer engineModulInterface) {
        double outputTime=when+delay;
        boolean changes=false,isUndefind=false;
        int temp=0,bitWeight=1;
        
        // A rising edge is a defined high seen after a defined low; an undefined clock sets
        // pastClock true, so going from undefined to high is not an edge.
        if(!data[busSize].isUndefined()){
            if(!pastClock&&data[busSize].getValue()) {
                clkGoesHigh=when;
            }
            pastClock=data[busSize].getValue();
        }else pastClock=true;

        if(!data[busSize+1].isUndefined()){
            if(!pastRE&&data[busSize+1].getValue()) {
                reGoesHigh=when;
                // A new shift edge rearms handleShift so the shift below can run once.
                handleShift=false;
            }
            pastRE=data[busSize+1].getValue();
        }else pastRE=true;

        if(!data[busSize+3].isUndefined()){
            if(pastLE==false&&data[busSize+3].getValue()) {
                leGoesHigh=when;
                handleShift=false;
            }
            pastLE=data[busSize+3].getValue();
        }else pastLE=true;

        // Load comes before the shift step, so a shift edge at the same instant acts on the
        // freshly loaded word.
        if(clkGoesHigh==when){
            for(int i=0;i<busSize;i++){
                if(data[i].isUndefined()){
                    // store holds 0, 1 or 2, where 2 means undefined.
                    store[i]=2;
                }else{
                    if(data[i].getValue()) store[i]=1; else store[i]=0;
                }
            }
            // Rearms shifting so a shift edge arriving at the same time as the clock is still
            // applied.
            handleShift=false;
            changes=true;
        }

        // Only one of the two edges at this instant may shift; if both rose together, XOR is false
        // and nothing shifts.
        boolean RE_active=reGoesHigh==when,LE_active=leGoesHigh==when;
        if((RE_active^LE_active)&&!handleShift){
            handleShift=true;
            if(RE_active){
                // Right shift: bit 0 leaves on oR, bits move toward index 0 and iR fills the top.
                // Example with busSize 4, store [1,0,1,1] and iR low gives oR high and store
                // [0,1,1,0].
                if(store[0]==2) engineModulInterface.setOutputPinUndefined(busSize,outputTime);
                else engineModulInterface.setOutputPinValue(busSize,store[0]==1,outputTime);
                for(int i=0;i<busSize-1;i++){
                    store[i]=store[i+1];
                }
                engineModulInterface.setOutputPinUndefined(busSize+1,outputTime);
                if(data[busSize+2].isUndefined()){
                    store[busSize-1]=2;
                }else{
                    if(data[busSize+2].getValue()) store[busSize-1]=1; else store[busSize-1]=0;
                }
            }
            else{ // LE_active
                // Left shift: the top bit leaves on oL, bits move toward the top and iL fills
                // index 0. Example: store [1,0,1,1] and iL high give oL high and store [1,1,0,1].
                if(store[busSize-1]==2) engineModulInterface.setOutputPinUndefined(busSize+1,outputTime);
                else engineModulInterface.setOutputPinValue(busSize+1,store[busSize-1]==1,outputTime);
                engineModulInterface.setOutputPinUndefined(busSize,outputTime);
                for(int i=busSize-1;i>0;i--){
                    store[i]=store[i-1];
                }
                if(data[busSize+4].isUndefined()){
                    store[0]=2;
                }else{
                    if(data[busSize+4].getValue()) store[0]=1; else store[0]=0;
                }
            }
            changes=true;
        }else if(changes){
            engineModulInterface.setOutputPinUndefined(busSize+1,outputTime);
            engineModulInterface.setOutputPinUndefined(busSize,outputTime);
        }
        
        if(changes){//update output
            // Bits are read in groups of four, each group giving one hex digit, and index 0 is the
            // least significant bit. Example: store [1,0,1,1] sums 1+4+8=13, giving "d", shown as
            // "D" after upper-casing.
            for(int i=0;i<(busSize/4)+1;i++){
                for(int j=i*4;j<4*(i+1)&&j<busSize;j++){
                    if(store[j]==2) {
                        isUndefind=true;
                        engineModulInterface.setOutputPinUndefined(j,outputTime);
                    }else{
                        if(store[j]==1) {
                            temp+=bitWeight;
                            engineModulInterface.setOutputPinValue(j,true,outputTime);
                        }else engineModulInterface.setOutputPinValue(j,false,outputTime);
                    }
                    bitWeight=bitWeight*2;
                }
                if(i==0){
                    if(isUndefind) value="-";
                    else value=Integer.toHexString(temp);
                }else{
                    // An undefined group shows as "-". Higher groups are put in front of the text
                    // and stop being added once value reaches valueLength.
                    if(isUndefind) value="-"+value;
                    else if(value.length()<valueLength) value=Integer.toHexString(temp)+value;
                }
                // Sum, weight and undefined flag restart for each group, so every digit stands for
                // its own four bits.
                temp=0;
                bitWeight=1;
                isUndefind=false;
            }
            value=value.toUpperCase();

            // Repaints only when the stored word or the outputs changed.
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
    }
    
    public void createEnginePeer(EnginePeerList l){
        pastClock=false;
        // A time of -1 marks that no edge has been seen yet.
        clkGoesHigh=-1;
        pastRE=false;
        reGoesHigh=-1;
        pastLE=false;
        leGoesHigh=-1;
        // Starting with handleShift true means no shift happens until a real shift edge clears it.
        handleShift=true;
        // The engine peer has busSize+5 inputs and busSize+2 outputs, in the order evaluateOutput
        // reads them.
        EnginePeer m = new EnginePeer(busSize+5, busSize + 2, this);
        for (int i = 0; i < busSize; i++) {
            m.setInputPin(i, input.getNodes().getItemAt(i));
            m.setOutputPin(i, output.getNodes().getItemAt(i));
        }
        m.setInputPin(busSize,clock.getNodes().getItemAt(0));
        m.setInputPin(busSize+1,RE.getNodes().getItemAt(0));
        m.setInputPin(busSize+2,iR.getNodes().getItemAt(0));
        m.setInputPin(busSize+3,LE.getNodes().getItemAt(0));
        m.setInputPin(busSize+4,iL.getNodes().getItemAt(0));
        m.setOutputPin(busSize,oR.getNodes().getItemAt(0));
        m.setOutputPin(busSize+1,oL.getNodes().getItemAt(0));
        // Outputs start at time 0 from the current store, with undefined bits kept undefined; both
        // serial outputs start undefined.
        for(int i=0;i<busSize;i++){
            if(store[i]==2) m.setOutputPinUndefined(i,0);
            else m.setOutputPinValue(i,store[i]==1,0);
        }
        m.setOutputPinUndefined(busSize+1,0);
        m.setOutputPinUndefined(busSize,0);
        l.insertItem(m);
    }
}
