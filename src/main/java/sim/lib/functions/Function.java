package sim.lib.functions;

import java.awt.Component;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;

/**
 *  this class represents a generic combinatorial function.
 *  It extends WrapperPainted and implements EngineModule
 *  Child classes should have a number
 *  of Junctions and have a specific delay
 *  The delay is a non negative real number and the default value is 1
 */

public abstract class Function extends WrapperPainted implements EngineModule {
    /**
     *  the propagation delay of this unit
     *  The delay is a non negative real number and the default value is 1
     */
    protected double delay = 1;
    /**
     *  the default bus size used when this componet is dropped onto an empty area in
     *  the main grid
     */
    protected int busSize;


    /**
     *  Constructor
     *
     */
    public Function() {
        // Eight is the bus width used when a new unit is dropped on an empty grid area.
        busSize = 8;
    }


    /**
     *  give the propagation delay of this combinatorial function
     *
     *@return    The delay value
     */
    public double getDelay() {
        return delay;
    }


    /**
     *  change the delay
     *
     *@param  delay  the new delay value
     */
    public void changeDelay(double delay) {
        this.delay = delay;
    }


    /**
     *  return the default bus size used when this componet is dropped onto
     *  an empty area in the main grid
     *
     *@return    The busSize value
     */
    public int getBusSize() {
        return busSize;
    }


    /**
     *  changes the default bus size used when this componet is dropped onto
     *  an empty area in the main grid
     *
     *@param  busSize  the new default bus size
     */
    public void setBusSize(int busSize) {
        this.busSize = busSize;
    }


    /**
     *  creates a clone of this object but do not change its location
     *
     *@return    The wrapper value
     */
    public Wrapper createWrapper() {
        return getCopy();
    }


    /**
     *  creates a clone of this object and set its location at <CODE>source</CODE>
     *
     *@param  source  the new location of this component
     *@return         The wrapper value
     */
    public Wrapper createWrapper(Point source) {
        Wrapper copy = getCopy();
        copy.setGridLocation(source);
        return copy;
    }


    /**
     *  creates a clone of this object
     *
     *@return    The copy value
     */
    protected abstract Wrapper getCopy();


    /**
     *  reset all instance variables
     *
     */
    public void reset() { }


    /**
     *  return this object's wrapper
     *
     *@return    The parentWrapper value
     */
    public Wrapper getParentWrapper() {
        // A function is its own wrapper, so the engine reaches the painted component directly.
        return this;
    }


    /**
     *  return a string containing the specific parameter
     *  encoded using a standard protocol
     *
     *@return    The specificParameters value
     */
    public String getSpecificParameters() {
        // Encodes delay then bus size, each followed by the separator; for delay 1 and bus size 8
        // this gives "1.0", separator, "8", separator.
        return Double.toString(delay) + Wrapper.SEPARATOR +
                busSize + Wrapper.SEPARATOR;
    }


    /**
     *  initialize the state of this object as suggested by <CODE>parameters</CODE>
     *  The formating of <CODE>parameters</CODE> is a standard protocol use the
     *  utility function used by the super class
     *
     *@param  parameters           a string containing the specific parameters
     *@exception  SimException  if the incorrect parameter type or an incorrect number
     *              of parameters was given
     */
    public void loadWrapper(String[] parameters) throws SimException {
        // The array must hold exactly the two specific parameters, in the order written by
        // getSpecificParameters: delay first, then bus size.
        if (parameters.length != getNumberOfSpecificParameters())
            throw new SimException("incorrect number of parameters");
        try {
            // A non-numeric delay or bus size is reported as SimException rather than
            // NumberFormatException, so a malformed entry fails the load cleanly; delay may be set
            // before bus size fails.
            delay = Double.valueOf(parameters[0]).doubleValue();
            busSize = Integer.valueOf(parameters[1]).intValue();
        } catch (NumberFormatException e) {
            throw new SimException("incorrect parameter type");
        }
    }


    /**
     *  returns the number of parameters needed to create a clone of this object
     *
     *@return    The numberOfSpecificParameters value
     */
    public int getNumberOfSpecificParameters() {
        return 2;
    }


    /*--------------------------------------------------------------------------------*/
    /*                  for property window                                           */
    /*--------------------------------------------------------------------------------*/
    /**
     *  the bus size before any changes was made
     */
    protected int oldBusSize = 0;

    /**
     *  return true because this object have an exposed properties
     */
    public boolean hasProperties(){
        return true;
    }


    /**
     *  return the properties window which is a child of java.awt.Componet
     */
    public Component getPropertyWindow(){
        return new FunctionProperty(busSize, delay);
    }


    /**
     *  callback method called when some property have been modified
     *  in the properties window
     *
     */
    public void respondToChanges(Component source){
        delay = ((FunctionProperty)source).getDelay();
        // Only the first change after a drop records the old size, so several edits in one session
        // still restore the size the unit had when dropped.
        if(oldBusSize == 0)
            oldBusSize = busSize;
        // The unit is erased before its bus size changes and repainted after, so the grid drawing
        // follows the new size.
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        setBusSize(((FunctionProperty)source).getBusSize());
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }


    /**
     *  change the properties to its value before changes if any
     *
     */
    public void restoreOriginalProperties(){
        // Zero means no change is pending; droped also resets it to zero once pins exist at the
        // new size.
        if(oldBusSize != 0){
            setBusSize(oldBusSize);
            oldBusSize = 0;
        }
    }
}
