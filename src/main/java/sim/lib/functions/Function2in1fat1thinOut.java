package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 *  this abstract class is a contenair for combinatorial functions
 *  that have 2 inputs (of same size 'busSize'), one output of size
 *  'busSize' and an overflow output of size 1.
 */
public abstract class Function2in1fat1thinOut extends Function {


    /**
     *  Initialize this object size (number of lines)
     */
    public void initializeGridSize() {
        setGridSize(6, 4);
    }
    
    /**
     *  input of size X
     */
    private Junction inputX = null;
    /**
     *  input of size Y
     */
    private Junction inputY = null;
    /**
     *  output
     */
    private Junction output = null;
    /*
     *  output for overflow
     */
    private Junction overflow = null;


    /**
     *  Constructor for the Function2in1fat1thinOut object
     */
    public Function2in1fat1thinOut() { }


    /**
     *  return true only if this unit can be droped where
     *  is currently located
     *
     *@return    true only if this unit can be droped where
     *         is currently located
     */
    public boolean canDrop() {
        // Four spots must be free: overflow at the left, X and Y on top at columns 2 and 4, output
        // at the bottom at column 3.
        return (Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 1) &&
                Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, busSize)) &&
                Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + 4, busSize) &&
                Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y, busSize);
    }


    /**
     *  method called by CaptureEvent to notify this object that it
     *  has been droped
     *
     */

    public void droped() {
        // Positions must match canDrop exactly; X sits left of Y on top.
        overflow = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 1);
        inputX = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, busSize);
        inputY = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 4, busSize);
        changeColor(Color.black);
        // Bus size changes are committed with the new pins, so nothing is left to restore.
        oldBusSize = 0;
    }


    /**
     *  called when this object is selected
     *
     */
    public void selected() {
        output.removePin();
        overflow.removePin();
        inputX.removePin();
        inputY.removePin();
        changeColor(Color.green);
    }


    /**
     *  check that the pins still existe after this object have been selected
     *
     */
    public void checkAfterSelected() {
        Wrapper.checkPin(output);
        Wrapper.checkPin(overflow);
        Wrapper.checkPin(inputX);
        Wrapper.checkPin(inputY);
    }


    /**
     *  create the corresponding node in <CODE>enginePeerList</CODE>
     *
     *@param  enginePeerList  list to witch this peer is added
     */
    public void createEnginePeer(EnginePeerList enginePeerList) {
        // Inputs X fill indices 0 to busSize-1 and Y fills busSize to 2*busSize-1; for busSize 8,
        // Y line 0 is input 8.
        EnginePeer peer = new EnginePeer(2 * busSize, busSize + 1, this);
        for (int l = 0; l < busSize; l++) {
            peer.setInputPin(l, inputX.getNodes().getItemAt(l));
            peer.setInputPin(l + busSize, inputY.getNodes().getItemAt(l));
            peer.setOutputPin(l, output.getNodes().getItemAt(l));
        }
        // Overflow is the last output, after the busSize result lines.
        peer.setOutputPin(busSize, overflow.getNodes().getItemAt(0));

        enginePeerList.insertItem(peer);
    }
}
