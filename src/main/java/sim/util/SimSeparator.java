package sim.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Etched horizontal line, a dark line over a bright one, drawn across the middle of whatever
 * height the layout gives it. Used beside a heading label or between sections.
 */
public class SimSeparator extends Component
{
  public void paint(Graphics g)
  {
    Dimension d = getSize();
    // The dark line goes at the middle and the bright one just below. With the preferred height of
    // 2, they fall on rows 0 and 1.
    int y = d.height / 2 - 1;
    g.setColor(getBackground().darker());
    g.drawLine(0, y, d.width - 1, y);
    g.setColor(getBackground().brighter());
    g.drawLine(0, y + 1, d.width - 1, y + 1);
  }

  public Dimension getPreferredSize()
  {
    // Only the height matters; layouts stretch the width.
    return new Dimension(10, 2);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }
}
