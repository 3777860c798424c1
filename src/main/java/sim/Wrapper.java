package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

/**
 * Base for every placeable circuit part; position and size are kept in grid cells and mirrored
 * into pixel bounds using the active grid's current gap.
 */
public abstract class Wrapper extends Container implements CreationModule,
        StorageModule,
        PopupModule {
    //static fields
    public static String FONT_NAME = "TimesRoman";
    //instance fields
    protected Point gridLocation;
    protected Dimension gridSize;

    /**
     * Called from the constructor after gridSize exists, so implementations must not rely on
     * subclass fields initialised later.
     */
    protected abstract void initializeGridSize();

    /**
     * Stores cells and resizes in pixels, e.g. 3x2 cells at a gap of 10 gives a 30x20 component.
     */
    public void setGridSize(int width, int height) {
        gridSize.width = width;
        gridSize.height = height;
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        setSize(gridGap * gridSize.width, gridGap * gridSize.height);
    }

    public void setGridSize(Dimension size) {
        setGridSize(size.width, size.height);
    }

    /**
     * Returns the live Dimension, so callers that change it bypass the pixel resize done by
     * setGridSize.
     */
    public Dimension getGridSize() {
        return gridSize;
    }

    /**
     * Builds a fresh Rectangle, so changing the result does not move the component.
     */
    public Rectangle getGridBounds() {
        return new Rectangle(gridLocation, gridSize);
    }

    public Point getGridLocation() {
        return gridLocation;
    }

    /**
     * Pixel location is recomputed from the gap, e.g. cell (4,5) at gap 10 lands at (40,50).
     */
    public void setGridLocation(int x, int y) {
        gridLocation.x = x;
        gridLocation.y = y;
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        setLocation(x * gridGap, y * gridGap);
    }

    public void setGridLocation(Point loc) {
        setGridLocation(loc.x, loc.y);
    }

    /**
     * Fields are created before initializeGridSize so the subclass call can write into gridSize.
     */
    public Wrapper() {
        gridLocation = new Point(0, 0);
        gridSize = new Dimension();
        initializeGridSize();
    }

    /**
     * Paints directly without the default background clear.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public abstract void changeColor(Color color);

    public abstract void scale();

    /*
    * This method is called automatically when the component is dropped over the active grid.
    * The method should indicate whether the part constituting this component can be placed
    * on the active grid at this moment.*/
    public abstract boolean canDrop();

    /*
    * This method is called after the component is actually dropped onto the active grid.
    * It should perform all the necessary actions to place a component in the circuit. The droped
    * method should carry out any preparations/changes indicated by the canDrop method.*/
    public abstract void droped();

    public abstract void selected();

    public abstract void checkAfterSelected();

    /**
     * Location must lie strictly inside the grid; row and column 0 are rejected. A wire or
     * junction already there must carry the same number of nodes as type, and a horizontal wire
     * also checks any vertical wire crossing the point, and the other way round.
     */
    public static boolean canDropJuncion(Point loc, int type) {
        boolean canDrop = loc.x > 0 && loc.y > 0 && loc.x < CentralPanel.ACTIVE_GRID.getGridSize().width && loc.y < CentralPanel.ACTIVE_GRID.getGridSize().height;
        if (canDrop) {
            Component compAt = CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(loc));
            if (compAt instanceof Wire) {
                Wire w = (Wire) compAt;
                canDrop = w.getNumberOfNodes() == type;
                if (canDrop) {
                    if (w.isHorizontal()) {
                        w = Wire.getOverlapedVerticalWire(loc);
                        if (w != null) {
                            canDrop = w.getNumberOfNodes() == type;
                        }
                    } else {
                        w = Wire.getOverlapedHorizontalWire(loc);
                        if (w != null) {
                            canDrop = w.getNumberOfNodes() == type;
                        }
                    }
                }
            } else if (compAt instanceof Junction) {
                canDrop = ((Junction) compAt).getNumberOfNodes() == type;
            }
        }
        return canDrop;
    }

    public static boolean canDropJuncion(int x, int y, int type) {
        return canDropJuncion(new Point(x, y), type);
    }

    /**
     * Reuses a junction already at loc, or creates one that either joins the wire under loc or is
     * dropped as a fresh part. The cast assumes whatever sits there is a Wrapper.
     */
    protected static Junction setPinAt(Point loc, int type) {
        Wrapper comp = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(loc));
        Junction pin;
        if (comp instanceof Junction) {
            pin = (Junction) comp;
            pin.addPin();
            pin.configure();
        } else if (comp instanceof Wire) {
            pin = new Junction(type);
            pin.addPin();
            pin.setGridLocation(loc);
            pin.dropedOnWire((Wire) comp);
        } else {
            pin = new Junction(type);
            pin.addPin();
            pin.setGridLocation(loc);
            pin.droped();
        }
        return pin;
    }

    public static Junction setPinAt(int x, int y, int type) {
        return setPinAt(new Point(x, y), type);
    }

    /**
     * Only checks pins still placed on the active grid.
     */
    public static void checkPin(Junction pin) {
        if (CentralPanel.ACTIVE_GRID.isAncestorOf(pin)) {
            pin.check();
        }
    }

    /*This method is called when the application is to save the components description to
     * a file and should return a string containing this information. The grid size of this
     * component is written first, followed by its grid location and then by the component
     * specific parameters. The information returned by this method is separated by the
     * SEPARATOR character.*/
    public static String SEPARATOR = "|";

    /**
     * Layout is width|height|x|y| followed by the subclass text, e.g. "3|2|4|5|" plus specific
     * parameters.
     */
    public String getParameters() {
        String toReturn = Integer.toString(gridSize.width) + SEPARATOR;
        toReturn += Integer.toString(gridSize.height) + SEPARATOR;
        toReturn += Integer.toString(gridLocation.x) + SEPARATOR;
        toReturn += Integer.toString(gridLocation.y) + SEPARATOR;
        return toReturn + getSpecificParameters();
    }

    /*These methods are called by the application when re-creating a component from a file.
    * The number of basic parameters must match getNumberOfBasicParameters; they are read
    * in the same order as written by getParameters, and the remaining parameters are
    * passed on to loadWrapper.
    */
    public int getNumberOfBasicParameters() {
        return 4;
    }

    /**
     * Basic values are applied in the order written by getParameters; a non-numeric value becomes
     * a SimException, as does any count other than four.
     */
    public void initialiseWrapper(String[] parameters, String[] specificParameters) throws SimException {
        if (parameters.length == getNumberOfBasicParameters()) {
            try {
                setGridSize(Integer.valueOf(parameters[0]).intValue(), Integer.valueOf(parameters[1]).intValue());
                setGridLocation(Integer.valueOf(parameters[2]).intValue(), Integer.valueOf(parameters[3]).intValue());
                loadWrapper(specificParameters);
            } catch (NumberFormatException e) {
                throw new SimException("incorrect parameter type");
            }
        } else {
            throw new SimException("incorrect number of parameters");
        }
    }

    public abstract boolean canRotate();

    public abstract boolean canFlip();

    public abstract void flipHorizontal();

    public abstract void flipVertical();

    public abstract void setAngle(int angle);

    public abstract void setFlipped(boolean flipped);

    public abstract void restoreAngleFlipped(int angle, boolean flipped);

    public abstract void rotateLeft();

    public abstract void rotateRight();

    /**
     * Shared orientation state read by the getters below; subclasses that rotate or flip keep it
     * current.
     */
    protected int angle = 0;
    protected boolean isFlipped = false;

    public int getAngle() {
        return angle;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    /**
     * Default: no property window, no extra menu items and no reaction to them; subclasses
     * override as needed.
     */
    public boolean hasProperties() {
        return false;
    }

    public Component getPropertyWindow() {
        return null;
    }

    public void respondToChanges(Component windowContents) {
    }

    public int getNumberOfMenuItems() {
        return 0;
    }

    public String getMenuItemName(int itemNum) {
        return null;
    }

    public void respondToMenuItem(String label) {
    }

    public void restoreOriginalProperties() {
    }
}
