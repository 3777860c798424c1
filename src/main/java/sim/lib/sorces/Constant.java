package sim.lib.sorces;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.RunShortcut;
import sim.SimException;
import sim.SimulationProperties;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Signal;
import sim.lib.wires.Junction;
import sim.util.LightButton;
import sim.util.StickyLightButtonListener;

/**
 * <p>
 * Constant node
 * </p>
 * 
 * <p>
 * It represents a simple fixed binary signal source, it uses a button to
 * establish its output.
 * </p>
 */
public class Constant extends RotatableFlippableWrapperPainted implements EngineModule {

    /*
     * Draws simulation logic node icon
     */
    public Image getIcon() {
        return GuiFileLink.getImage("sim/lib/sorces/NodeConstantIcon.gif");
    }

    /*
     * Creates a business logic wrapper
     */
    public Wrapper createWrapper() {
        Constant w = new Constant();
        w.setupWrapper();
        return w;
    }

    /*
     * Creates a business logic wrapper at the given grid location
     */
    public Wrapper createWrapper(Point p) {
        Constant w = new Constant();
        w.setupWrapper();
        w.setGridLocation(p);
        return w;
    }

    /*
     * Returns the bubble help
     */
    public String getBubbleHelp() {
        return "Node Constant";
    }

    /*
     * Simple button that models constant output
     */
    private LightButton button = null;

    /*
     * Common setup method for all constructors
     */
    public void setupWrapper() {
        // button setup
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        // The button is 2 grid units wide and 1 high, placed at 1.5 units from the top-left so it
        // sits inside the body drawn from unit 1 to unit 5 across and 1 to 3 down. With a gap of 8
        // it is 16x8 at (12,12). scale() must keep these numbers in step.
        button = new LightButton(2 * uc, uc);
        button.setLocation(3 * uc / 2, 3 * uc / 2);
        button.setBackground(WrapperPainted.BACKGROUND);
        button.setEnabled(true);
        button.addActionListener(new ActionListener() {

            // Each press or release drives the output to the new button state at the current real
            // time. An inset button is a 1 and a raised one is a 0, matching the colours in the
            // paint methods.
            public void actionPerformed(ActionEvent arg0) {
                // The peer exists only between createEnginePeer and reset, so outside a simulation
                // a click only changes the button's look.
                if (peer != null) {
                    peer.normalTransaction(0,
                                           new Signal(
                                                      button.isInset(),
                                                      RunShortcut.LINK.getRealTime(),
                                                      false,
                                                      peer,
                                                      0));
                }
                // Repaints so the state indicator shows the new value straight away.
                CentralPanel.ACTIVE_GRID.paintComponent(Constant.this);
            }

        });
        // The same listener is registered for clicks and for motion.
        StickyLightButtonListener listener = new StickyLightButtonListener();
        button.addMouseListener(listener);
        button.addMouseMotionListener(listener);
        // A bulletin layout leaves the button where setLocation puts it instead of moving it to
        // fit a layout.
        setLayout(new BulletinLayout());
        add(button);
    }

    /*
     * Sets up the initial grid size
     */
    public void initializeGridSize() {
        // Six units wide so the output stub on the right (units 5 to 6) lies inside the wrapper,
        // and four high so the 90 and 270 stubs at y 0 and y 4 fit as well.
        setGridSize(6, 4);
    }

    /*
     * Update values to painting coordinates at zoom factor during paintings and
     * interaction with logic node peer object
     */
    public void scale() {
        // Recomputes the bounds from setupWrapper at the current zoom so the button stays over the
        // painted body.
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        button.setSize(2 * uc, uc);
        button.setLocation(3 * uc / 2, 3 * uc / 2);
    }

    /*
     * Schematic pins to be connected with wirers and junctions associated to
     * paintings and interaction with logic node peer object
     */
    private Junction output = null;

    /*
     * Notify simulation business logic that wrapper has been selected removing
     * pins and mark them with a highlight color
     */
    public void selected() {
        // output is set only by a droped method, so this assumes the wrapper has been dropped at
        // least once.
        output.removePin();
        changeColor(Color.green);
    }

    /*
     * Inspect logic simulation pins just after the wrapper has been selected
     */
    public void checkAfterSelected() {
        checkPin(output);
    }

    /*
     * Engine peer containing the node logic and application arguments
     */
    private EnginePeer peer = null;

    /*
     * Constant output needs no evaluation from input signals
     */
    public void evaluateOutput(
                               double realTime,
                               Data[] input,
                               EnginePeer scope) {

    }

