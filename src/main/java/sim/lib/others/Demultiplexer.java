package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * Demultiplexer
 */
public class Demultiplexer extends WrapperPainted implements EngineModule
{

  /**
   * Icon of the component
   */
  public Image getIcon()
  {
    return GuiFileLink.getImage("sim/lib/others/DemuxIcon.gif");
  }

  /**
   * Creates a copy of this component
   */
  public Wrapper createWrapper()
  {
    return getCopy();
  }

  /**
   * Creates a copy of this component placed at the given grid location
   */
  public Wrapper createWrapper(Point grid)
  {
    Demultiplexer demux = getCopy();
    demux.setGridLocation(grid);
    
    return demux;
  }

  /**
   * Text of the bubble help
   */
  public String getBubbleHelp()
  {
    return "Demultiplexer";
  }

  /**
   * Demultiplexer constructor
   */
  public Demultiplexer()
  {
    setOutputSize(2);
    setBusSize(8);
  }

  /**
   * Creates a new demultiplexer with the same parameters
   */
  private Demultiplexer getCopy()
  {
    Demultiplexer temp = new Demultiplexer();
    temp.setOutputSize(outputSize);
    temp.setBusSize(busSize);

    temp.changeDelay(delay);

    return temp;
  }

  /**
   * Initial grid size
   */
  public void initializeGridSize()
  {
    setGridSize(4,6);
  }

  /**
   * General graphics class method
   */
  public void paint(Graphics g)
  {
    if (isVisible()){

      int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      int smallGap = gridGap / 4;
      // Half of the outputs sit above the input row; with an odd count the middle output shares
      // the input row, and with an even count the input row holds no output.
      int olfaOutputs = outputSize / 2;
      
      /***************************************************************************
       * paint body. It consist just from rectangle. Do not forget that
       * paining is done with rules where left upper corner is dual corner to
       * right down corner
       ***************************************************************************/
      g.setColor(brush);

      int olfaWidth = 2 * gridGap;
      int fullHeight = gridGap * getGridSize().height;

      int borderGap = 6 * smallGap;

      g.drawRect(gridGap, borderGap , olfaWidth , fullHeight - 2 * borderGap);

      /***************************************************************************
       * paint select line
       ***************************************************************************/
      
      if (requiredSelect == 1)
      {
        // One select bit is drawn as a thin line, while a select bus of several bits gets a
        // 3-pixel-wide bar.
        g.drawLine(olfaWidth , 0 , olfaWidth , borderGap);
      }
      else
      {
        g.fillRect(olfaWidth - 1 , 0 , 3 , borderGap);
      }
      
      /***************************************************************************
       * paint input and output nodes
       ***************************************************************************/
      
      // calculate constants
      int olfaConnector = 2 * gridGap;
      // The input row is at half the height; for 4 outputs the grid height is 8, so with a grid
      // gap of 10 the input is at y 40, with outputs at 20, 30 and 50, 60.
      int olfaHeight = fullHeight / 2;
      
      // setup text options
      g.setFont(new Font(FONT_NAME,Font.PLAIN,3 * smallGap));

      int diff = 0;
      int olfaSize = 1;
      int tStart = 3 * gridGap;
      int tMarg = tStart - 1 * smallGap;
      FontMetrics fm = g.getFontMetrics();
      
      // wider lines for a bus
      if (busSize != 1) { diff = -1; olfaSize = 3; }
      
      // paint input
      g.fillRect(0, olfaHeight + diff, gridGap, olfaSize);
      
      // paint upper outputs
      int index = 0;
      for (; index < olfaOutputs; index++)
      {
        g.drawString(Integer.toString(index), tMarg - fm.stringWidth(Integer.toString(index)), olfaConnector + 1 * smallGap);
        g.fillRect(tStart, olfaConnector + diff, gridGap, olfaSize);
        olfaConnector += gridGap;
      }
      // if size is odd paint middle pin
      if (outputSize % 2 != 0)
      {
        g.drawString(Integer.toString(index), tMarg - fm.stringWidth(Integer.toString(index)), olfaConnector + 1 * smallGap);
        g.fillRect(tStart, olfaConnector + diff, gridGap, olfaSize);
        olfaConnector = olfaConnector + gridGap;
        index += 1;
        for (; index < outputSize; index++)
        {
          g.drawString(Integer.toString(index), tMarg - fm.stringWidth(Integer.toString(index)), olfaConnector + 1 * smallGap);
          g.fillRect(tStart, olfaConnector + diff, gridGap, olfaSize);
          olfaConnector += gridGap;
        }
      }
      // even size: skip the row of the input and paint lower outputs
      else
      {
        olfaConnector += gridGap;
        for (; index < outputSize; index++)
        {
          g.drawString(Integer.toString(index), tMarg - fm.stringWidth(Integer.toString(index)), olfaConnector + 1 * smallGap);
          g.fillRect(tStart, olfaConnector + diff, gridGap, olfaSize);
          olfaConnector += gridGap;
        }
      }

    }
  }

