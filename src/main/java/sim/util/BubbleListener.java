/*
 * Mouse listener that drives a tooltip-like bubble through the shared static WAIT_THREAD, which
 * must be assigned before any event arrives. Entering the component restarts the countdown with
 * this component's text and delay, and pressing or leaving hides the bubble.
 */
package sim.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class BubbleListener implements MouseListener
{

  private Component parent;
  private long time;
  private String text;
  public static BubbleWaitThread WAIT_THREAD;

  public BubbleListener(Component parent, String text, long time)
  {
    this.parent = parent;
    this.time = time;
    this.text = text;
  }

  public void mouseEntered(MouseEvent e)
  {
    WAIT_THREAD.reset(text, parent, time);
  }

  public void mousePressed(MouseEvent e)
  {
    WAIT_THREAD.halt();
  }

  public void mouseExited(MouseEvent e)
  {
    WAIT_THREAD.halt();
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

}
