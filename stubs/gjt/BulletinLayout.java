// Stands in for the Graphic Java Toolkit's BulletinLayout; written from its callers here, not from that toolkit.
package gjt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Absolute layout, like a bulletin board: every child stays where setLocation and setSize put it.
 * Only a child that has no size yet is given its preferred size. The container wants just enough
 * room to show every visible child.
 */
public class BulletinLayout implements LayoutManager
{
  public BulletinLayout()
  {
  }

  public void addLayoutComponent(String name, Component component)
  {
  }

  public void removeLayoutComponent(Component component)
  {
  }

  public void layoutContainer(Container target)
  {
    synchronized (target.getTreeLock())
    {
      for (Component child : target.getComponents())
        if (child.isVisible())
          child.setBounds(boundsOf(child));
    }
  }

  /**
   * From the container's origin to the far edges of the union of the visible children's bounds,
   * plus the right and bottom insets.
   */
  public Dimension preferredLayoutSize(Container target)
  {
    synchronized (target.getTreeLock())
    {
      Rectangle union = new Rectangle();
      for (Component child : target.getComponents())
        if (child.isVisible())
          union = union.union(boundsOf(child));
      Insets insets = target.getInsets();
      return new Dimension(union.x + union.width + insets.right, union.y + union.height + insets.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container target)
  {
    return preferredLayoutSize(target);
  }

  /** The child's bounds, with its preferred size if it has no size of its own yet. */
  private static Rectangle boundsOf(Component child)
  {
    Rectangle bounds = child.getBounds();
    if (bounds.width == 0 || bounds.height == 0)
      bounds.setSize(child.getPreferredSize());
    return bounds;
  }
}