  private JunctionList output = new JunctionList();
  private Junction select = null;
  private Junction input = null;

  private int outputSize;
  private int requiredSelect;

  private int busSize;

  /** Set output size */
    public void setOutputSize(int size)
    {
        outputSize = size;
        // Select width is ceil(log2(size)): 4 outputs need 2 bits and 5 outputs need 3. A size of
        // 1 gives 0 select bits.
        requiredSelect = (int)Math.ceil(Math.log(size)/Math.log(2));
        // The height has room for every output row plus two rows above and two below; 4 or 5
        // outputs both give a height of 8.
        setGridSize(4, 2*(size/2)+4);
    }
    /** Set bus size */
    public void setBusSize(int size) { busSize = size; }

    /** Checks whether all pins can be placed */
    public boolean canDrop()
    {
        boolean valid = true;
        int olfaOutputs = outputSize / 2;

        // Output pins lie on the column just past the right edge; their row layout must match
        // paint and droped.
        int olfaConnector = gridLocation.x + gridSize.width;
        int index = 0;
        for (; (index < olfaOutputs) && valid; index++)
        {
            valid = Wrapper.canDropJuncion(olfaConnector , gridLocation.y + 2 + index, busSize);
        }

        if (valid)
        {
            if (outputSize % 2 != 0)
            {
                valid = Wrapper.canDropJuncion(olfaConnector , gridLocation.y + 2 + olfaOutputs , busSize);
                index += 1;
                for (; (index < outputSize) && valid; index++)
                {
                    valid = Wrapper.canDropJuncion(olfaConnector , gridLocation.y + 2 + index , busSize);
                }
            }
            else
            {
                for (; (index < outputSize) && valid; index++)
                {
                    // With an even count the lower outputs move down one row so the input row
                    // stays free, which matches the +3 used in droped.
                    valid = Wrapper.canDropJuncion(olfaConnector , gridLocation.y + 2 + 1 + index , busSize);
                }
            }
        }

        // The select pin is on the top edge, two columns in, and its width is the number of select
        // bits.
        if (valid) valid = Wrapper.canDropJuncion(gridLocation.x + 2 , gridLocation.y , requiredSelect);
        if (valid) valid = Wrapper.canDropJuncion(gridLocation.x , gridLocation.y + 2 + olfaOutputs , busSize);

        return valid;
    }

    /**
     * Ensures functionality of droped Wrapper.
     * In particular of input and output pin of the gate is added into appropriate
     * wire.
     */
    public void droped()
    {
        int olfaOutputs = outputSize / 2;

        /* ****************************************************************************************
         *                        output pins advance
         */
        int olfaConnector = gridLocation.x + gridSize.width;
        output.setSize(outputSize);

        int index = 0;
        for (; index < olfaOutputs; index++)
        {
            output.changeItem(index , Wrapper.setPinAt(olfaConnector , gridLocation.y + 2 + index, busSize));
        }

        if (outputSize % 2 != 0)
        {
            output.changeItem(index , Wrapper.setPinAt(olfaConnector , gridLocation.y + 2 + olfaOutputs , busSize));
            index += 1;
            for (; index < outputSize; index++)
            {
                output.changeItem(index, Wrapper.setPinAt(olfaConnector , gridLocation.y + 2 + index , busSize));
            }
        }
        else
        {
            for (; index < outputSize;  index++)
            {
                output.changeItem(index , Wrapper.setPinAt(olfaConnector , gridLocation.y + 3 + index, busSize));
            }
        }


        /* ****************************************************************************************
         *                        input pins advance
         */
        select = Wrapper.setPinAt(gridLocation.x + 2 , gridLocation.y, requiredSelect);
        input = Wrapper.setPinAt(gridLocation.x , gridLocation.y + 2 + olfaOutputs , busSize);

        /* ****************************************************************************************
         *                        visual action
         */

        changeColor(Color.black);
        // Clearing the saved properties here means the next property change stores the settings of
        // the component as it was dropped.
        oldBusSize = 0;
    }

