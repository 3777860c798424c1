/*
 * Shows a single logic signal as a coloured lamp on the circuit grid, filling its body with one
 * colour for true, another for false and the background when the signal is undefined. A drop
 * method places the one input junction and records it in input, and createEnginePeer then wires
 * that junction's first node into a one-input engine peer. evaluateOutput and reset only change
 * fill and repaint, and the orientation-specific paint methods read fill back. The true and false
 * colours come from the global defaults or from user picks made in the inner LedProperties panel;
 * getSpecificParameters saves them and loadWrapper restores them.
 */
package sim.lib.outputs;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.SimulationProperties;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.SimSeparator;

public class Led extends RotatableFlippableWrapperPainted implements EngineModule {

  /**
   * Loaded once for the class and shared by every instance through getIcon.
   */
  private static Image ICON = GuiFileLink.getImage("sim/lib/outputs/LedIcon.gif");
  public Image getIcon() { return ICON; }  
  
  public Wrapper createWrapper()               { return new Led();    }
  /**
   * Same as the no-argument factory, except that the new LED is placed at the given grid cell
   * before it is returned.
   */
  public Wrapper createWrapper(Point location) { Led tmp = new Led(); tmp.setGridLocation(location); return tmp; }
  
  public String getBubbleHelp() { return "LED"; }
  
  /**
   * Starts unlit, so the body is drawn in the background colour until a simulation value arrives.
   */
  public Led() {
    this.fill = BACKGROUND;
  }
  
  /**
   * The LED takes a 4x4 cell area; the pin offsets in the canDrop and droped methods (0, 2 or 4)
   * all fall on the edges of this square.
   */
  public void initializeGridSize() { 
    setGridSize(4,4); 
  }
  
  /**
   * Stays null until one of the droped methods runs, so selected, checkAfterSelected and
   * createEnginePeer all need a prior drop.
   */
  private Junction input = null;
    
  /**
   * Detaches the input pin while the part is picked up, and marks it with
   * changeColor(Color.green); a later drop re-creates the pin and passes Color.black.
   */
  public void selected()           { input.removePin(); changeColor(Color.green);                  }
  public void checkAfterSelected() { Wrapper.checkPin(input);                                      }

  /**
   * Start from the global defaults; loadWrapper, respondToChanges or createEnginePeer may replace
   * them.
   */
  private Color one  = SimulationProperties.ONE_COLOR;
  private Color zero = SimulationProperties.ZERO_COLOR;
  /**
   * Colour of the lamp body, set by evaluateOutput and reset and read only by the paint methods.
   */
  private Color fill;    
  
  /**
   * When true, the global default colours win over one and zero each time an engine peer is built
   * or a saved circuit is loaded.
   */
  private boolean useDefault = true;
  
  /**
   * The single input is data[0]; the undefined check comes first, so an undefined value shows the
   * background even if getValue would return something.
   */
  public void evaluateOutput(double time, Data[] data, EnginePeer peer) {
    if(data[0].isUndefined()) {
      fill = BACKGROUND;
    } else if(data[0].getValue()) {
      fill = one;
    } else {  
      fill = zero;
    }
    // Repaints at once, so the grid shows each new value as the engine produces it.
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }
  
  /**
   * Creates a peer with exactly one input pin and binds it to the first node of the input
   * junction, then registers it with the engine.
   */
  public void createEnginePeer(EnginePeerList peers) {
    EnginePeer peer = new EnginePeer(1,this);
    peer.setInputPin(0,input.getNodes().getItemAt(0));
    peers.insertItem(peer);
    
    // Picks up any change to the global default colours made since this LED was configured, but
    // only while it follows the defaults.
    if (useDefault) {
      one = SimulationProperties.ONE_COLOR;
      zero = SimulationProperties.ZERO_COLOR;
    }
  }
  
  /**
   * Returns the lamp to the undefined look and repaints it.
   */
  public void reset() { 
    fill = BACKGROUND;
    CentralPanel.ACTIVE_GRID.paintComponent(this);
  }
   
  public Wrapper getParentWrapper() { return this; }
  
