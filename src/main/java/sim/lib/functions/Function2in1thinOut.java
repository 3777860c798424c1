package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 *  this abstract class is a contenair for combinatorial functions
 *  that have two inputs of same size and one output of size 1.
 */
public abstract class Function2in1thinOut extends Function {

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


    /**
     *  Constructor for the Function2in1thinOut object
     */
    public Function2in1thinOut() { }


    /**
     *  return true only if this unit can be droped where
     *  is currently located
     *
     *@return    true only if this unit can be droped where
     *         is currently located
     */
    public boolean canDrop() {
        // The output is a single line while both inputs are busSize wide; must match droped.
        return (Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, busSize) &&
                Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + 4, 1)) &&
                Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y, busSize);
    }


    /**
     *  method called by CaptureEvent to notify this object that it
     *  has been droped
     *
     */
    public void droped() {
        // Same positions and widths as canDrop.
        inputX = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, busSize);
        inputY = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 4, 1);
        changeColor(Color.black);
        oldBusSize = 0;
    }


    /**
     *  called when this object is selected
     *
     */
    public void selected() {
        output.removePin();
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
        Wrapper.checkPin(inputX);
        Wrapper.checkPin(inputY);
    }


    /**
     *  create the corresponding node in <CODE>enginePeerList</CODE>
     *
     *@param  enginePeerList  list to witch this peer is added
     */
    public void createEnginePeer(EnginePeerList enginePeerList) {
        // One output only: the comparison result goes to index 0, whatever busSize is.
        EnginePeer peer = new EnginePeer(2 * busSize, 1, this);
        for (int l = 0; l < busSize; l++) {
            peer.setInputPin(l, inputX.getNodes().getItemAt(l));
            peer.setInputPin(l + busSize, inputY.getNodes().getItemAt(l));
        }
        peer.setOutputPin(0, output.getNodes().getItemAt(0));
        enginePeerList.insertItem(peer);
    }
}