    /*
     * Creates an engine peer to be used by business logic at runtime
     */
    public void createEnginePeer(EnginePeerList scopes) {
        // Zero inputs and one output: a constant has nothing to evaluate, which is why
        // evaluateOutput is empty.
        peer = new EnginePeer(0, 1, this);
        // Relies on output having been set by a droped method before the simulation starts.
        peer.setOutputPin(0, output.getNodes().getItemAt(0));
        // Drives the current button state at time 0 so the net has a defined value from the start,
        // before any click.
        peer.normalTransaction(0, new Signal(button.isInset(), 0, false, peer, 0));
        // Repaints so the state indicator appears as soon as the peer exists.
        CentralPanel.ACTIVE_GRID.paintComponent(this); // marks performed
        // transaction
        scopes.insertItem(peer);
    }

    /*
     * Nullifies the engine peer object logic eventually used by business logic
     */
    public void reset() {
        // Once the peer is null, clicks stop sending transactions and painting stops showing the
        // value indicator.
        peer = null;
    }

    /*
     * Returns reference to the wrapper associated to logic business and used by
     * Scope as reference to store logic module
     */
    public Wrapper getParentWrapper() {
        return this;
    }

    /*
     * Accessor to element specific parameters list
     */
    public String getSpecificParameters() {
        // Saves isRaised, so a stored "true" means a raised button, which outputs 0. loadWrapper
        // reads it back with the same meaning.
        return new Boolean(button.isRaised()).toString() + SEPARATOR;
    }

    /*
     * Loads the specific parameter of the node
     */
    public void loadWrapper(String[] specific) throws SimException {
        // Must run first so the button exists before its state is restored.
        setupWrapper();
        // Rejects a parameter list of any other length instead of guessing values. Boolean.valueOf
        // turns any text other than "true" (ignoring case) into false, which gives an inset
        // button.
        if (specific.length == getNumberOfSpecificParameters()) {
            if (Boolean.valueOf(specific[0]).booleanValue()) {
                button.setRaised();
            } else {
                button.setInset();
            }
        } else {
            throw new SimException("incorrect number of parameters");
        }
    }

    /*
     * Return the number of extra parameters (only the ones used in the load
     * process) required by this class
     */
    public int getNumberOfSpecificParameters() {
        return 1;
    }

    /*
     * Normal wrapper painting
     */
    protected void paintNormal_0(Graphics g) {
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int uc2 = 2 * uc;
        int uc5 = 5 * uc;
        int uc3 = 3 * uc;
        // Quarter-unit step for the value indicator. With a gap of 8, ucq is 2, so the sunken box
        // is at (30,14) and is 7x5. Integer division makes ucq 0 when the gap is under 4.
        int ucq = uc / 4;
        g.setColor(WrapperPainted.BACKGROUND);
        g.fillRect(uc,
                   uc,
                   uc3 + uc,
                   uc2);
        // A sunken frame to the right of the button that holds the value indicator filled in
        // below.
        g.fill3DRect(15 * ucq,
                     7 * ucq,
                     ucq * 3 + 1,
                     ucq * 2 + 1,
                     false);
        // A bright top and left edge and a dark bottom and right edge give the body a raised
        // bevel.
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(uc + 1, uc + 1, uc5 - 2, uc + 1);
        g.drawLine(uc + 1, uc + 1, uc + 1, uc3 - 2);
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(uc5 - 2, uc + 2, uc5 - 2, uc3 - 2);
        g.drawLine(uc + 1, uc3 - 2, uc5 - 2, uc3 - 2);
        g.setColor(brush);
        // The output stub runs from the right edge of the body (unit 5) to unit 6 at mid-height,
        // which matches the pin set by dropedNormal_0 at x + 6, y + 2.
        g.drawLine(uc5, uc2, uc5 + uc, uc2);
        g.drawRect(uc,
                   uc,
                   uc3 + uc - 1,
                   uc2 - 1);
        Rectangle r = button.getBounds();
        // Paints the button through a graphics object translated and clipped to its bounds, and
        // disposes of it afterwards so the clip does not leak into later drawing.
        Graphics bg = g.create(r.x, r.y, r.width, r.height);
        button.paint(bg);
        bg.dispose();
        // The value is shown only while a simulation peer exists.
        if (peer != null) {
            if (button.isRaised()) {
                g.setColor(SimulationProperties.ZERO_COLOR);
            } else {
                g.setColor(SimulationProperties.ONE_COLOR);
            }
            // Fills inside the sunken frame, one pixel in on each side.
            g.fillRect(15 * ucq + 1,
                       7 * ucq + 1,
                       ucq * 3 - 1,
                       ucq * 2 - 1);
        }
    }