  /**
   * Writes three fields, each followed by SEPARATOR, in the order loadWrapper reads them: one
   * colour name, zero colour name, useDefault.
   */
  public String getSpecificParameters() { return SimulationProperties.getColorName(one)
                                               + SEPARATOR 
                                               + SimulationProperties.getColorName(zero)
                                               + SEPARATOR + useDefault + SEPARATOR; }
  
  /**
   * params[0] and params[1] are only read when params[2] does not parse as true; Boolean.valueOf
   * yields false for any text other than "true" in any case, so a damaged flag falls back to the
   * stored colours.
   */
  public void loadWrapper(String[] params) throws SimException {
    if (params.length == getNumberOfSpecificParameters()) {
      useDefault = Boolean.valueOf(params[2]).booleanValue();
      if (useDefault) {
        one = SimulationProperties.ONE_COLOR;
        zero = SimulationProperties.ZERO_COLOR;
      } else {
        one  = SimulationProperties.getColor(params[0]);
        zero = SimulationProperties.getColor(params[1]);
      }
    } else {
      // Any count other than three is rejected before any field is changed.
      throw new SimException("incorrect number of parameters");
    }
  }
  
  public int getNumberOfSpecificParameters() { return 3; }
  
  // ####################################################################
  // normal 0°
  // ####################################################################
    
  protected void paintNormal_0(Graphics g) {
    // All paint coordinates scale with the current grid spacing; with gridGap 10 the values are l0
    // 10, l1 20, m 15, l3 30, l4 40.
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int l0 = 1*gridGap;
    int l1 = 2*gridGap;
    // Integer division here, so an odd spacing rounds down, for example gridGap 5 gives m 7.
    int m  = 3*gridGap/2;
    int l3 = 3*gridGap;
    int l4 = 4*gridGap;
    
    g.setColor(brush);
    // Outlines the body at x from l0 and y from m, 2 cells wide and 1 high; with gridGap 10 it
    // covers x 10..29 and y 15..24.
    g.drawRect(l0,m,l1-1,l0-1);   
    // Lead from the right edge of the body at x 3 cells to the right side of the area, matching
    // the pin at gridLocation.x + 4, y + 2.
    g.drawLine(l3,l1,l4,l1);
    
    // Bottom of the body measured from the top; with gridGap 10, b is 40 - 15 = 25.
    int b = l4-m;
    
    // Lighter top and left edges with darker right and bottom edges give the body a raised look.
    g.setColor(BACKGROUND.brighter());
    g.drawLine(l0+1,m+1,l3-2,m+1);
    g.drawLine(l0+1,m+1,l0+1,b-2);

    g.setColor(BACKGROUND.darker());
    g.drawLine(l3-2,m+2,l3-2,b-2);
    g.drawLine(l0+1,b-2,l3-2,b-2);
    
    // Fills the inside 2 pixels in from the outline; with gridGap 10 that is a 16x6 rectangle at
    // (12, 17).
    g.setColor(fill);
    g.fillRect(l0+2,m+2,l1-4,l0-4);
  }
  
  // ####################################################################
  // normal 90°
  // ####################################################################
    
  protected void paintNormal_90(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int l0 = 1*gridGap;
    int l1 = 2*gridGap;
    int m  = 3*gridGap/2;
    int l3 = 3*gridGap;
    int l4 = 4*gridGap;
    
    g.setColor(brush);
    g.drawRect(l0,m,l1-1,l0-1);
    // Lead runs from the top edge of the area down to the body, matching the pin at gridLocation.x
    // + 2, y.
    g.drawLine(l1,0,l1,m);

    int b = l4-m;
    
    g.setColor(BACKGROUND.brighter());
    g.drawLine(l0+1,m+1,l3-2,m+1);
    g.drawLine(l0+1,m+1,l0+1,b-2);

    g.setColor(BACKGROUND.darker());
    g.drawLine(l3-2,m+2,l3-2,b-2);
    g.drawLine(l0+1,b-2,l3-2,b-2);
    
    g.setColor(fill);
    g.fillRect(l0+2,m+2,l1-4,l0-4);
  }
  
  // ####################################################################
  // normal 180°
  // ####################################################################
    
