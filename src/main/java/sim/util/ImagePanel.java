package sim.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class ImagePanel extends Panel
{

  private Image icon;

  public ImagePanel()
  {
    this.icon = null;
  }

  public ImagePanel(Image image)
  {
    this.icon = image;
    // Sizes from the image at call time; an image still loading reports -1.
    setSize(icon.getWidth(this), icon.getHeight(this));
  }

  public void setImage(Image image)
  {
    this.icon = image;
    setSize(icon.getWidth(this), icon.getHeight(this));
  }

  public void paint(Graphics g)
  {
    g.drawImage(icon, 0, 0, this);
  }

  public Dimension getPreferredSize()
  {
    // Preferred, minimum and maximum size are all the image size, so layouts never stretch the
    // panel. Without an image they are zero.
    return icon == null ? new Dimension() : new Dimension(icon.getWidth(this), icon.getHeight(this));
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
}
