package sim.lib.sorces;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.RunShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.EditBusSize;
import sim.lib.wires.Junction;
import sim.util.LightTextField;
import sim.util.LightTextFieldParent;

/**
 * A block to output constant value on a bus of wires.
 */
public class BusConstant
    extends RotatableFlippableWrapperPainted
    implements EngineModule, LightTextFieldParent
{
    //icon for the editor palette
    private static Image ICON = GuiFileLink.getImage("sim/lib/sorces/BusConstantIcon.gif");

    //the text field to display and edit the constant value
    private LightTextField field;
    //the constant
    private int constant;
    //the bus size
    private int busSize;
    //the length of the constant value
    private int valueLength;

///////////////////////////////////////////// WRAPPER INHERITED METHODS ////////////////////////////////////////////////////

    /** Returns the icon to be displayed in the palette. */
    public Image getIcon()
    {
        return ICON;
    }

    /** Returns a new wrapper with the same bus size. */
    public Wrapper createWrapper()
    {
        BusConstant wrapper;

        wrapper = new BusConstant();
        // setupWrapper must run before setBusSize so the field exists and gets sized. Only the bus
        // size is carried over, and the new block's constant starts at 0.
        wrapper.setupWrapper();
        wrapper.setBusSize(busSize);
        return wrapper;
    }

    /** Returns a new wrapper with the same bus size, placed at the given grid location. */
    public Wrapper createWrapper(Point location)
    {
        BusConstant wrapper;

        wrapper = new BusConstant();
        wrapper.setupWrapper();
        wrapper.setBusSize(busSize);
        wrapper.setGridLocation(location);
        return wrapper;
    }

    /** Returns it's name (used for tooltips). */
    public String getBubbleHelp()
    {
        return "Bus Constant";
    }

//////////////////////////////////////////// RUNTIME BUILD & MODIFY METHODS ////////////////////////////////////////////////

    /** Creates a bus constant with an 8 bit bus. */
    public BusConstant()
    {
        //sets up bus size
        setBusSize(8);
    }

    /** Sets up the text field of the wrapper. */
    public void setupWrapper()
    {
        int grid;
        //initializes constant
        constant = 0;
        //makes the text field
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        // The font is three quarters of the grid gap. For example, a 12 px grid gives 9 pt. scale
        // and setBusSize recompute it the same way.
        field = new LightTextField(this, valueLength, new Font(FONT_NAME, Font.PLAIN, (3 * grid) / 4), '0');
        //set layout
        setLayout(new BulletinLayout());
        //adds text field
        this.add(field);
    }

    /** The client wrapper must implement this method. The baseclass method sets up a standard minimum grid size. */
    public void initializeGridSize()
    {
        setGridSize(5, 4);
    }

    /** The method must set the correct size of the fonts,dimension and so on. */
    public void scale()
    {
        int grid;
        Dimension dimension;

        //sets up grid
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        //sets up the text field
        field.setFont(new Font(FONT_NAME, Font.PLAIN, (3 * grid) / 4));
        dimension = getSize();
        // Centres the field inside the block.
        field.setLocation((dimension.width - field.getSize().width) / 2,
                          (dimension.height - field.getSize().height) / 2);
        field.doLayout();
    }

    /** Sets the new bus size. */
    public void setBusSize(int busSize)
    {
        int grid;
        Dimension dimension;

        this.busSize = busSize;
        // Number of hex digits needed to show the largest value of the bus. For example, 8 bits
        // gives 255, "FF", 2 digits; 12 bits gives 4095, "FFF", 3 digits; 1 bit gives "1", 1
        // digit. It sets the field width and the zero padding in getConstantValue.
        valueLength = Integer.toHexString((int)Math.pow(2, this.busSize) - 1).toUpperCase().length();
        //sets up the text field
        if(field != null)
        {
            //sets up grid
            grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            field.setFont(new Font(FONT_NAME, Font.PLAIN, (3 * grid) / 4));
            field.setColumns(valueLength);
            field.setText(getConstantValue());
            dimension = field.getSize();
            // The block is as many grid cells wide as the field, plus 4, and always 4 cells high.
            // For example, a 30 px field on a 10 px grid gives 7 cells. Integer division drops any
            // partial cell.
            setGridSize((dimension.width / grid + 4), 4);
            // Read after setGridSize, so the field is centred in the new size.
            dimension = getSize();
            field.setLocation((dimension.width - field.getSize().width) / 2,
                              (dimension.height - field.getSize().height) / 2);
            field.doLayout();
        }
    }

    /** Rescales the block when it gets added to its container. */
    public void addNotify()
    {
        super.addNotify();
        // Runs after super.addNotify so the font and position are applied once the block is in its
        // container.
        scale();
    }

    /** Returns the bus size. */
    public int getBusSize()
    {
        return busSize;
    }

    /** Returns the constant value, in a representable string. */
    public String getConstantValue()
    {
        String hexString;

        // Only the bits the bus carries are shown, left-padded to valueLength digits. For example,
        // constant 10 on an 8-bit bus shows "0A", and 0xF5 on a 4-bit bus shows "5".
        hexString = Integer.toHexString(this.constant & (-1 >>> (32 - busSize)));
        for(int i = hexString.length(); i < valueLength; i++)
            hexString = "0" + hexString;
        return hexString.toUpperCase();
    }

/////////////////////////////////////////// EDIT METHODS ////////////////////////////////////////////////////////////

    /** Holds, keeps the output junction. */
    private Junction output = null;

    /** Called when it gets selected. */
    public void selected()
    {
        // output is set only by a drop, so this assumes the block was dropped before. The pin is
        // taken off the grid while selected and checked again in checkAfterSelected.
        output.removePin();
        changeColor(Color.green);
    }

    /** Called after the wrapper had got selected. It should do some self check. */
    public void checkAfterSelected()
    {
        Wrapper.checkPin(output);
    }

///////////////////////////////////////// ENGINE INHERITED METHODS ////////////////////////////////////////////////////////

    /** Holds an exclusive relation ship with the engine peer. */
    private EnginePeer peer = null;

    /** The constant has no inputs, so there is nothing to evaluate. */
    public void evaluateOutput(double at, Data[] inputs, EnginePeer peer)
    {
    }

    /** Creates the engine peer and schedules the initial output values. */
    public void createEnginePeer(final EnginePeerList list)
    {
        peer = new EnginePeer(0, busSize, this);
        String strValue = getBinaryValue();
        // The output junction is set only when the block is dropped, and its nodes must hold at
        // least busSize items. The block must be dropped before the engine peer is created.
        for(int i = 0; i < busSize; i++)
            peer.setOutputPin(i, output.getNodes().getItemAt(i));
        // Character i of the binary string is the i-th most significant bit, so it goes to pin
        // busSize - i - 1 and pin 0 gets the least significant bit. For example, with 4 bits and
        // constant 5 ("0101"), pin 3 gets '0' and pin 0 gets '1'.
        for(int i = 0; i < busSize; i++)
            peer.normalTransaction(busSize - i - 1,
                                   new Signal(strValue.charAt(i) == '1',
                                              0,
                                              false,
                                              peer,
                                              busSize - i - 1));
        list.insertItem(peer);
    }

    /** Reset the engine module. */
    public void reset()
    {
        peer = null;
    }

    /** Returns the wrapper that contains the engine peer responsible to manage the request queue foe the particular engine module,
     *  and provide maps connecting the request queue's pins with editor components on which the changes need to be flushed. */
    public Wrapper getParentWrapper()
    {
        return this;
    }

////////////////////////////////////////// ENGINE EVENT HANDLING ///////////////////////////////////////////////////////////

    /** Returns the binary string representation of the constant. */
    private String getBinaryValue()
    {
        String binaryString;

        // Keeps the bits the bus carries, padded with leading zeros to exactly busSize characters
        // so that every output pin gets a bit. For example, constant 5 (or 0xF5) on a 4-bit bus
        // gives "0101".
        binaryString = Integer.toBinaryString(this.constant & (-1 >>> (32 - busSize)));
        for(int i = binaryString.length(); i < busSize; i++)
            binaryString = "0" + binaryString;
        return binaryString;
    }

///////////////////////////////////////////// SAVE/LOAD METHODS ///////////////////////////////////////////////////////////

    /**  Returns the specific parameters as a string, to be written into the schematics.
     *  Use SEPARATOR between the parameters. */
    public String getSpecificParameters()
    {
        // The format is constant then bus size, each followed by SEPARATOR. The constant is saved
        // in decimal even though it is shown in hex. loadWrapper reads the fields in the same
        // order.
        return Integer.toString(constant) + SEPARATOR + Integer.toString(busSize) + SEPARATOR;
    }

    /**  Loads the specific parameters from a string and assign it to the block (the inverse operation of the getSpecificParameters). */
    public void loadWrapper(String[] specificParameters)
        throws SimException
    {
        //makes the text field
        setupWrapper();
        if(specificParameters.length == getNumberOfSpecificParameters())
        {
            try
            {
                constant = Integer.valueOf(specificParameters[0]).intValue();
                // The constant is set first, because setBusSize shows it in the field, padded to
                // the valueLength it computes.
                setBusSize(Integer.valueOf(specificParameters[1]).intValue());
            }
            catch(NumberFormatException e)
            {
                throw new SimException("incorrect parameter type");
            }
        }
        else
            throw new SimException("incorrect number of parameters");
    }

    /**  Returns the number of the specific parameters. For error checking purpose. */
    public int getNumberOfSpecificParameters()
    {
        return 2;
    }

////////////////////////////////////////// LIGHT TEXT FIELD PARENT IMPLEMENTATION ///////////////////////////////////////////////////

    /** Informs the parent, that it has to respond to a change. */
    public void respondToChanges()
    {
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /** Informs the parent, that the user hit ESC. Reset, whatever ... */
    public void escape()
    {
        field.setText(getConstantValue());
        // Moves focus away so the field stops editing after ESC.
        field.transferFocus();
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /** Informs the parent of the entered text, which is taken as a hexadecimal constant. */
    public void respondToString(String value)
    {
        int intValue;

        try
        {
            intValue = Integer.valueOf(value, 16).intValue();
            // Rejects a negative value or one that does not fit in busSize bits and puts the old
            // value back in the field. For example, on an 8-bit bus "FF" (255) is accepted and
            // "100" (256) is rejected.
            if(intValue < 0 || intValue >= (int)Math.pow(2, busSize))
                field.setText(getConstantValue());
            else
            {
                constant = intValue;
                field.setText(getConstantValue());
                //is it active?
                if(peer != null)
                {
                    String strValue = getBinaryValue();
                    for(int i = 0; i < busSize; i++)
                        peer.normalTransaction(busSize - 1 - i,
                                               new Signal(strValue.charAt(i) == '1',
                                                          RunShortcut.LINK.getRealTime(),
                                                          false,
                                                          peer,
                                                          busSize - 1 - i));
                }
            }
        }
        catch(NumberFormatException e)
        {
            // Text that is not valid hex leaves the constant unchanged and shows the old value
            // again.
            field.setText(getConstantValue());
        }
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

/////////////////////////////////////////// PAINT HOTSPOTS ROUTINES ///////////////////////////////////////////////////

    /** Paints the selected orientation. */
    protected void paintNormal_0(Graphics g)
    {
        int x1, y1, x2, x3, y2, y3, grid;
        Rectangle bounds;
        Graphics fieldGraphics;

        //computes the bounds (i.e. the top left corner and the bottom right corner)
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        x1 = 0;
        y1 = grid;
        // Right edge of the body. The last grid column is left free for the pin in the 0
        // orientation.
        x3 = (gridSize.width - 1) * grid;
        //paints the body
        g.setColor(BACKGROUND);
        // Inset by 1 px so the outline drawn afterwards stays visible.
        g.fill3DRect(x1 + grid + 1, y1 + 1, x3 - grid - 1, 2 * grid - 1, true);
        g.setColor(brush);
        //paints the pins
        g.fillRect(x3, y1 + grid - 1, grid, 3);
        //paints the edges
        g.drawRect(x1 + grid, y1, x3 - grid, 2 * grid);
        //paints the text field
        fieldGraphics = g.create((bounds = field.getBounds()).x, bounds.y, bounds.width, bounds.height);
        field.paint(fieldGraphics);
        // The Graphics made by create is released here.
        fieldGraphics.dispose();
        // Darker top-left and brighter bottom-right lines, 2 px outside the field, make it look
        // sunken.
        g.setColor(BACKGROUND.darker());
        x2 = bounds.x + bounds.width;
        y2 = bounds.y + bounds.height;
        g.drawLine(bounds.x - 2, bounds.y - 2, bounds.x - 2, y2 + 1);
        g.drawLine(bounds.x - 2, bounds.y - 2, x2, bounds.y - 2);
        g.setColor(BACKGROUND.brighter());
        g.drawLine(x2 + 1, bounds.y - 2, x2 + 1, y2 + 1);
        g.drawLine(bounds.x - 1, y2 + 1, x2 + 1, y2 + 1);
    }

    /** Paints the selected orientation. */
    protected void paintNormal_90(Graphics g)
    {
        int x1, y1, x2, x3, y2, y3, grid;
        Rectangle bounds;
        Graphics fieldGraphics;

        //computes the bounds (i.e. the top left corner and the bottom right corner)
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        x1 = 0;
        y1 = grid;
        x3 = (gridSize.width - 1) * grid;
        y3 = y1 + 2 * grid;
        //paints the body
        g.setColor(BACKGROUND);
        g.fill3DRect(x1 + grid + 1, y1 + 1, x3 - grid - 1, 2 * grid - 1, true);
        g.setColor(brush);
        //paints the edges
        g.drawRect(x1 + grid, y1, x3 - grid, 2 * grid);
        //paints the pins
        g.fillRect(grid * (gridSize.width / 2) - 1, y1 - grid, 3, grid);
        //paints the text field
        fieldGraphics = g.create((bounds = field.getBounds()).x, bounds.y, bounds.width, bounds.height);
        field.paint(fieldGraphics);
        fieldGraphics.dispose();
        g.setColor(BACKGROUND.darker());
        x2 = bounds.x + bounds.width;
        y2 = bounds.y + bounds.height;
        g.drawLine(bounds.x - 2, bounds.y - 2, bounds.x - 2, y2 + 1);
        g.drawLine(bounds.x - 2, bounds.y - 2, x2, bounds.y - 2);
        g.setColor(BACKGROUND.brighter());
        g.drawLine(x2 + 1, bounds.y - 2, x2 + 1, y2 + 1);
        g.drawLine(bounds.x - 1, y2 + 1, x2 + 1, y2 + 1);
    }

    /** Paints the selected orientation. */
    protected void paintNormal_180(Graphics g)
    {
        int x1, y1, x2, x3, y2, y3, grid;
        Rectangle bounds;
        Graphics fieldGraphics;

        //computes the bounds (i.e. the top left corner and the bottom right corner)
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        x1 = 0;
        y1 = grid;
        x3 = (gridSize.width - 1) * grid;
        //paints the body
        g.setColor(BACKGROUND);
        g.fill3DRect(x1 + grid + 1, y1 + 1, x3 - grid - 1, 2 * grid - 1, true);
        g.setColor(brush);
        //paints the pins
        g.fillRect(0, y1 + grid - 1, grid, 3);
        //paints the edges
        g.drawRect(x1 + grid, y1, x3 - grid, 2 * grid);
        //paints the text field
        fieldGraphics = g.create((bounds = field.getBounds()).x, bounds.y, bounds.width, bounds.height);
        field.paint(fieldGraphics);
        fieldGraphics.dispose();
        g.setColor(BACKGROUND.darker());
        x2 = bounds.x + bounds.width;
        y2 = bounds.y + bounds.height;
        g.drawLine(bounds.x - 2, bounds.y - 2, bounds.x - 2, y2 + 1);
        g.drawLine(bounds.x - 2, bounds.y - 2, x2, bounds.y - 2);
        g.setColor(BACKGROUND.brighter());
        g.drawLine(x2 + 1, bounds.y - 2, x2 + 1, y2 + 1);
        g.drawLine(bounds.x - 1, y2 + 1, x2 + 1, y2 + 1);
    }

    /** Paints the selected orientation. */
    protected void paintNormal_270(Graphics g)
    {
        int x1, y1, x2, x3, y2, y3, grid;
        Rectangle bounds;
        Graphics fieldGraphics;

        //computes the bounds (i.e. the top left corner and the bottom right corner)
        grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        x1 = 0;
        y1 = grid;
        x3 = (gridSize.width - 1) * grid;
        y3 = y1 + 2 * grid;
        //paints the body
        g.setColor(BACKGROUND);
        g.fill3DRect(x1 + grid + 1, y1 + 1, x3 - grid - 1, 2 * grid - 1, true);
        g.setColor(brush);
        //paints the edges
        g.drawRect(x1 + grid, y1, x3 - grid, 2 * grid);
        //paints the pins
        g.fillRect(grid * (gridSize.width / 2) - 1, y3, 3, grid);
        //paints the text field
        fieldGraphics = g.create((bounds = field.getBounds()).x, bounds.y, bounds.width, bounds.height);
        field.paint(fieldGraphics);
        fieldGraphics.dispose();
        g.setColor(BACKGROUND.darker());
        x2 = bounds.x + bounds.width;
        y2 = bounds.y + bounds.height;
        g.drawLine(bounds.x - 2, bounds.y - 2, bounds.x - 2, y2 + 1);
        g.drawLine(bounds.x - 2, bounds.y - 2, x2, bounds.y - 2);
        g.setColor(BACKGROUND.brighter());
        g.drawLine(x2 + 1, bounds.y - 2, x2 + 1, y2 + 1);
        g.drawLine(bounds.x - 1, y2 + 1, x2 + 1, y2 + 1);
    }

    /** Paints the flipped (along the diagonal line) orientation. */
    protected void paintFlipped_0(Graphics g)
    {
        paintNormal_0(g);
    }

    /** Paints the flipped (along the diagonal line) orientation. */
    protected void paintFlipped_90(Graphics g)
    {
        // Flipping along the diagonal swaps 90 and 270 and leaves 0 and 180 alone. The canDrop and
        // droped methods use the same pairing, so the drawn pin and the placed junction stay in
        // line.
        paintNormal_270(g);
    }

    /** Paints the flipped (along the diagonal line) orientation. */
    protected void paintFlipped_180(Graphics g)
    {
        paintNormal_180(g);
    }

    /** Paints the flipped (along the diagonal line) orientation. */
    protected void paintFlipped_270(Graphics g)
    {
        paintNormal_90(g);
    }

///////////////////////////////////////// HOTSPOT RELATED METHODS ////////////////////////////////////////////////

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropNormal_0()
    {
        return Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize);
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropNormal_90()
    {
        return Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropNormal_180()
    {
        return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, busSize);
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropNormal_270()
    {
        return Wrapper.canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize);
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropFlipped_0()
    {
        return canDropNormal_0();
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropFlipped_90()
    {
        return canDropNormal_270();
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropFlipped_180()
    {
        return canDropNormal_180();
    }

    /** Returns true if the block can be dropped as selected, put on the grid here and now, otherwise
     *	false if it would violate one of the construction requests (e.g. there is no room for it there. */
    protected boolean canDropFlipped_270()
    {
        return canDropNormal_90();
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedNormal_0()
    {
        output = Wrapper.setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize);
        changeColor(Color.black);
        // Dropping commits any property change, so the saved bus size is discarded.
        oldBusSize = 0;
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedNormal_90()
    {
        output = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
        changeColor(Color.black);
        oldBusSize = 0;
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedNormal_180()
    {
        output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, busSize);
        changeColor(Color.black);
        oldBusSize = 0;
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedNormal_270()
    {
        output = Wrapper.setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize);
        changeColor(Color.black);
        oldBusSize = 0;
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedFlipped_0()
    {
        dropedNormal_0();
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedFlipped_90()
    {
        dropedNormal_270();
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedFlipped_180()
    {
        dropedNormal_180();
    }

    /** The proposed orientation is accepted. Perform the neccessary operations. */
    protected void dropedFlipped_270()
    {
        dropedNormal_90();
    }

    /** Virtual method to hold the code reacting to size change. */
    protected void adjustToChanges()
    {
    }

///////////////////////////////////////// PROPERTY METHODS ////////////////////////////////////////////////////////////

    /** Holds the original value of the bus size. */
    private int oldBusSize = 0;

    /** This component has properties. */
    public boolean hasProperties()
    {
        return true;
    }

    /** Returns a new property dialog set to the current bus size. */
    public Component getPropertyWindow()
    {
        return new EditBusSize(this.busSize);
    }

    /** Method gets called when the RECORD message arrives. The parameter 'from' is exactly what has been returned from
     *        the getPropertyWindow() method, so it is cast to reach the bus size. */
    public void respondToChanges(Component from)
    {
        // Keeps the bus size from before the first change of a property session, so later changes
        // do not overwrite it. Zero means nothing is saved, which holds only while bus sizes are
        // never 0.
        if(oldBusSize == 0)
            oldBusSize = this.busSize;
        CentralPanel.ACTIVE_GRID.eraseComponent(this);
        setBusSize(((EditBusSize)from).getBusSize());
        CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /** Method gets called when the RESTORE message arrives. Restores the original bus size. */
    public void restoreOriginalProperties()
    {
        // Nothing is restored unless a change was recorded. Clearing afterwards stops a second
        // restore.
        if(oldBusSize != 0)
        {
            setBusSize(oldBusSize);
            oldBusSize = 0;
        }
    }
}