  protected void paintNormal_180(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int l0 = 1*gridGap;
    int l1 = 2*gridGap;
    int m  = 3*gridGap/2;
    int l3 = 3*gridGap;
    int l4 = 4*gridGap;
    
    g.setColor(brush);
    g.drawRect(l0,m,l1-1,l0-1);   
    // Lead on the left side, matching the pin at gridLocation.x, y + 2.
    g.drawLine(0,l1,l0,l1);
    
    int b = l4-m;
    
    g.setColor(BACKGROUND.brighter());
    g.drawLine(l0+1,m+1,l3-2,m+1);
    g.drawLine(l0+1,m+1,l0+1,b-2);

    g.setColor(BACKGROUND.darker());
    g.drawLine(l3-2,m+2,l3-2,b-2);
    g.drawLine(l0+1,b-2,l3-2,b-2);
    
    g.setColor(fill);
    g.fillRect(l0+2,m+2,l1-4,l0-4);
  }
  
  // ####################################################################
  // normal 270°
  // ####################################################################
    
  protected void paintNormal_270(Graphics g) {
    int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    int l0 = 1*gridGap;
    int l1 = 2*gridGap;
    int m  = 3*gridGap/2;
    int l3 = 3*gridGap;
    int l4 = 4*gridGap;
    
    g.setColor(brush);
    g.drawRect(l0,m,l1-1,l0-1);
    // Lead from the body bottom (l4 - m) to the bottom edge, matching the pin at gridLocation.x +
    // 2, y + 4.
    g.drawLine(l1,l4-m,l1,l4);

    int b = l4-m;
    
    g.setColor(BACKGROUND.brighter());
    g.drawLine(l0+1,m+1,l3-2,m+1);
    g.drawLine(l0+1,m+1,l0+1,b-2);

    g.setColor(BACKGROUND.darker());
    g.drawLine(l3-2,m+2,l3-2,b-2);
    g.drawLine(l0+1,b-2,l3-2,b-2);
    
    g.setColor(fill);
    g.fillRect(l0+2,m+2,l1-4,l0-4);    
  }
  
  // ####################################################################
  // flipped 0°
  // ####################################################################
    
  protected void paintFlipped_0(Graphics g) {
    paintNormal_0(g);
  }
  
  // ####################################################################
  // flipped 90°
  // ####################################################################
    
  protected void paintFlipped_90(Graphics g) {
    // The body is symmetric, so flipping only moves the lead; at 90 degrees a flip puts it at the
    // bottom, as drawn for normal 270.
    paintNormal_270(g);
  }
  
  // ####################################################################
  // flipped 180°
  // ####################################################################
    
  protected void paintFlipped_180(Graphics g) {
    paintNormal_180(g);
  }
  
  // ####################################################################
  // flipped 270°
  // ####################################################################
    
  protected void paintFlipped_270(Graphics g) {
    // Likewise a flipped 270 puts the lead at the top, as for normal 90.
    paintNormal_90(g);
  }
  
  
  // ####################################################################  
  // normal 0°
  // ####################################################################
  
  protected boolean canDropNormal_0() {
    // The grid offset is the outer end of the lead drawn for this orientation; canDrop, droped and
    // paint must agree on it for each orientation.
    return Wrapper.canDropJuncion(gridLocation.x + 4, gridLocation.y + 2, 1);
  }
   
  // ####################################################################  
  // normal 90°
  // ####################################################################
  
