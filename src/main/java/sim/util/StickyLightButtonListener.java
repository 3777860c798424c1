package sim.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Makes a LightButton a toggle: each press flips it between raised and inset and fires its
 * action, and it stays that way when the mouse is released. Register one instance as both mouse
 * and mouse-motion listener.
 */
public class StickyLightButtonListener implements MouseListener, MouseMotionListener
{
  public StickyLightButtonListener()
  {
  }

  public void mousePressed(MouseEvent e)
  {
    LightButton button = (LightButton) e.getSource();
    // A disabled button neither flips nor fires.
    if (!button.isEnabled())
      return;
    if (button.isRaised())
      button.setInset();
    else
      button.setRaised();
    button.repaint();
    // The action listeners read the new state, for example isInset.
    button.processActionEvent();
  }

  /**
   * A release does nothing, so the button keeps the state its press gave it. Moves and drags are
   * ignored too.
   */
  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseDragged(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }
}
