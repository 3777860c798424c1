/*
 * A modal settings dialog that edits the simulator's global parameters, held in public static
 * fields read elsewhere: step delay, step size, whether data flow is shown, and the colours for
 * one and zero. Each time the dialog is shown, the inner ActualProperties container copies the
 * statics into its widgets and staging fields. Edits change only the staging fields, and the
 * statics change only when OK calls ok(). Both the dialog and its inner container set their sizes
 * in addNotify, so those sizes exist only once peers are created.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;
import sim.util.ImagePanel;
import sim.util.SimSeparator;

public class SimulationProperties extends Dialog implements ActionListener {
   /**
    * Delay at the slider's slowest end: slider value 0 maps to a SPEED of 2000, and value 100 maps
    * to 0.
    */
   public static final long SLOWEST_SPEED = 2000;
   /**
    * Current delay, expected to lie between 0 and SLOWEST_SPEED so the slider position computed in
    * initialise stays within 0 to 100.
    */
   public static long SPEED = 1000; 
   
   public static double STEP_SIZE = 0.5;
   
   public static boolean SHOW_FLOW = true;
   
   /**
    * Colours for one and zero; the dialog's choice handlers stop the user from picking the same
    * colour for both.
    */
   public static Color ONE_COLOR = Color.red;
   public static Color ZERO_COLOR = Color.green;
   
   
   /**
    * Matches by packed ARGB value, so a colour with the same components but a different alpha is
    * not recognised. Anything unlisted, including black itself, yields "black"; the names are
    * exactly those getColor accepts.
    */
   public static String getColorName (Color c) {
      String s="black";
     if (c.getRGB() == Color.red.getRGB ()) { 
        s="red";
     }
     else if (c.getRGB() == Color.green.getRGB()) { 
        s="green";
     }
     else if (c.getRGB() == Color.blue.getRGB()) { 
        s="blue";
     }
     else if (c.getRGB() == Color.yellow.getRGB()) { 
        s="yellow";
     }
     else if (c.getRGB() == Color.cyan.getRGB()) { 
        s="cyan";
     }
     else if (c.getRGB() == Color.magenta.getRGB()) { 
        s="magenta";
     }
     else if (c.getRGB() == Color.orange.getRGB()) { 
        s="orange";
     }
     else if (c.getRGB() == Color.pink.getRGB()) { 
        s="pink";
     }
     else if (c.getRGB() == Color.white.getRGB()) { 
        s="white";
     }
     else if (c.getRGB() == Color.gray.getRGB()) { 
        s="gray";
     }
     else if (c.getRGB() == Color.lightGray.getRGB()) { 
        s="light gray";
     }
	  return s;
   }
   
   /**
    * Exact, case-sensitive match, so a string such as "Red" or any unknown name gives black; a
    * null s throws from equals.
    */
   public static Color getColor (String s) {
      Color c = Color.black;
     if (s.equals("red")) { 
        c = Color.red;
     }
     else if (s.equals("green")) { 
        c = Color.green;
     }
     else if (s.equals("blue")) { 
        c = Color.blue;
     }
     else if (s.equals("yellow")) { 
        c = Color.yellow;
     }
     else if (s.equals("cyan")) { 
        c = Color.cyan;
     }
     else if (s.equals("magenta")) { 
        c = Color.magenta;
     }
     else if (s.equals("orange")) { 
        c = Color.orange;
     }
     else if (s.equals("pink")) { 
        c = Color.pink;
     }
     else if (s.equals("white")) { 
        c = Color.white;
     }
     else if (s.equals("gray")) { 
        c  = Color.gray;
     }
     else if (s.equals("light gray")) { 
        c = Color.lightGray;
     }
	  return c;
   }
   
   
   
   
   /**
    * Loaded on the first construction and shared by every later dialog.
    */
   private static Image ICON;
   
   /**
    * Holds the editable controls together with the pending values that ok() commits.
    */
   private ActualProperties properties;
   
   private ImagePanel iconHolder;
   
   public SimulationProperties () {
      super (MainWindow.MAIN_WINDOW, "Properties");
      
      if (ICON == null) {
        ICON = GuiFileLink.getImage("sim/images/Simulation.gif");
      }
      
      setLayout (new GridBagLayout());
      setModal (true);
      setResizable (false);
      
      GridBagConstraints gbc;
      
      Panel sub = new Panel (new FlowLayout(FlowLayout.RIGHT, 10, 10));
      
      DialogButton button = new DialogButton ("OK");
      button.addActionListener (this);
      sub.add (button);
      
      button = new DialogButton ("Cancel");
      button.addActionListener (this);
      sub.add (button);
      
      // One constraints object is reused for all three rows (header 0, controls 1, buttons 2), so
      // each later add inherits the fields set here; the header row therefore resets insets to
      // zero before it is added.
      gbc = new GridBagConstraints ();
      gbc.gridx=0;
      gbc.gridy=2;
      gbc.gridwidth=1;
      gbc.gridheight=1;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      add (sub, gbc);
      
      properties = new ActualProperties ();
      gbc.gridy=1;
      // The 10, 20 and 40 pixel margins leave room for the bevelled frame that paint draws around
      // this container.
      gbc.insets = new Insets (10, 20, 40, 20);
      gbc.anchor = GridBagConstraints.CENTER;
      add (properties, gbc);
      
      sub = new Panel (new FlowLayout (FlowLayout.LEFT, 10, 0));
      iconHolder = new ImagePanel (ICON);
      sub.add (iconHolder);
      sub.add (new Label ("Simulation Properties", Label.LEFT));
      
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets=new Insets(0, 0, 0, 0);
      gbc.gridy=0;
      add (sub, gbc);
      
      // Closing from the window frame acts like Cancel: the dialog hides without calling ok, so
      // staged edits are dropped.
      addWindowListener (new WindowAdapter () {
         public void windowClosing (WindowEvent evt) {
            setVisible (false);
         }
      });
   }
   
   /**
    * Reloads the widgets from the statics before every showing, so edits abandoned with Cancel do
    * not reappear next time.
    */
   public void setVisible (boolean b) {
      if (b) {
         properties.initialise ();
      }
      
      super.setVisible (b);
   }
   
   /**
    * Sizing runs after super.addNotify because that call creates the peers and, through
    * Container.addNotify, runs ActualProperties.addNotify, which fixes the size read here; the
    * dialog's insets are also known only once its peer exists.
    */
   public void addNotify () {
      super.addNotify ();
      
      setSize (40 + properties.getSize().width + getInsets().left + getInsets().right,
                     70 + iconHolder.getPreferredSize().height + properties.getSize().height + DialogButton.HEIGHT +
                                                                          getInsets().top + getInsets().bottom);
      doLayout();
         
      setLocation (MainWindow.getMiddleOfScreen(this));
   }
   
   /**
    * Both buttons hide the dialog, and only OK commits. The cast holds because this listener is
    * registered only on the two DialogButtons.
    */
   public void actionPerformed (ActionEvent evt) {
      setVisible (false);
      
      if (((DialogButton)evt.getSource ()).getLabel().equals ("OK")) {
         properties.ok ();
      }
   }
     
   /**
    * Draws a raised bevel around the properties area, with white top and left edges and black
    * outer and darker inner bottom and right edges. The rectangle grows 10 pixels left, 5 up, 10
    * right and 35 down, which stays inside the margins set by the constructor.
    */
   public void paint (Graphics g) {
      super.paint (g);
            
      Rectangle pos = properties.getBounds();
      pos.x-=10;
      pos.y-=5;
      pos.width+=20;
      pos.height+=40;
      
      g.setColor (Color.white);
      g.drawLine (pos.x, pos.y, pos.x+pos.width-2, pos.y);
      g.drawLine (pos.x, pos.y, pos.x, pos.y+pos.height-2);
      
      g.setColor (Color.black);
      g.drawLine (pos.x+pos.width-1, pos.y, pos.x+pos.width-1, pos.y+pos.height-1);
      g.drawLine (pos.x, pos.y+pos.height-1, pos.x+pos.width-1, pos.y+pos.height-1);
      
      g.setColor (getBackground().darker());
      g.drawLine (pos.x+pos.width-2, pos.y+1, pos.x+pos.width-2, pos.y+pos.height-2);
      g.drawLine (pos.x+1, pos.y+pos.height-2, pos.x+pos.width-2, pos.y+pos.height-2);
   }
   
   
   
   /**
    * The fields oldStep, oldOne and oldZero hold the pending step size and colours; listeners
    * update them as the user edits, and ok() copies them to the statics.
    */
   private class ActualProperties extends Container implements ActionListener, FocusListener, ItemListener, AdjustmentListener {
      private TextField editStep;
      private Checkbox editFlow;
      private Scrollbar editSpeed;
      private Choice editZero, editOne;
      private Label flow, speed;
      private double oldStep;
      private Color oldOne, oldZero;
      
      public ActualProperties () {
         editStep = new TextField (10);
         editFlow = new Checkbox ("Show data flow", SHOW_FLOW);
         // The starting value of 50 is replaced by initialise before the dialog is first shown.
         editSpeed = new Scrollbar (Scrollbar.HORIZONTAL, 50, 0, 0, 101);
         editZero = new Choice ();
         editOne = new Choice ();
         flow = new Label ("Data Flow");
         speed = new Label ("Speed");
         
         setLayout (new BorderLayout(0, 15));
         
         Panel p, sub, temp;
         GridBagConstraints gbc;
         
         oldStep = STEP_SIZE;
         editStep.addActionListener (this);
         editStep.addFocusListener (this);
         editStep.setText (Double.toString (oldStep));
         
         editSpeed.setBlockIncrement (20);
         editSpeed.setUnitIncrement (1);
         editSpeed.addAdjustmentListener (this);
         
         // Both lists offer the same eight colours, each of which getColorName can name, so
         // select(getColorName(c)) matches an entry for these colours.
         editOne.add ("red");
         editOne.add ("green");
         editOne.add ("blue");
         editOne.add ("yellow");
         editOne.add ("cyan");
         editOne.add ("magenta");
         editOne.add ("orange");
         editOne.add ("pink");
         editOne.addItemListener (this);
			editOne.addFocusListener (this);
			
         editZero.add ("red");
         editZero.add ("green");
         editZero.add ("blue");
         editZero.add ("yellow");
         editZero.add ("cyan");
         editZero.add ("magenta");
         editZero.add ("orange");
         editZero.add ("pink");
         editZero.addItemListener (this);
			editZero.addFocusListener (this);
         
         sub = new Panel (new BorderLayout (0, 15));
      
         temp = new Panel (new BorderLayout());
         temp.add (flow, BorderLayout.WEST);
         temp.add (new SimSeparator(), BorderLayout.CENTER);
         sub.add (temp, BorderLayout.NORTH);
         
      	p = new Panel (new GridBagLayout());
         gbc = new GridBagConstraints();
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.gridheight = 1;
         gbc.fill = GridBagConstraints.NONE;
         gbc.insets = new Insets (0, 0, 15, 0);
      	
         gbc.gridwidth = 4;
         gbc.gridy = 0;
         gbc.gridx = 0;
         gbc.anchor = GridBagConstraints.WEST;
         p.add (editFlow, gbc);
         
         gbc.insets = new Insets (0, 0, 0, 0);
         gbc.gridwidth = 1;
         gbc.gridy = 1;
         gbc.anchor = GridBagConstraints.EAST;
         p.add (new Label ("Zero"), gbc);
         gbc.gridx = 1;
         gbc.anchor = GridBagConstraints.WEST;
         p.add (editZero, gbc);
         
         gbc.gridx = 2;
         gbc.anchor = GridBagConstraints.EAST;
         p.add (new Label ("One"), gbc);         
         gbc.gridx = 3;
         gbc.anchor = GridBagConstraints.WEST;
         p.add (editOne, gbc);
         
         sub.add (p, BorderLayout.CENTER);
         
         add (sub, BorderLayout.NORTH);
         
         sub = new Panel (new BorderLayout (0, 15));
         
         temp = new Panel (new BorderLayout());
         temp.add (speed, BorderLayout.WEST);
         temp.add (new SimSeparator(), BorderLayout.CENTER);
         sub.add (temp, BorderLayout.NORTH);
    
         p = new Panel (new GridBagLayout ());
         gbc.insets = new Insets (0, 0, 15, 0);
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 3;
         gbc.anchor = GridBagConstraints.WEST;
         temp = new Panel (new FlowLayout (FlowLayout.LEFT, 0, 0));
         temp.add (new Label ("Step size"));
         temp.add (editStep);
         p.add (temp, gbc);         
         gbc.weightx = 0.0;
         gbc.gridwidth = 1;
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.insets = new Insets (0, 0, 0, 10);
         gbc.anchor = GridBagConstraints.CENTER;
         p.add (new Label ("Slowest"), gbc);
         gbc.gridx = 2;
         gbc.insets = new Insets (0, 10, 0, 0);
         p.add (new Label ("Fastest"), gbc);
         gbc.weightx = 1.0;
         gbc.insets = new Insets (0, 0, 0, 0);
         gbc.gridx = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         p.add (editSpeed, gbc);
         sub.add (p, BorderLayout.CENTER);
         
         add (sub, BorderLayout.CENTER);
      }
   
      public void addNotify () {
         super.addNotify ();
         
         // Fixed width of 290. The height adds the preferred heights of the checkbox, a colour
         // choice, the step field and three labels, plus 75 pixels for gaps; preferred sizes are
         // dependable only after the peers exist, which is why this follows super.addNotify.
         setSize (300-10,
                        editFlow.getPreferredSize().height +
                        editOne.getPreferredSize().height +
                        editStep.getPreferredSize().height +
                        flow.getPreferredSize().height * 3 +
                        75);
      }
    
      /**
       * Slider example: a SPEED of 1340 gives 100*1340/2000 = 67 in long arithmetic, so the slider
       * is set to 33.
       */
      public void initialise () {
         oldStep = STEP_SIZE;
         oldOne = ONE_COLOR;
         oldZero = ZERO_COLOR;
         
         editStep.setText (Double.toString (oldStep));
         editFlow.setState (SHOW_FLOW);
         editOne.select (getColorName (oldOne));
         editZero.select (getColorName (oldZero));
			editOne.setBackground (oldOne);
			editZero.setBackground (oldZero);
         
         // Display settings can only be changed while no simulation is running
         boolean state = !SimMenuBar.STOP.isEnabled();
         editFlow.setEnabled (state);
         editOne.setEnabled (state);
         editZero.setEnabled (state);
         
         editSpeed.setValue (100 - (int)(100*SPEED/SLOWEST_SPEED));
      }
      
      /**
       * handleStepChange runs first so that a step typed without pressing Enter or moving focus is
       * still parsed. For speed, slider 33 gives 2000*67/100 = 1340, the reverse of initialise;
       * multiplying before dividing means only the final division truncates.
       */
      public void ok () {
         handleStepChange ();  
         SPEED = SLOWEST_SPEED * (100 - editSpeed.getValue ()) / 100;     
         SHOW_FLOW = editFlow.getState ();
         
         STEP_SIZE = oldStep;
         ONE_COLOR = oldOne;
         ZERO_COLOR = oldZero;
      }
      
      public void actionPerformed (ActionEvent evt) {
         handleStepChange ();
      }
      
      /**
       * Taking focus for the slider fires focusLost on whichever step field or colour choice held
       * focus, which commits that control's value.
       */
      public void adjustmentValueChanged (AdjustmentEvent evt) {
         editSpeed.requestFocus ();
      }
      
      /**
       * Keeps one and zero distinct. A pick that equals the other choice's current colour is
       * reverted to the previous selection; otherwise it is staged. For example, with zero green,
       * choosing green for one re-selects the prior one colour.
       */
      public void itemStateChanged (ItemEvent evt) {
         if (evt.getSource() == editOne) {
            String s = editOne.getSelectedItem();
            if (s.equals(getColorName(oldZero))) {
               editOne.select (getColorName(oldOne));
            }
            else {
               oldOne = SimulationProperties.getColor (s);
            }
         }
         else {
            String s = editZero.getSelectedItem();
            if (s.equals(getColorName(oldOne))) {
               editZero.select (getColorName(oldZero));
            }
            else {
               oldZero = SimulationProperties.getColor (s);
            }
         }
      }
      
      /**
       * A focused choice shows a white background; focusLost paints it with the staged colour
       * again so the colour is visible when the choice is idle.
       */
      public void focusGained (FocusEvent evt) {
         if (evt.getSource() == editOne) {
            editOne.setBackground (Color.white);
         }
			else if (evt.getSource() == editZero) {
            editZero.setBackground (Color.white);
         }
      }
      
      /**
       * Only editStep, editOne and editZero register this listener, so the final else handles
       * editZero. Each choice branch repeats the duplicate check from itemStateChanged and then
       * restores the coloured background.
       */
      public void focusLost (FocusEvent evt) {
         if (evt.getSource() == editStep) {
            handleStepChange ();
            editStep.setText (editStep.getText());
         }
			else if (evt.getSource() == editOne) {
            String s = editOne.getSelectedItem();
				if (s.equals(getColorName(oldZero))) {
					editOne.select (getColorName(oldOne));
				}
				else {
					oldOne = SimulationProperties.getColor (s);
				}
				editOne.setBackground (oldOne);
			}
			else {
				String s = editZero.getSelectedItem();
				if (s.equals(getColorName(oldOne))) {
					editZero.select (getColorName(oldZero));
				}
				else {
					oldZero = SimulationProperties.getColor (s);
				}
				editZero.setBackground (oldZero);
			}
      }
      
      /**
       * Accepts only positive numbers. Inputs such as "0", "-1", "NaN" (because NaN > 0 is false)
       * or unparsable text like "abc" all restore the last accepted value in the field.
       */
      private void handleStepChange () {
         try {
            double val = Double.valueOf (editStep.getText()).doubleValue();
            
            if (val>0) {
               oldStep = val;
            }
            else {
               editStep.setText (Double.toString (oldStep));
            }
         }
         catch (NumberFormatException err) {
            editStep.setText (Double.toString (oldStep));
         }
      }
      
      /**
       * Returns the size fixed in addNotify, so parent layouts neither stretch nor shrink this
       * container.
       */
      public Dimension getPreferredSize () {
         return getSize();
      }
   
      public Dimension getMinimumSize () {
         return getSize();
      }
         
      public Dimension getMaximumSize () {
         return getSize();
      }
   }
}
