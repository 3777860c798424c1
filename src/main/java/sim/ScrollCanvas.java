package sim;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.ScrollPane;

/**
 * Extends ScrollPane to show a <code>Grid</code> on a white
 * background, with scrollbars shown as needed.
 */
public class ScrollCanvas extends ScrollPane {
  public static int INSET = 10;

  public ScrollCanvas(String gridName) {
    super(ScrollPane.SCROLLBARS_AS_NEEDED);
    // Scroll 16 pixels per arrow click in both directions.
    getHAdjustable().setUnitIncrement(16);
    getVAdjustable().setUnitIncrement(16);
    setBackground(Color.white);
    add(new GridPanel(this, gridName));
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void realUpdate() {
    ( (GridPanel) getComponent(0)).realUpdate();
  }

  /**
   * Outter-most Panel which holds a <code>Grid</code>. The
   * <code>Grid</code> is always the first component of a <code>GridPanel</code>.
   * This <code>Panel</code> uses <code>BulletinLayout</code> for layout.
   */

  public class GridPanel extends Panel {

    public GridPanel(ScrollCanvas outside, String gridName) {
      setLayout(new BulletinLayout());
      add(new Grid(outside, gridName));
    }

    /**
     * This does not override getPreferredSize because of the spelling, so layouts do not call it.
     */
    public Dimension getPrefferedSize() {
      return ( (Grid) getComponent(0)).getCurrentSize();
    }

    /**
     * Left empty so an ordinary repaint does not clear and redraw the panel; realUpdate forces a
     * full update.
     */
    public void update(Graphics g) {
      //Prevent old images from drawing.
    }

    public void realUpdate() {
      // getGraphics returns null when the panel has no peer, so call this only after it is shown.
      Graphics g = getGraphics();
      super.update(g);
      g.dispose();
    }
  }
}
