package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 *  this abstract class is a contenair for combinatorial functions
 *  that have one input and one output of the same size.
 */
public abstract class Function1in1fatOut extends Function {

    /**
     *  Initialize this object size (number of lines)
     */
    public void initializeGridSize() {
        setGridSize(2, 4);
    }

    /**
     *  input of size X
     */
    private Junction inputX = null;
    /**
     *  output
     */
    private Junction output = null;


    /**
     *  return true only if this unit can be droped where
     *  is currently located
     *
     *@return    true only if this unit can be droped where
     *         is currently located
     */
    public boolean canDrop() {
        // Input is on top and output at the bottom, both one column in and busSize wide; this must
        // match droped.
        return (Wrapper.canDropJuncion(gridLocation.x + 1,gridLocation.y    , busSize) &&
                Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y + 4, busSize));
    }


    /**
     *  method called by CaptureEvent to notify this object that it
     *  has been droped
     *
     */
    public void droped() {
        // Same positions as canDrop, so an allowed drop never places a pin on a taken spot.
        inputX = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y + 4, busSize);
        changeColor(Color.black);
        // Pins now match the current bus size, so no earlier size is kept for restoring.
        oldBusSize = 0;
    }


    /**
     *  called when this object is selected
     *
     */
    public void selected() {
        output.removePin();
        inputX.removePin();
        changeColor(Color.green);
    }


    /**
     *  check that the pins still existe after this object have been selected
     *
     */
    public void checkAfterSelected() {
        Wrapper.checkPin(output);
        Wrapper.checkPin(inputX);
    }


    /**
     *  create the corresponding node in <CODE>enginePeerList</CODE>
     *
     *@param  enginePeerList  list to witch this peer is added
     */
    public void createEnginePeer(EnginePeerList enginePeerList) {
        // Input line l drives output line l's slot; both sides have busSize pins.
        EnginePeer peer = new EnginePeer(busSize, busSize, this);
        for (int l = 0; l < busSize; l++) {
            peer.setInputPin(l, inputX.getNodes().getItemAt(l));
            peer.setOutputPin(l, output.getNodes().getItemAt(l));
        }
        enginePeerList.insertItem(peer);
    }
}
