package sim.lib.functions;

import java.awt.Color;

import sim.Wrapper;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 *  this abstract class is a contenair for combinatorial functions
 *  that have one fat input, one fat output
 *  and an overflow output of size 1.
 */
public abstract class Function1in1fat1thinOut extends Function {


    /**
     *  Initialize this object size (number of lines)
     */
    public void initializeGridSize() {
        setGridSize(4, 4);
    }

    /**
     *  input of size X
     */
    private Junction inputX = null;
    /**
     *  output
     */
    private Junction output = null;
    /*
     *  output for overflow
     */
    private Junction overflow = null;


    /**
     *  Constructor for the Function1in1fat1thinOut object
     */
    public Function1in1fat1thinOut() { }


    /**
     *  return true only if this unit can be droped where
     *  is currently located
     *
     *@return    true only if this unit can be droped where
     *         is currently located
     */
    public boolean canDrop() {
        // Checks the same three pin spots that droped fills: the one-line overflow on the left at
        // mid height, the input on top and the output at the bottom, both busSize wide.
        return (Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 1) &&
                Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, busSize)) &&
                Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 4, busSize);
    }


    /**
     *  method called by CaptureEvent to notify this object that it
     *  has been droped
     *
     */

    public void droped() {
        // Pin positions must match canDrop, or a drop could be allowed where a pin then overlaps
        // another.
        overflow = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 1);
        inputX = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, busSize);
        output = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4, busSize);
        changeColor(Color.black);
        // Once pins are placed at the current size, no bus size change is left to undo.
        oldBusSize = 0;
    }


    /**
     *  called when this object is selected
     *
     */
    public void selected() {
        // Pins are removed while selected so the unit can move; checkAfterSelected then confirms
        // they are back.
        output.removePin();
        overflow.removePin();
        inputX.removePin();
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
    }


    /**
     *  create the corresponding node in <CODE>enginePeerList</CODE>
     *
     *@param  enginePeerList  list to witch this peer is added
     */
    public void createEnginePeer(EnginePeerList enginePeerList) {
        // Output index busSize is the overflow line, after the busSize result lines; for busSize 8
        // there are 8 inputs and 9 outputs, overflow at index 8.
        EnginePeer peer = new EnginePeer(busSize, busSize + 1, this);
        for (int l = 0; l < busSize; l++) {
            peer.setInputPin(l, inputX.getNodes().getItemAt(l));
            peer.setOutputPin(l, output.getNodes().getItemAt(l));
        }
        peer.setOutputPin(busSize, overflow.getNodes().getItemAt(0));

        enginePeerList.insertItem(peer);
    }
}
