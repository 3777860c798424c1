/*
 * Opens a window for editing a memory image: a hex area in a scroll pane, a hex "go to" field at
 * the top, and Save, Reload and OK buttons at the bottom. The owning HexEditorParent is told when
 * the window closes and is asked to reload memory. During simulation, readFrom, writeTo and
 * writeToEverywhere highlight the accessed address and scroll to it. prepareForSimulation and
 * prepareForEditing switch between a view-only state, with Reload and Save disabled, and an
 * editable state. changeParameters rebinds the window to new contents, a new file, data width and
 * address space.
 */
package sim.lib.memory.hex;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import sim.MainWindow;
import sim.util.DialogButton;

/**
 *
 * Class implements editor of memory core. Uses a hex area placed in a scroll pane.
 * The content can be saved to the target file on hard-disk. Number of bits for each
 * data is defined as well.
 */
public class HexEditor extends Frame implements ActionListener
{

  private HexArea buffer;
  private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
  
  private int addressSpace, addressWidth, dataWidth;
  private String targetFile;
  
  private TextField whereToGo = new TextField(10);
  private DialogButton goTo = new DialogButton("Go to...");
  private DialogButton save = new DialogButton("Save");
  private DialogButton reload = new DialogButton("Reload");
  private DialogButton ok = new DialogButton("OK");
  
  private HexEditorParent parent;
  