    /** Removes pins of the selected component */
    public void selected()
    {
        int index = 0;
        /* remove output pins */
        for (; index < outputSize; index++) output.getItemAt(index).removePin();
        /* remove input pin */
        input.removePin();
        /* remove select pin */
        select.removePin();
        /* visual indicator of selecting */
        changeColor(Color.green);
    }

    /** Checks pins after selection */
    public void checkAfterSelected()
    {
        int index = 0;
        for (; index < outputSize; index++) Wrapper.checkPin(output.getItemAt(index));
        Wrapper.checkPin(input);
        Wrapper.checkPin(select);
    }

    /* ********************************************************************************************
     *                               EngineModule implementation
     */

    /** A delay of on gate (relative to Engine) */
    protected double delay = 1.0;

    /**
     * Evaluate output on pin, when signal changes its value on input pinWithSignal
     * @param time specifies time in real world
     * @param values represents array of values on all inputs of EnginePeer (gates) in simulation engine.
     *               The function can be thought as map function from set R to set {0, 1, UNDEFINED}.
     * @param peer is the node where an event occurred, that is why this function is evaluated.
     */
    public void evaluateOutput(double time, Data[] values, EnginePeer peer)
    {
        double outputTime = time + delay;
        int indexToSelect = 0;
        boolean undefined = false;
        int pow2 = 1;

        // Select bits are read with the least significant bit first; any undefined bit stops
        // decoding and makes every output undefined.
        for (int i=0; i < requiredSelect && !undefined; i++)
        {
            if (values[i].isUndefined())
            {
                undefined = true;
            }
            else
            {
                if (values[i].getValue()) indexToSelect += pow2;
                pow2 = pow2*2;
            }
        }

        // A select value of outputSize or more, possible when outputSize is not a power of two,
        // also makes every output undefined.
        if (!undefined && indexToSelect < outputSize)
        {
            /* outputs before the selected one */
            int limit = indexToSelect * busSize;
            /* Set them to 0 */
            for (int i = 0; i < limit; i++)
            {
                // Output pins are flat, output-major: output j covers pins j*busSize up to
                // (j+1)*busSize-1. With busSize 8, output 2 uses pins 16 to 23.
                peer.setOutputPinValue(i, false, outputTime);
            }
            /* indexInput reaches first data input bit */
            int indexInput = requiredSelect;
            limit = limit + busSize;
            /* Copy the input to the selected output */
            for (int i = indexToSelect*busSize; i < limit; i++)
            {
                // Data bits come after the select bits in the input array, as createEnginePeer
                // lays them out; an undefined input bit gives an undefined output bit.
                if (values[indexInput].isUndefined())
                {
                    peer.setOutputPinUndefined(i, outputTime);
                }
                else
                {
                    peer.setOutputPinValue(i, values[indexInput].getValue(), outputTime);
                }
                indexInput++;
            }

            /* Set remaining outputs to zero */
            limit = busSize*outputSize;
            for (int i = indexToSelect*busSize+busSize; i < limit; i++)
            {
                peer.setOutputPinValue(i, false, outputTime);
            }
        }
        else
        {
            int limit = busSize * outputSize;
            for (int i = 0; i < limit; i++) peer.setOutputPinUndefined(i, outputTime);
        }
    }

