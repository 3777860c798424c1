package sim.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

import gjt.image.BlackAndWhiteFilter;
import sim.GuiFileLink;

/**
 * Image button of the toolbars and the part palette: a LightButton that shows an image, a grey
 * copy of it while disabled, and pops up its help text when the pointer rests on it. The pressing
 * logic lives in a SimButtonListener given to setListener.
 */
public class SimButton extends LightButton
{
  /** Pixels between the image and the edge of the button on every side. */
  private static final int BORDER = 2;
  /** Image side used for sizing while no image size is known. */
  private static final int DEFAULT_SIZE = 32;

  private Image image;
  private Image greyImage;

  public SimButton(String imagePath, String bubbleHelp, long delay)
  {
    this(GuiFileLink.getImage(imagePath), bubbleHelp, delay);
  }

  /**
   * For subclasses that already hold the image, such as the palette buttons built from a part.
   */
  protected SimButton(Image image, String bubbleHelp, long delay)
  {
    // Until the image size is known, the button is sized for a 32-pixel image: 36 by 36.
    super(DEFAULT_SIZE + 2 * BORDER, DEFAULT_SIZE + 2 * BORDER);
    this.image = image;
    if (image != null)
      greyImage = createImage(new FilteredImageSource(image.getSource(), new BlackAndWhiteFilter()));
    addMouseListener(new BubbleListener(this, bubbleHelp, delay));
  }

  /**
   * The listener gets the presses, the drags and the action events of this button.
   */
  public void setListener(SimButtonListener listener)
  {
    addMouseListener(listener);
    addMouseMotionListener(listener);
    addActionListener(listener);
  }

  /** Shows the button up; the state changes at once, the picture on the next repaint. */
  public void paintRaised()
  {
    setRaised();
    repaint();
  }

  /** Shows the button pressed in; the state changes at once, the picture on the next repaint. */
  public void paintInset()
  {
    setInset();
    repaint();
  }

  /** Repaints so the image turns grey or back to colour. */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    repaint();
  }

  public Dimension getPreferredSize()
  {
    // getWidth and getHeight return -1 while the image is still loading, so DEFAULT_SIZE is used
    // then. For example, a 24-pixel image gives 28 by 28, and an unknown one gives 36 by 36.
    int width = (image == null) ? -1 : image.getWidth(this);
    int height = (image == null) ? -1 : image.getHeight(this);
    if (width < 0)
      width = DEFAULT_SIZE;
    if (height < 0)
      height = DEFAULT_SIZE;
    return new Dimension(width + 2 * BORDER, height + 2 * BORDER);
  }

  public Dimension getMinimumSize()
  {
    // Minimum equals preferred, so layouts never squeeze the button below its image plus border.
    return getPreferredSize();
  }

  /**
   * LightButton's edges, with the image centred on them. Inset, the image also moves one pixel
   * right and down so the button looks pushed.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    if (image != null)
    {
      Dimension d = getSize();
      int shift = isInset() ? 1 : 0;
      // The grey copy has the image's size but may still be loading, so the position comes from
      // the image.
      int x = (d.width - image.getWidth(this)) / 2 + shift;
      int y = (d.height - image.getHeight(this)) / 2 + shift;
      g.drawImage(isEnabled() ? image : greyImage, x, y, this);
    }
  }
}
