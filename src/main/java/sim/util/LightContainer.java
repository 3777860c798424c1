/*
 * Plain lightweight container reporting its current size as preferred size, so layouts keep
 * whatever size was set.
 */
package sim.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class LightContainer extends Container
{
  public LightContainer()
  {
    super();
  }

  public LightContainer(LayoutManager layout)
  {
    super();
    setLayout(layout);
  }

  public Dimension getPreferredSize()
  {
    return (getSize());
  }

}
