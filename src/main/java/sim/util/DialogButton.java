package sim.util;

import java.awt.Button;
import java.awt.Dimension;

/**
 * Button of the dialogs. Its height is fixed, so dialogs can size themselves before layout.
 */
public class DialogButton extends Button
{
  /** Height in pixels of every dialog button. */
  public static final int HEIGHT = 25;
  /** Narrow labels such as "OK" still get a button this wide. */
  private static final int MIN_WIDTH = 70;

  public DialogButton(String label)
  {
    super(label);
  }

  public Dimension getPreferredSize()
  {
    // Only the width follows the label. For example, "OK" still gets 70 pixels, while the height
    // is always HEIGHT.
    return new Dimension(Math.max(MIN_WIDTH, super.getPreferredSize().width), HEIGHT);
  }
}