    /*
     * Normal wrapper painting
     */
    protected void paintNormal_90(Graphics g) {
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int uc2 = 2 * uc;
        int uc5 = 5 * uc;
        int uc3 = 3 * uc;
        int ucq = uc / 4;
        g.setColor(WrapperPainted.BACKGROUND);
        g.fillRect(uc,
                   uc,
                   uc3 + uc,
                   uc2);
        g.fill3DRect(15 * ucq,
                     7 * ucq,
                     ucq * 3 + 1,
                     ucq * 2 + 1,
                     false);
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(uc + 1, uc + 1, uc5 - 2, uc + 1);
        g.drawLine(uc + 1, uc + 1, uc + 1, uc3 - 2);
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(uc5 - 2, uc + 2, uc5 - 2, uc3 - 2);
        g.drawLine(uc + 1, uc3 - 2, uc5 - 2, uc3 - 2);
        g.setColor(brush);
        // Stub from the top edge (y 0) down to the body at unit 3 across, matching the pin at x +
        // 3, y.
        g.drawLine(uc3, 0, uc3, uc);
        g.drawRect(uc,
                   uc,
                   uc3 + uc - 1,
                   uc2 - 1);
        Rectangle r = button.getBounds();
        Graphics bg = g.create(r.x, r.y, r.width, r.height);
        button.paint(bg);
        bg.dispose();
        if (peer != null) {
            if (button.isRaised()) {
                g.setColor(SimulationProperties.ZERO_COLOR);
            } else {
                g.setColor(SimulationProperties.ONE_COLOR);
            }
            g.fillRect(15 * ucq + 1,
                       7 * ucq + 1,
                       ucq * 3 - 1,
                       ucq * 2 - 1);
        }
    }

    /*
     * Normal wrapper painting
     */
    protected void paintNormal_180(Graphics g) {
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int uc2 = 2 * uc;
        int uc5 = 5 * uc;
        int uc3 = 3 * uc;
        int ucq = uc / 4;
        g.setColor(WrapperPainted.BACKGROUND);
        g.fillRect(uc,
                   uc,
                   uc3 + uc,
                   uc2);
        g.fill3DRect(15 * ucq,
                     7 * ucq,
                     ucq * 3 + 1,
                     ucq * 2 + 1,
                     false);
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(uc + 1, uc + 1, uc5 - 2, uc + 1);
        g.drawLine(uc + 1, uc + 1, uc + 1, uc3 - 2);
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(uc5 - 2, uc + 2, uc5 - 2, uc3 - 2);
        g.drawLine(uc + 1, uc3 - 2, uc5 - 2, uc3 - 2);
        g.setColor(brush);
        // Stub from the left edge to the body at mid-height, matching the pin at x, y + 2.
        g.drawLine(0, uc2, uc, uc2);
        g.drawRect(uc,
                   uc,
                   uc3 + uc - 1,
                   uc2 - 1);
        Rectangle r = button.getBounds();
        Graphics bg = g.create(r.x, r.y, r.width, r.height);
        button.paint(bg);
        bg.dispose();
        if (peer != null) {
            if (button.isRaised()) {
                g.setColor(SimulationProperties.ZERO_COLOR);
            } else {
                g.setColor(SimulationProperties.ONE_COLOR);
            }
            g.fillRect(15 * ucq + 1,
                       7 * ucq + 1,
                       ucq * 3 - 1,
                       ucq * 2 - 1);
        }
    }

