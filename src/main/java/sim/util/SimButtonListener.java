package sim.util;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;

/**
 * Drives a group of SimButtons: it gets their mouse events, to press and release them, and their
 * action events, to run what they stand for. The mouse methods a subclass does not need stay
 * empty.
 */
public abstract class SimButtonListener extends MouseAdapter implements ActionListener, MouseMotionListener
{
  /** Fires the button's action. */
  public abstract void activate(SimButton source);

  /** Marks the button as pressed, so a release on it fires. */
  public abstract void arm(SimButton source);

  /** Cancels a press, so a release no longer fires. */
  public abstract void disarm(SimButton source);
}
