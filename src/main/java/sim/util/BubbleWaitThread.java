/*
 * Low-priority background thread that shows the shared BUBBLE_WINDOW once a delay has passed since
 * the last reset. reset places the window two pixels below the given component, records the start
 * time and delay, arms display and resumes the thread; halt hides the window and disarms display.
 * BUBBLE_WINDOW must be assigned before reset or halt is called.
 */
package sim.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

public class BubbleWaitThread extends Thread
{
  private volatile long wait = Long.MAX_VALUE;
  private volatile long start;
  private volatile boolean toShow = false;
  public static SimBubble BUBBLE_WINDOW;

  public BubbleWaitThread()
  {
    setPriority(MIN_PRIORITY);
  }

  public void run()
  {
    suspend();
    while (true)
    {
      if ((System.currentTimeMillis() - start) > wait)
      {
        if (toShow)
          BUBBLE_WINDOW.setVisible(true);
        // Once the delay has passed, the thread suspends whether or not display was armed, so a
        // halted countdown still parks here until the next reset.
        suspend();
      }
    }
  }

  public void reset(String text, Component parent, long time)
  {
    BUBBLE_WINDOW.dispose();
    BUBBLE_WINDOW.setText(text);
    Dimension parentDimension = parent.getSize();
    Point loc = parent.getLocationOnScreen();
    BUBBLE_WINDOW.setLocation(loc.x, loc.y + parentDimension.height + 2);
    start = System.currentTimeMillis();
    wait = time;
    setShow(true);
    super.resume();
  }

  public void halt()
  {
    BUBBLE_WINDOW.dispose();
    setShow(false);
  }

  // So show is always up-to-date.
  private synchronized void setShow(boolean toShow)
  {
    this.toShow = toShow;
  }
}