    /*
     * Normal wrapper painting
     */
    protected void paintNormal_270(Graphics g) {
        int uc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        int uc2 = 2 * uc;
        int uc5 = 5 * uc;
        int uc3 = 3 * uc;
        int ucq = uc / 4;
        g.setColor(WrapperPainted.BACKGROUND);
        g.fillRect(uc,
                   uc,
                   uc3 + uc,
                   uc2);
        g.fill3DRect(15 * ucq,
                     7 * ucq,
                     ucq * 3 + 1,
                     ucq * 2 + 1,
                     false);
        g.setColor(WrapperPainted.BACKGROUND.brighter());
        g.drawLine(uc + 1, uc + 1, uc5 - 2, uc + 1);
        g.drawLine(uc + 1, uc + 1, uc + 1, uc3 - 2);
        g.setColor(WrapperPainted.BACKGROUND.darker());
        g.drawLine(uc5 - 2, uc + 2, uc5 - 2, uc3 - 2);
        g.drawLine(uc + 1, uc3 - 2, uc5 - 2, uc3 - 2);
        g.setColor(brush);
        // A one-pixel-wide rectangle draws the stub from unit 3 to unit 4 down, matching the pin
        // at x + 3, y + 4.
        g.fillRect(uc3, uc3, 1, uc);
        g.drawRect(uc,
                   uc,
                   uc3 + uc - 1,
                   uc2 - 1);
        Rectangle r = button.getBounds();
        Graphics bg = g.create(r.x, r.y, r.width, r.height);
        button.paint(bg);
        bg.dispose();
        if (peer != null) {
            if (button.isRaised()) {
                g.setColor(SimulationProperties.ZERO_COLOR);
            } else {
                g.setColor(SimulationProperties.ONE_COLOR);
            }
            g.fillRect(15 * ucq + 1,
                       7 * ucq + 1,
                       ucq * 3 - 1,
                       ucq * 2 - 1);
        }
    }

    /*
     * Flipped wrapper painting
     */
    protected void paintFlipped_0(Graphics g) {
        // The body is symmetric and the pin lies on the flip axis, so flipping changes nothing at
        // 0 and 180.
        paintNormal_0(g);
    }

    /*
     * Flipped wrapper painting
     */
    protected void paintFlipped_90(Graphics g) {
        // Flipping swaps the top and bottom pin positions, so flipped 90 is drawn like normal 270.
        paintNormal_270(g);
    }

    /*
     * Flipped wrapper painting
     */
    protected void paintFlipped_180(Graphics g) {
        paintNormal_180(g);
    }

    /*
     * Flipped wrapper painting
     */
    protected void paintFlipped_270(Graphics g) {
        // Flipped 270 is drawn like normal 90, by the same swap.
        paintNormal_90(g);
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropNormal_0() {
        // Checks only the single output pin cell. Each canDrop position must match the pin placed
        // by the droped method with the same angle.
        return canDropJuncion(gridLocation.x + 6,
                              gridLocation.y + 2,
                              1);
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropNormal_90() {
        return canDropJuncion(gridLocation.x + 3,
                              gridLocation.y,
                              1);
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropNormal_180() {
        return canDropJuncion(gridLocation.x,
                              gridLocation.y + 2,
                              1);
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropNormal_270() {
        return canDropJuncion(gridLocation.x + 3,
                              gridLocation.y + 4,
                              1);
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropFlipped_0() {
        return canDropNormal_0();
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropFlipped_90() {
        // Uses the same swap of top and bottom as the flipped paint methods.
        return canDropNormal_270();
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropFlipped_180() {
        return canDropNormal_180();
    }

    /*
     * This method is responsible to take a decision for every drop situation,
     * like wrapper or wires, in order to make sure that the wrapper can be
     * dropped in that position
     */
    protected boolean canDropFlipped_270() {
        return canDropNormal_90();
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedNormal_0() {
        // Stores the new junction so that selection and createEnginePeer can use it later.
        output = setPinAt(gridLocation.x + 6,
                          gridLocation.y + 2,
                          1);
        // Black marks the pin as placed, undoing the green highlight set in selected().
        changeColor(Color.black);
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedNormal_90() {
        output = setPinAt(gridLocation.x + 3,
                          gridLocation.y,
                          1);
        changeColor(Color.black);
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedNormal_180() {
        output = setPinAt(gridLocation.x,
                          gridLocation.y + 2,
                          1);
        changeColor(Color.black);
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedNormal_270() {
        output = setPinAt(gridLocation.x + 3,
                          gridLocation.y + 4,
                          1);
        changeColor(Color.black);
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedFlipped_0() {
        dropedNormal_0();
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedFlipped_90() {
        dropedNormal_270();
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedFlipped_180() {
        dropedNormal_180();
    }

    /*
     * When a wrapper has been dropped it is responsibility of this method to
     * setup the wires and junctions necessary for simulation
     */
    protected void dropedFlipped_270() {
        dropedNormal_90();
    }

    /*
     * Empty implementation of a virtual method to manage simulation adjustment
     * to wrapper structural changes in scale and rotation
     */
    protected void adjustToChanges() {
    }

}