  protected boolean canDropNormal_90()  {
    return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y, 1);
  }
   
  // ####################################################################  
  // normal 180°
  // ####################################################################
  
  protected boolean canDropNormal_180() {
    return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, 1);
  }
   
  // ####################################################################  
  // normal 270°
  // ####################################################################
  
  protected boolean canDropNormal_270() {
    return Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 4, 1);
  }
  
  // ####################################################################
  // flipped 0°
  // ####################################################################
  
  protected boolean canDropFlipped_0() {
    return canDropNormal_0();
  }
   
  // ####################################################################
  // flipped 90°
  // ####################################################################
  
  protected boolean canDropFlipped_90() {
    // Mirrors the paint mapping so the pin is checked where the flipped lead is drawn.
    return canDropNormal_270();
  }
   
  // ####################################################################
  // flipped 180°
  // ####################################################################
  
  protected boolean canDropFlipped_180() {
    return canDropNormal_180();
  }
   
  // ####################################################################
  // flipped 270°
  // ####################################################################
  
  protected boolean canDropFlipped_270() {
    return canDropNormal_90();
  }

  
  // ####################################################################
  // normal 0°
  // ####################################################################
  
  protected void dropedNormal_0() {
    // Places the single-width input junction at the end of the lead and keeps it for engine wiring
    // and later removal.
    input = Wrapper.setPinAt(gridLocation.x + 4, gridLocation.y + 2, 1);
    changeColor(Color.black);
  }
   
  // ####################################################################
  // normal 90°
  // ####################################################################
  
  protected void dropedNormal_90() {
    input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y, 1);
    changeColor(Color.black);
  }
   
  // ####################################################################
  // normal 180°
  // ####################################################################
  
  protected void dropedNormal_180() {
    input = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, 1);
    changeColor(Color.black);
  }
   
  // ####################################################################
  // normal 270°
  // ####################################################################
  
  protected void dropedNormal_270() {
    input = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 4, 1);
    changeColor(Color.black);
  }
  
  // ####################################################################
  // flipped 0°
  // ####################################################################
  
  protected void dropedFlipped_0() {
    dropedNormal_0();
  }
   
  // ####################################################################
  // flipped 90°
  // ####################################################################
  
  protected void dropedFlipped_90() {
    // Uses the normal 270 pin position, in step with paintFlipped_90 and canDropFlipped_90.
    dropedNormal_270();
  }
   
  // ####################################################################
  // flipped 180°
  // ####################################################################
  
  protected void dropedFlipped_180() {
    dropedNormal_180();
  }
   
  // ####################################################################
  // flipped 270°
  // ####################################################################
  
  protected void dropedFlipped_270() {
    dropedNormal_90();
  }
  
  // ####################################################################  
  
  protected void adjustToChanges() {}
  
  // ####################################################################  
  
  public boolean hasProperties() { return true; }
  
  /**
   * The panel starts from this LED's current colours and default flag; edits come back only
   * through respondToChanges.
   */
  public Component getPropertyWindow() { return new LedProperties(one, zero, useDefault); }
  
  /**
   * Expects the panel built by getPropertyWindow, and copies its state back without repainting.
   */
  public void respondToChanges(Component changedWindow) { 
    LedProperties tmp = (LedProperties)changedWindow;
    useDefault = tmp.useDefault(); 
    one = tmp.getOne();
    zero = tmp.getZero();
  }
  
  // ####################################################################  
  
  private class LedProperties extends Container implements ItemListener {
        
    private Checkbox editDefault = new Checkbox("Use default");
    private Choice   editZero = new Choice();
    private Choice   editOne = new Choice();
    /**
     * Hold the colours currently chosen in the panel; getOne and getZero return them.
     */
    private Color    oldOne, oldZero;
    private Label    signal = new Label("Signaling");
      
    public LedProperties(Color oldOne_, Color oldZero_, boolean default_) {
      setLayout(new BorderLayout(0,0));
      
      editDefault.setState(default_);
      editDefault.addItemListener(this);
      
      // fill choice lists
      editOne.add("red");
      editOne.add("green");
      editOne.add("blue");
      editOne.add("yellow");
      editOne.add("cyan");
      editOne.add("magenta");
      editOne.add("orange");
      editOne.add("pink");
      editOne.add("white");
      editOne.add("gray");
      editOne.add("light gray");
      editOne.addItemListener(this);
      
      editZero.add("red");
      editZero.add("green");
      editZero.add("blue");
      editZero.add("yellow");
      editZero.add("cyan");
      editZero.add("magenta");
      editZero.add("orange");
      editZero.add("pink");
      editZero.add("white");
      editZero.add("gray");
      editZero.add("light gray");
      editZero.addItemListener(this);
      
      // With defaults on, the lists are disabled and show the global colours, whatever colours
      // were passed in.
      if (default_) {
        editOne.setEnabled(false);
        editZero.setEnabled(false);
        this.oldOne  = SimulationProperties.ONE_COLOR;
        this.oldZero = SimulationProperties.ZERO_COLOR;
      } else {
        editOne.setEnabled(true);
        editZero.setEnabled(true);
        this.oldOne  = oldOne_;
        this.oldZero = oldZero_;
      }
      
      // Shows each current colour both as the selected name and as the list background.
      editOne.select(SimulationProperties.getColorName(this.oldOne));
      editOne.setBackground(this.oldOne);
      editZero.select(SimulationProperties.getColorName(this.oldZero));
      editZero.setBackground(this.oldZero);
      
      
      Panel tmp = new Panel(new BorderLayout(0,15)); {
        
        Panel p1 = new Panel(new BorderLayout());
        p1.add(signal, BorderLayout.WEST);
        p1.add(new SimSeparator(), BorderLayout.CENTER);
        tmp.add(p1, BorderLayout.NORTH);

        Panel tmp2 = new Panel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
        c.weightx    = 1;
        c.weighty    = 0;
        c.gridheight = 1;
        c.fill       = GridBagConstraints.NONE;
        // Leaves 15 pixels under the checkbox; with the panel's 15-pixel vertical gap this makes
        // up the 30 added in addNotify.
        c.insets     = new Insets(0,0,15,0);
        c.gridwidth  = 4;
        c.gridy      = 0;
        c.gridx      = 0;
        c.anchor     = GridBagConstraints.WEST;
        tmp2.add(editDefault, c);
        
        c.insets     = new Insets(0,0,0,0);
        c.gridwidth  = 1;
        c.gridy      = 1;
        c.anchor     = GridBagConstraints.EAST; tmp2.add(new Label("Zero"), c);
        c.gridx      = 1;
        c.anchor     = GridBagConstraints.WEST; tmp2.add(editZero, c);
        c.gridx      = 2;
        c.anchor     = GridBagConstraints.EAST; tmp2.add(new Label("One"), c);
        c.gridx      = 3;
        c.anchor     = GridBagConstraints.WEST; tmp2.add(editOne, c);
        
        tmp.add(tmp2, BorderLayout.CENTER);
      } add(tmp, BorderLayout.NORTH);
    }
    
    /**
     * Sizing runs after super.addNotify so the children have native peers and report real
     * preferred heights.
     */
    public void addNotify() {
      super.addNotify();
      // Fixed width 290; height is the checkbox, the colour row and the heading plus 30 pixels of
      // gaps.
      setSize(290, 
              editOne.getPreferredSize().height
            + editDefault.getPreferredSize().height
            + signal.getPreferredSize().height
            + 30);
    }
    
    /**
     * Handles all three registered controls; anything that is neither colour list is treated as
     * the checkbox.
     */
    public void itemStateChanged(ItemEvent e) {
      if(e.getSource() == editOne) {
        String name = editOne.getSelectedItem();
        // A colour that matches the current zero colour is refused and the list goes back to the
        // previous one colour, so the two states stay visually distinct; the zero branch below
        // does the same in reverse.
        if(!name.equals(SimulationProperties.getColorName(oldZero))) {
          oldOne = SimulationProperties.getColor(name);
          editOne.setBackground(oldOne);
        } else {
          editOne.select(SimulationProperties.getColorName(oldOne));
        }
      } else if(e.getSource() == editZero) {
        String name = editZero.getSelectedItem();
        if(!name.equals(SimulationProperties.getColorName(oldOne))) {
          oldZero = SimulationProperties.getColor(name);
          editZero.setBackground(oldZero);
        } else {
          editZero.select(SimulationProperties.getColorName(oldZero));
        }
      } else if(editDefault.getState()) {
        editOne.setEnabled(false);
        editZero.setEnabled(false);
        oldOne  = SimulationProperties.ONE_COLOR;
        oldZero = SimulationProperties.ZERO_COLOR;
        editOne.select(SimulationProperties.getColorName(oldOne));
        editOne.setBackground(oldOne);
        editZero.select(SimulationProperties.getColorName(oldZero));
        editZero.setBackground(oldZero);
      } else {
        editOne.setEnabled(true);
        editZero.setEnabled(true);
      }
    }
    
    public Color getZero() { return oldZero; }
    public Color getOne() { return oldOne; }
    /**
     * Read from the checkbox itself rather than from a copied field.
     */
    public boolean useDefault() { return editDefault.getState(); }
    
    /**
     * All three size queries return the size set in addNotify, so layouts cannot stretch or shrink
     * the panel.
     */
    public Dimension getPreferredSize() { return getSize(); }
    public Dimension getMinimumSize()   { return getSize(); }
    public Dimension getMaximumSize()   { return getSize(); }
  }
}