  public HexEditor(HexEditorParent parent, char[][] contents, String targetFile, int dataBits, int addressSpace, Font font, boolean read_only)
  {
    super("Memory Content - " + targetFile);
    setLayout(new GridBagLayout());
    setBackground(MainWindow.BACKGROUND);
    
    this.parent = parent;
    
    this.addressSpace = addressSpace;
    // Hex digits of the highest address; for example, addressSpace 256 gives toHexString(255) =
    // "ff", so the width is 2.
    addressWidth = Integer.toHexString(this.addressSpace-1).length();
    // Hex digits needed for the largest dataBits-bit value; for example, dataBits 12 gives 4095 =
    // "fff", so the width is 3. Save writes exactly this many characters per word.
    dataWidth = Integer.toHexString((int)Math.pow(2,dataBits)-1).length();
    this.targetFile = targetFile;
    
    // top: for necessary arrangement utilize panel with flow layout
    goTo.addActionListener(this);
    Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT,10,10));
    panel.add(goTo);
    panel.add(whereToGo);
    
    // create constraints
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0,0,0,0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    
    // add into frame
    add(panel,constraints);
    
    // middle
        
    // modify constraints and add data area
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.insets = new Insets(0,10,0,10);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    scroller.setBackground(Color.white);
    add(scroller,constraints);
    
    // put hex edit area
    buffer = new HexArea(font,contents,dataBits,this.addressSpace,scroller,read_only);
    TextPanel panel1 = new TextPanel();
    panel1.add(buffer);
    scroller.add(panel1);
    
    // bottom
  
    Panel panel2 = new Panel(new FlowLayout(FlowLayout.LEFT,10,10));
    save.addActionListener(this);
    reload.addActionListener(this);
    ok.addActionListener(this);
    // Saving is offered only while MainWindow.MASTER is null; prepareForEditing keeps the same
    // rule.
    if (MainWindow.MASTER != null) save.setEnabled(false);
    panel2.add(save);
    panel2.add(reload);
    panel2.add(ok);
    
    // modify constraints and add bottom
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0,0,0,0);
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    
    // add into frame
    add(panel2,constraints);
    
    // add window listener
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // The parent is notified before the frame is hidden and disposed, the same order the OK
        // button uses.
        HexEditor.this.parent.respondToClosing();
        setVisible(false);
        dispose();
      }
    });

    // add component listener
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        // Enforces a minimum size of 320x240. Each corrective setSize fires another resize event,
        // so the hex buffer is reworked only once both dimensions are at least the minimum.
        if (getSize().width < 320)
        {
          if (getSize().height < 240) setSize(320,240);
          else setSize(320,getSize().height);
        }
        else if (getSize().height < 240) setSize(getSize().width,240);
        else
        {
          // The background is repainted only when the hex area reports that the new viewport width
          // needs a new buffer.
          if (buffer.needNewBuffer(scroller.getViewportSize().width))
          {
            buffer.paintBackground(scroller.getViewportSize().width);
          }
          scroller.validate();
        }
      }
    });

    if (read_only)
    {
      reload.setEnabled(false);
      save.setEnabled(false);
    }
  }
  
  public void addNotify()
  {
    super.addNotify();
    // The fixed initial size is applied after the native peer exists, each time the frame is
    // shown.
    setSize(530,450);
  }

  public void removeNotify()
  {
    super.removeNotify();
    // Requests a garbage collection once the peer is released, because the hex buffers can be
    // large.
    System.gc();
  }

  public void actionPerformed(ActionEvent e)
  {

    if (e.getSource() == goTo)
    {
      try
      {
        // The field is read as hex, so "1F" gives 31. Text that does not parse is ignored by the
        // empty catch, and addresses outside 0..addressSpace-1 are ignored as well.
        int address = Integer.valueOf(whereToGo.getText(),16).intValue();
        if ((address >= 0) && (address < addressSpace))
        {
          // An enabled Reload button marks the editing state, which uses skipToAddress. The
          // simulation and read-only states use showAddress.
          if (reload.isEnabled()) buffer.skipToAddress(address);
          else buffer.showAddress(address);
        }
      }
      catch (NumberFormatException nfe) {}
    }
    else if (e.getSource() == ok)
    {
      parent.respondToClosing();
      setVisible(false);
      dispose();
    }
    else if (e.getSource() == reload)
    {
      // After the parent reloads memory, the cursor is cleared and the area is repainted
      // immediately through its own Graphics.
      parent.reloadMemory();
      buffer.deselectCursor();
      buffer.repaintBackground();
      Graphics g = buffer.getGraphics();
      buffer.paint(g);
      g.dispose();
    }
    else if (e.getSource() == save)
    {
      try
      {
        // FileWriter replaces the target file. Each address is written as dataWidth characters
        // with no separators, so 4 words of width 2 produce 8 characters.
        BufferedWriter write = new BufferedWriter(new FileWriter(targetFile));
        char[][] content = buffer.getContent();
        try
        {
          // getContent must return at least addressSpace rows, each holding at least dataWidth
          // characters.
          for (int N = 0; N < addressSpace; N++)
          {
            write.write(content[N],0,dataWidth);
          }
        }
        finally
        {
          // The finally block closes the writer even when a write fails; any IOException is then
          // shown in the shared OK window.
          write.close();
        }
      }
      catch (IOException ioe)
      {
        MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
        MainWindow.OK_WINDOW.setMessage(ioe.getMessage());
        MainWindow.OK_WINDOW.setVisible(true);
      }
    }
  }
  
  /**
   * Method reders whole appearance of the component. It change to a new file with
   * new size and number of bits.
   */
  public void changeParameters(char[][] contents, String targetFile, int dataBits, int addressSpace)
  {
    setTitle("Memory Content - " + targetFile);
    
    this.addressSpace = addressSpace;
    // Uses the same derivations as the constructor, so Save stays consistent with the new data
    // width.
    addressWidth = Integer.toHexString(this.addressSpace-1).length();
    dataWidth = Integer.toHexString((int)Math.pow(2,dataBits)-1).length();
    this.targetFile = targetFile;
    
    buffer.changeParameters(contents,dataBits,this.addressSpace);
    // Component 0 of the scroller is the TextPanel. Its update is suppressed, so realUpdate is
    // needed to force the redraw.
    scroller.validate();
    ((TextPanel)scroller.getComponent(0)).realUpdate();
        
  }
  
  public void eliminateHighlights()
  {
    buffer.eliminateHighlights();
  }
  
  public void readFrom(int address)
  {
    // The word that was read is marked in black and white and then scrolled into view.
    buffer.highlightData(address,Color.black,Color.white);
    buffer.showAddress(address);
  }

  public void writeTo(int address)
  {
    // A write clears the marks that reads left behind.
    buffer.eliminateHighlights();
    buffer.showAddress(address);
  }
  
  public void writeToEverywhere()
  {
    buffer.eliminateHighlights();
    // When every word may have changed, the whole background is redrawn and the view returns to
    // address 0.
    buffer.repaintBackground();
    buffer.showAddress(0);
  }
  
  public void prepareForSimulation()
  {
    // Reload and Save stay disabled until prepareForEditing re-enables them.
    buffer.prepareForSimulation();
    reload.setEnabled(false);
    save.setEnabled(false);
  }
  
  public void prepareForEditing()
  {
    buffer.prepareForEditing();
    reload.setEnabled(true);
    if (MainWindow.MASTER == null) save.setEnabled(true);
  }
  
  /**
   * class repesent panel sotred in scrolll pane. It just put the component at
   * its right place
   */
  public class TextPanel extends Panel
  {
    public TextPanel()
    {
      super();
      // BulletinLayout places the hex area at its own location instead of laying it out.
      setLayout(new BulletinLayout());
    }
    
    public Dimension getPrefferedSize()
    {
      // Reports the current size of the hex area, which is the panel's first component.
      return getComponent(0).getSize();
    }
    
    /**
     * Skipping AWT's default clear-and-paint avoids flicker; realUpdate runs the inherited update
     * on demand.
     */
    public void update(Graphics g) {}
    
    public void realUpdate()
    {
      super.update(getGraphics());
    }
  }
  
}
