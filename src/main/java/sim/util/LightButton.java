/*
 * Lightweight button that only paints a filled background with a shaded border, raised or inset,
 * and forwards action events to listeners combined with AWTEventMulticaster. It registers no mouse
 * or key listeners itself, so arming and firing come from calls to setArmed and
 * processActionEvent.
 */
package sim.util;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * LightButton is a very cheap implementation of a button. It should be
 * used where applets experience a performance drop with the
 * java.awt.Button component.
 */
public class LightButton extends Component
{

  private String text;
  /**
   * Chooses the border style paint draws; setRaised and setInset only change this flag and do not
   * repaint.
   */
  private boolean isRaised = true;
  private boolean armed = false;
  private ActionListener action = null;

  public LightButton(int xSize, int ySize)
  {
    setSize(xSize, ySize);
    text = null;
  }

  public LightButton(int xSize, int ySize, String text)
  {
    setSize(xSize, ySize);
    this.text = text;
  }

  public boolean isRaised()
  {
    return isRaised;
  }

  public void setRaised()
  {
    isRaised = true;
  }

  public boolean isInset()
  {
    return !isRaised;
  }

  public void setInset()
  {
    isRaised = false;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    if (isRaised)
    {
      // Raised: lighter top and left edges, darker bottom and right, so the face appears to stand
      // out.
      g.setColor(getBackground().brighter());
      g.drawLine(0, 0, 0, d.height - 1);
      g.drawLine(0, 0, d.width - 1, 0);
      g.setColor(getBackground().darker());
      g.drawLine(0, d.height - 1, d.width, d.height - 1);
      g.drawLine(d.width - 1, 1, d.width - 1, d.height);
    }
    else
    {
      // Inset: a two-pixel darker band on top and left and a lighter bottom and right edge,
      // reversing the shading so the face appears pressed in.
      g.setColor(getBackground().darker());
      g.fillRect(0, 0, d.width, 2);
      g.fillRect(0, 0, 2, d.height);
      g.setColor(getBackground().brighter());
      g.drawLine(1, d.height - 1, d.width, d.height - 1);
      g.drawLine(d.width - 1, 1, d.width - 1, d.height);
    }
    if (text != null)
    {
    }

  }

  public void setArmed(boolean armed)
  {
    this.armed = armed;
  }

  public boolean isArmed()
  {
    return armed;
  }

  public synchronized void addActionListener(ActionListener listener)
  {
    action = AWTEventMulticaster.add(action, listener);
  }

  public synchronized void removeActionListener(ActionListener listener)
  {
    action = AWTEventMulticaster.remove(action, listener);
  }

  public void processActionEvent()
  {
    // Fires one ACTION_PERFORMED event to every registered listener, then clears the armed flag
    // even when no listener is registered.
    if (action != null)
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LightButton Action"));
    setArmed(false);
  }
}