    /**
     * Creates EnginePeer from this Wrapper
     * @param list the EnginePeerList of an engine; the created peer is inserted into it.
     */
    public void createEnginePeer(EnginePeerList list)
    {
        // Inputs are the select bits followed by the data bus; this order is what evaluateOutput
        // relies on.
        EnginePeer peer = new EnginePeer(busSize+requiredSelect, outputSize*busSize, this);

        for (int i = 0; i < requiredSelect; i++)
        {
            peer.setInputPin(i, select.getNodes().getItemAt(i));
        }
        int indexInput = requiredSelect;

        for (int i = 0; i < busSize; i++)
        {
            peer.setInputPin(indexInput, input.getNodes().getItemAt(i));
            indexInput++;
        }

        int indexOutput = 0;

        for (int i = 0; i < outputSize; i++)
        {
            for (int k = 0; k < busSize; k++)
            {
                peer.setOutputPin(indexOutput, output.getItemAt(i).getNodes().getItemAt(k));
                indexOutput++;
            }
        }

        list.insertItem(peer);
    }

    /**
     * Reset this EngineModule to initial state
     */
    public void reset() {}

    /**
     * Method getWrapper of EngineModule interface return Wrapper this module
     * comes from
     */
    public Wrapper getParentWrapper() { return this; }

    /* ********************************************************************************************
     *                   Delay handling
     */
  /**
   * return delay of the Wrapper
   */
    public double getDelay() { return delay; }

  /**
   * Change delay of the Wrapper
   * @param delayInNs is a new delay
   */
    public void changeDelay(double delayInNs) { delay = delayInNs; }

    public String getSpecificParameters()
    {
        // The order outputSize, busSize, delay must stay the same as the one loadWrapper reads.
        String params = Integer.toString(outputSize) + SEPARATOR;
        params = params +  Integer.toString(busSize) + SEPARATOR;
        params = params +  Double.toString(delay) + SEPARATOR;

        return params;
    }

    /**
     * parameters ar:
     * 0. outputsNumber
     * 1. busSize
     * 2. delay
     */
    public void loadWrapper(String[] params) throws SimException
    {
        if (params.length == getNumberOfSpecificParameters())
        {
            try
            {
                // Setting the output size also recomputes the select width and the grid size.
                setOutputSize(Integer.valueOf(params[0]).intValue());
                setBusSize(Integer.valueOf(params[1]).intValue());
                delay = Double.valueOf(params[2]).doubleValue();
            }
            catch (NumberFormatException nfe)
            {
                throw new SimException("incorrect parameter type");
            }
        }
        else
        {
            throw new SimException("incorrect number of parameters");
        }
    }

    /**
     * Return the number of specific parameters. These are not general parameters such
     * as number of inputs or outputs, but parameters like delay or inverting
     * true/false.
     * @return 3
     */
    public int getNumberOfSpecificParameters() { return 3; }

  /* ********************************************************************************************
   *                            Property handling
   */
    private int oldBusSize = 0;
    private int oldOutputSize;
    private double oldDelay;

    /**
     * The component has properties
     */
    public boolean hasProperties() { return true; }

    /**
     * Window for editing properties
     */
    public Component getPropertyWindow()
    {
        // The window is given the select width, not the output count; respondToChanges turns it
        // back into 2^width outputs.
        return new MuxProperties(busSize, requiredSelect, delay);
    }

    /**
     * Applies properties from the property window
     */
    public void respondToChanges(Component propertyWindow)
    {
        MuxProperties temp = (MuxProperties)propertyWindow;

        // The original bus size, output count and delay are stored only on the first change after
        // a drop, so restoring goes back to the state from before any edits.
        if (oldBusSize == 0)
        {
            oldBusSize = busSize;
            oldOutputSize = outputSize;
            oldDelay = delay;
        }

        delay = temp.getDelay();

        // The old outline is erased before resizing, because the grid size changes with the output
        // count.
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        setBusSize(temp.getBusSize());
        // The output count becomes a power of two here, so an odd count loaded from a file is not
        // kept after editing properties.
        setOutputSize((int)(Math.pow(2,temp.getSelectSize())));
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /**
     * Restores properties stored before the changes
     */
    public void restoreOriginalProperties()
    {
        // This does nothing when no change has been stored since the last drop or restore.
        if (oldBusSize != 0)
        {
            setBusSize(oldBusSize);
            oldBusSize = 0;
            setOutputSize(oldOutputSize);
            delay = oldDelay;
        }
    }

}
