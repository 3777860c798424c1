/*
 * Builds an AWT property panel for a multiplexer with text fields for bus size, select-line count
 * and propagation delay. Each field is checked when Enter is pressed, when focus leaves it and
 * whenever its getter is called. An accepted entry becomes the stored value, and a rejected one is
 * overwritten with the last stored value. The getters therefore return either an entry that passed
 * its range check or the constructor argument. Once it gets a native peer the panel fixes its own
 * size and reports that size as preferred, minimum and maximum.
 */
package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

public class MuxProperties extends Container
implements ActionListener, FocusListener {
   private TextField editBus = new TextField(5);
   private TextField editSelectSize = new TextField(5);
   private TextField editDelay = new TextField(10);
   /**
    * Last accepted values, starting from the constructor arguments; a field whose text is rejected
    * is reset to its value here.
    */
   private double oldDelay;
   private int oldBus;
   private int oldSize;
   private Label pins = new Label("Pins");
   private Label simulation = new Label("Simulation");
   
   public MuxProperties(int bus, int size, double d) {
      // The pins section goes north and the simulation section in the center, 15 pixels apart.
      setLayout(new BorderLayout(0, 15));
      // bus size
      oldBus = bus;
      editBus.addActionListener(this);
      editBus.addFocusListener(this);
      editBus.setText(Integer.toString(oldBus));
      // timing
      oldDelay = d;
      editDelay.addActionListener(this);
      editDelay.addFocusListener(this);
      editDelay.setText(Double.toString(oldDelay));
      // selection size
      oldSize = size;
      editSelectSize.addActionListener(this);
      editSelectSize.addFocusListener(this);
      editSelectSize.setText(Integer.toString(oldSize));
      // gui
      // -- pins section
      Panel inputPanel = new Panel(new BorderLayout(0, 15));
      Panel pinPanel = new Panel(new BorderLayout());
      pinPanel.add(pins, BorderLayout.WEST);
      pinPanel.add(new SimSeparator(), BorderLayout.CENTER);
      inputPanel.add(pinPanel, BorderLayout.NORTH);
      Panel rcPanel = new Panel(new GridBagLayout());
      Panel showRows = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      showRows.add(new Label("Bus Size"));
      showRows.add(editBus);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      // The same constraints are reused for both cells with only gridx and anchor changed, so Bus
      // Size sits left in column 0, Select Lines sits right in column 1, and both share spare
      // width equally.
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      rcPanel.add(showRows, constraints);
      Panel showCols = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      showCols.add(new Label("Select Lines"));
      showCols.add(editSelectSize);
      constraints.gridx = 1;
      constraints.anchor = GridBagConstraints.EAST;
      rcPanel.add(showCols, constraints);
      inputPanel.add(rcPanel, BorderLayout.CENTER);
      add(inputPanel, BorderLayout.NORTH);
      // -- simulation spec
      Panel timingPanel = new Panel(new BorderLayout(0, 15));
      Panel specPanel = new Panel(new BorderLayout());
      specPanel.add(simulation, BorderLayout.WEST);
      specPanel.add(new SimSeparator(), BorderLayout.CENTER);
      timingPanel.add(specPanel, BorderLayout.NORTH);
      Panel propPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      propPanel.add(new Label("Propagation Delay"));
      propPanel.add(editDelay);
      timingPanel.add(propPanel, BorderLayout.CENTER);
      add(timingPanel, BorderLayout.CENTER);
   }
   public void addNotify() {
      super.addNotify();
      // Width is fixed at 290 and height is two field heights plus two label heights plus 45, e.g.
      // 25 and 20 give 135; this runs after super.addNotify() so the components have peers when
      // their preferred heights are read.
      setSize(290, (2 * editDelay.getPreferredSize().height) 
                  + (2 * pins.getPreferredSize().height)+ 45);
   }

   public void actionPerformed(ActionEvent e) {
      // Pressing Enter validates only the field that fired; the getter's return value is discarded
      // here.
      TextField t = (TextField) e.getSource();
      if (t == editDelay) getDelay();
      else if (t == editBus) getBusSize();
      else if (t == editSelectSize) getSelectSize();
   }
   public void focusGained(FocusEvent e) {
   }
   public void focusLost(FocusEvent e) {
      // Validates the field being left, the same way pressing Enter does.
      TextField t = (TextField) e.getSource();
      if (t == editDelay) getDelay();
      else if (t == editBus) getBusSize();
      else if (t == editSelectSize) getSelectSize();
      t.setText(t.getText());
   }
   public int getBusSize() {
      try {
         int i = Integer.valueOf(editBus.getText()).intValue();
         // Any positive integer is accepted; zero, a negative number or unparsable text such as "
         // 5" restores the previous bus size in the field.
         if (i > 0) oldBus = i;
         else editBus.setText(Integer.toString(oldBus));
      } catch (NumberFormatException e2) {
         editBus.setText(Integer.toString(oldBus));
      }
      return oldBus;
   }
   public int getSelectSize() {
      try {
         int i = Integer.valueOf(editSelectSize.getText()).intValue();
         // Only 1 to 6 select lines are accepted, so "7" or "0" puts the previous count back.
         if (i > 0 && i < 7) oldSize = i;
         else editSelectSize.setText(Integer.toString(oldSize));
      } catch (NumberFormatException e2) {
         editSelectSize.setText(Integer.toString(oldSize));
      }
      return oldSize;
   }
   public double getDelay() {
      try {
         double d = Double.valueOf(editDelay.getText()).doubleValue();
         // Zero is accepted and negatives are rejected, e.g. "-1" puts the previous delay back.
         if (d >= 0.0D) oldDelay = d;
         else editDelay.setText(Double.toString(oldDelay));
      } catch (NumberFormatException e2) {
         editDelay.setText(Double.toString(oldDelay));
      }
      return oldDelay;
   }
   public Dimension getPreferredSize() {
      // All three size queries return the size fixed in addNotify(), so layouts keep the panel at
      // that size.
      return getSize();
   }
   public Dimension getMinimumSize() {
      return getSize();
   }
   public Dimension getMaximumSize() {
      return getSize();
   }
}
