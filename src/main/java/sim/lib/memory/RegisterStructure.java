/*
 * Holds the state and edit logic shared by register components: bus width, per-bit stored
 * contents, the hex text shown for them, name and delay. setBusSize resizes the component and
 * zeroes the contents. getSpecificParameters and loadWrapper write and read five saved fields in
 * the same order. getPropertyWindow opens a RegisterProperties panel, and respondToChanges copies
 * its values back, decoding the hex text into bits. The first respondToChanges of an edit takes a
 * snapshot, which restoreOriginalProperties puts back and clears.
 */
package sim.lib.memory;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

import sim.CentralPanel;
import sim.Grid;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.lib.wires.Junction;

// -----------------------------------------------------------------------------
public abstract class RegisterStructure extends WrapperPainted implements EngineModule
// -----------------------------------------------------------------------------
{
    /**
     * Both factories go through the subclass's getCopy; the second also places the new component
     * on the grid.
     */
    public Wrapper createWrapper()
    {
        return getCopy();
    }

    public Wrapper createWrapper(Point gridLocation)
    {
        Wrapper tmp = getCopy();
        tmp.setGridLocation(gridLocation);
        return tmp;
    }


    public RegisterStructure()
    {
        setBusSize(8);
    }

    protected abstract Wrapper getCopy();

// --------------------------------------------------------------------------
    public void initializeGridSize()
// --------------------------------------------------------------------------
    {
        setGridSize(10, 7);
    }

// --------------------------------------------------------------------------
    public void setBusSize(int n)
// --------------------------------------------------------------------------
    {
        busSize = n;

        // The largest value's hex text (FF for 8 bits) is measured in a 12-point font, converted
        // to grid cells and increased by 2. Above 5 cells the body becomes that width plus 5;
        // otherwise it stays 10 wide. It is always 7 high.
        String tmp = Integer.toHexString( ((int) Math.pow(2,busSize)) - 1).toUpperCase();
        FontMetrics fm = getFontMetrics(new Font(FONT_NAME, Font.PLAIN, 12));
        int w = fm.stringWidth(tmp) / Grid.SIZE + 2;

        if ( w > 5) setGridSize(w + 5, 7);
        else setGridSize(10, 7);

        // value becomes valueLength zeros, e.g. 00 for 8 bits.
        valueLength = tmp.length();
        value = "0";
        int i;
        for (i = 0; value.length() < valueLength; i++) value = "0" + value ;

        // A new array is allocated rather than cleared in place, so an array already held in
        // oldStore is not overwritten by a resize.
        store = new int[busSize];
        for (i = 0; i < busSize; i++) store[i] = 0;
    }

// --------------------------------------------------------------------------
    public int getBusSize()
// --------------------------------------------------------------------------
    {
        return busSize;
    }

// --------------------------------------------------------------------------
    protected Junction input = null, output = null, clock = null;
    /**
     * Hex text shown in the body, most significant digit first, with '-' for a nibble that has an
     * undefined bit.
     */
    protected String value;
    /**
     * One entry per bit, index 0 least significant: 0 low, 1 high, 2 undefined.
     */
    protected int[] store;
    protected String name;
    protected double delay = 1;
    /**
     * Clock level from the previous evaluation and time of the latest rising edge; both are reset
     * when the engine peer is built.
     */
    protected boolean pastClock;
    protected double clkGoesHigh;
    protected int valueLength;
    protected int busSize;
    private int oldBusSize;
// --------------------------------------------------------------------------
    public void reset()
// --------------------------------------------------------------------------
    {
    }
// --------------------------------------------------------------------------
    public Wrapper getParentWrapper()
// --------------------------------------------------------------------------
    {
        return this;
    }

// --------------------------------------------------------------------------
    public double getDelay(){return delay;}
    public void changeDelay(double d) { delay = d; }
// --------------------------------------------------------------------------
    public String getSpecificParameters()
// --------------------------------------------------------------------------
    {
        String parameters = Double.toString(delay) + SEPARATOR
            + busSize + SEPARATOR + name + SEPARATOR;

        // Bits are written most significant first, one digit each: bits 0..3 = 1,0,0,2 are saved
        // as 2001, and loadWrapper reverses the index the same way.
        for(int i = 0; i < busSize; i++)
            parameters += store[busSize - 1 - i];

        parameters += SEPARATOR + value + SEPARATOR;

        return parameters;
    }

// --------------------------------------------------------------------------
    public void loadWrapper(String[] parameter)  throws SimException
// --------------------------------------------------------------------------
    {
        // The count must match getNumberOfSpecificParameters: delay, bus size, name, bit digits
        // and value text.
        if (parameter.length == getNumberOfSpecificParameters())
        {
            try
            {
                delay = Double.valueOf(parameter[0]).doubleValue();
                // setBusSize runs before the bits are read so store has the loaded width; the
                // zeros it puts in value are then replaced.
                setBusSize(Integer.valueOf(parameter[1]).intValue());
                name = parameter[2];
                for (int i = 0; i < busSize; i++) store[busSize - 1 - i] = Integer.valueOf(parameter[3].substring(i,i+1)).intValue();
                value = parameter[4];
            }
            catch (NumberFormatException nfe)
            {
                throw new SimException ("incorrect parameter type");
            }
        }
        else
            throw new SimException("incorrect number of parameters");
    }

// --------------------------------------------------------------------------
    public int getNumberOfSpecificParameters(){return 5;}

// --------------------------------------------------------------------------
    protected String oldValue = null;
    protected int[] oldStore;
    private double oldDelay;
    private String oldName;

    public boolean hasProperties(){return true;}
// --------------------------------------------------------------------------
    public Component getPropertyWindow()
// --------------------------------------------------------------------------
    {
        return new RegisterProperties(busSize,delay,value,name);
    }

// --------------------------------------------------------------------------
    public void respondToChanges(Component c)
// --------------------------------------------------------------------------
    {
        RegisterProperties p = (RegisterProperties) c;

        // The snapshot is taken only on the first call since droped or the last restore, so
        // several applies in one edit still restore the starting state.
        if (oldValue == null)
        {
            oldBusSize = busSize;
            oldDelay = delay;
            oldName = name;
            oldValue = value;
            oldStore = store;
        }

        // The component is erased at the old size before setBusSize changes the grid size, then
        // painted at the new size. The bus size is read before the content because a changed width
        // resets the panel's content to zeros.
        delay = p.getDelay();
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        setBusSize(p.getBusSize());
        value = p.getContent().toUpperCase();
        name = p.getRegisterName();
        CentralPanel.ACTIVE_GRID.paintComponent(this);

        try
        {
            // Decodes value from right to left: digit i sets bits 4i..4i+3, taking the lowest bit
            // from the last binary character. With 6 bits and 2B, B = 1011 sets bits 0..3 to
            // 1,1,0,1. Then 2 = 0010 sets bit 4 to 0 and bit 5 to 1. Bits past busSize are
            // skipped, and '-' sets its bits to 2.
            for(int i = 0; i < valueLength; i++)
            {
                int k = 4*i;
                if (value.charAt(valueLength- 1 - i) == '-')
                    for(int j = k; j-k < 4 && j < busSize; j++) store[j] = 2;
                else
                {
                    String tmp = Integer.toBinaryString(Integer.valueOf(value.substring(valueLength - 1 - i, valueLength - i),16).intValue());
                    for (int t = tmp.length(); t < 4; t++) tmp = "0" + tmp;
                    for (int j = 3; j >= 0 && k+3-j < busSize; j--)
                        if (tmp.charAt(j) == '1') store[k+3-j] = 1;
                        else store[k+3-j] = 0;
                }
            }
        }
        catch (NumberFormatException nfe)
        {
        }
    }
// --------------------------------------------------------------------------
    public void restoreOriginalProperties()
// --------------------------------------------------------------------------
    {
        if ( oldValue != null)
        {
            // setBusSize comes first because it resets value and store; the saved ones are put
            // back after it.
            setBusSize(oldBusSize);
            delay = oldDelay;
            name = oldName;
            value = oldValue;
            store = oldStore;
            oldValue = null;
            oldStore = null;
        }
    }
}
